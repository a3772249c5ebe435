/*
 * Maps the bit flags of a sleep-event code to enum entries, one flag per entry. byFlags tests an
 * incoming Int against each entry's Type value, so a single code can yield several events at once.
 */
package com.syraren.healbesdk.business_api.healthdata.data.sleep

enum class SleepEventType(internal val type: Int) {
    SLEEP_START(Type.SLEEP_START),                          // flag 0x0010
    NIGHT_SLEEP_START(Type.NIGHT_SLEEP_START),              // flag 0x0100
    DAY_SLEEP_START(Type.DAY_SLEEP_START),                  // flag 0x0400

    SLEEP_END(Type.SLEEP_END),                              // flag 0x0020
    NIGHT_SLEEP_END(Type.NIGHT_SLEEP_END),                  // flag 0x0200
    DAY_SLEEP_END(Type.DAY_SLEEP_END),                      // flag 0x0800

    REM_START(Type.REM_START),                              // flag 0x0040
    REM_END(Type.REM_END),                                  // flag 0x0080

    ALARM(Type.ALARM),                                      // flag 0x10000

    APNOEA_DETECTED(Type.APNOEA_DETECTED),                  // flag 0x1000
    BRADYCARDIA_DETECTED(Type.BRADYCARDIA_DETECTED),        // flag 0x2000
    ARRHYTHMIA_DETECTED(Type.ARRHYTHMIA_DETECTED),          // flag 0x4000
    HEART_BLOCK_DETECTED(Type.HEART_BLOCK_DETECTED),        // flag 0x8000

    GOBE_POWER_ON(Type.GOBE_POWER_ON),                      // flag 0x0001
    GOBE_POWER_OFF(Type.GOBE_POWER_OFF),                    // flag 0x0002

    SKIN_CONTACT_LOST(Type.SKIN_CONTACT_LOST),              // 0x0008
    SKIN_CONTACT_SET(Type.SKIN_CONTACT_SET),                // 0x0004

    /**
     * UNDEFINED carries 0, so the bit test in byFlags can never select it; it is returned only for
     * an input of exactly 0.
     */
    UNDEFINED(Type.UNKNOWN);

    object Type {
        const val UNKNOWN = 0x0000

        const val SKIN_CONTACT_LOST = 0x0008
        const val SKIN_CONTACT_SET = 0x0004

        const val GOBE_POWER_ON = 0x0001
        const val GOBE_POWER_OFF = 0x0002


        const val SLEEP_START = 0x0010
        const val NIGHT_SLEEP_START = 0x0100
        const val DAY_SLEEP_START = 0x0400

        const val SLEEP_END = 0x0020
        const val NIGHT_SLEEP_END = 0x0200
        const val DAY_SLEEP_END = 0x0800

        const val REM_START = 0x0040
        const val REM_END = 0x0080
        /**
         * ALARM is the only flag above the low 16 bits, so the codes passed in must be wider than
         * 16 bits to carry it.
         */
        const val ALARM = 0x10000

        const val APNOEA_DETECTED = 0x1000
        const val BRADYCARDIA_DETECTED = 0x2000
        const val ARRHYTHMIA_DETECTED = 0x4000
        const val HEART_BLOCK_DETECTED = 0x8000
    }

    companion object {
        /**
         * Returns every entry whose flag bit is set in type, in declaration order. For example,
         * 0x0110 gives [SLEEP_START, NIGHT_SLEEP_START]. An input of 0 gives [UNDEFINED], while an
         * input with only unlisted bits, such as 0x20000, gives an empty list.
         */
        internal fun byFlags(type: Int): List<SleepEventType> {
            return if (type == Type.UNKNOWN)
                listOf(UNDEFINED)
            else
                values().filter { it.type and type != 0 }
        }
    }
}
