/*
 * Maps a sensor id to a device version by the two characters at index 4 and 5. An empty id or an
 * unmatched code gives GOBE_UNKNOWN.
 */
package com.syraren.healbesdk.business_api.user_storage.entity

enum class GoBeVersion {
    GOBE_UNKNOWN,
    GOBE_1_0,
    GOBE_1_1,
    GOBE_2_0,
    GOBE_3_0;

    companion object {

        @JvmStatic
        fun sensorIdToVersion(sensorId: String): GoBeVersion =
                if (sensorId.isEmpty()) GOBE_UNKNOWN else when (sensorId.substring(4, 6)) {
                    "30" -> GOBE_3_0
                    "12" -> GOBE_2_0
                    "11" -> GOBE_1_1
                    "10" -> GOBE_1_0
                    else -> GOBE_UNKNOWN
                }
    }
}
