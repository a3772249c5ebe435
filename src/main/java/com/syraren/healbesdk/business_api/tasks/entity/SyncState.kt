package com.syraren.healbesdk.business_api.tasks.entity

enum class SyncState {

    START,

    /**
     * Counting amount of data on server
     */
    COUNTING_SERVER,

    /**
     * Syncing data with the server
     */
    SYNC_SERVER,

    /**
     * Counting amount of data on device
     */
    COUNTING_SENSOR,

    /**
     * Uploading data from band to phone
     */
    SYNC_SENSOR,

    END;

    /**
     * Maps a phase-local 0..100 percent onto overall progress: server phases cover 0–50, sensor
     * phases 50–100. SYNC_SENSOR at 50 gives 50/100*45+55 = 77.5. Input is not clamped, so values
     * outside 0..100 leave a phase's range.
     */
    fun convert(percent: Int): Float = when (this) {
        START -> EMPTY
        COUNTING_SERVER -> percent / 100f * COUNTING_PERCENT
        SYNC_SERVER -> (percent / 100f * SYNC_PERCENT) + COUNTING_PERCENT
        COUNTING_SENSOR -> (percent / 100f * COUNTING_PERCENT) + 50f
        SYNC_SENSOR -> (percent / 100f * SYNC_PERCENT) + 55f
        END -> FULL
    }

    companion object {
        private const val EMPTY = 0f
        private const val FULL = 100f

        private const val COUNTING_PERCENT = 5f
        private const val SYNC_PERCENT = 45f
    }
}
