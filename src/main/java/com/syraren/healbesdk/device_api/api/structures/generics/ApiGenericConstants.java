/*
 * Defines the numeric type identifiers of generic data blocks and the bit layouts of sleep-event
 * and alarm flag words. A 16-bit identifier carries a data type in its low byte, a module number
 * in bits 8–14 and a flag in bit 15. The module base and API type values below are built to fit
 * that split. Interface fields are implicitly public static final.
 */
package com.syraren.healbesdk.device_api.api.structures.generics;

public interface ApiGenericConstants {

    /**
     * To decode an identifier, (id & MODULE_ID_MASK) >> MODULE_ID_SHIFT gives the module and id &
     * DATA_TYPE_ID_MASK gives the data type. For example, 0x8413 yields module 4 and data type
     * 0x13.
     */
    int MODULE_ID_SHIFT = 8;
    int DATA_TYPE_ID_MASK = 0xFF;
    int MODULE_ID_MASK = 0x7F00;
    /**
     * Bit 15 lies outside both masks, so it can be set without changing the module or data type
     * read back.
     */
    int RESEARCH_DATA_TYPE_FLAG = 0x8000;

    // MODULE BASE IDS
    // INTAKE
    int MODULE_INTAKE_BASE_TYPE_ID = 0x0100;
    // ACTIVITY
    int MODULE_ACTIVITY_BASE_TYPE_ID = 0x0300;
    // HEART
    int MODULE_HEART_BASE_TYPE_ID = 0x0200;
    // STRESS
    int MODULE_STRESS_BASE_TYPE_ID = 0x0500;
    // SLEEP
    int MODULE_SLEEP_BASE_TYPE_ID = 0x0400;
    // HYDRATION
    int MODULE_HYDRATION_BASE_TYPE_ID = 0x0600;
    // ALARMS
    int MODULE_ALARMS_BASE_TYPE_ID = 0x0700;
    // CORE
    int MODULE_CORE_BASE_TYPE_ID = 0x0000;

    // MODULE GENERIC API TYPES
    int MODULE_SLEEP_API_TYPE = 0x8400;
    /**
     * Each API type is its module base with RESEARCH_DATA_TYPE_FLAG set: 0x0400 | 0x8000 = 0x8400
     * for sleep, and 0x0700 | 0x8000 = 0x8700 for alarms.
     */
    int MODULE_ALARMS_API_TYPE = 0x8700;


    // Type IDS
    /**
     * 0x0000 + DataType
     */
    int TYPE_ID_MODULE_INFO = MODULE_CORE_BASE_TYPE_ID + 0x0000;
    /**
     * 0x0000 + DataType
     */
    int TYPE_ID_MODULE_PRIVATE_DATA = MODULE_CORE_BASE_TYPE_ID + 0x0001;
    /**
     * 0x0000 + DataType
     */
    int TYPE_ID_MODULE_CONFIG_DATA = MODULE_CORE_BASE_TYPE_ID + 0x0002;

    /**
     * 0x0000 + DataType
     */
    int TYPE_ID_MODULE_DATA = MODULE_CORE_BASE_TYPE_ID + 0x0010;

    /**
     * 0x0000 + DataType
     */
    int TYPE_ID_MODULE_DETAILED_DATA = MODULE_CORE_BASE_TYPE_ID + 0x0011;

    /**
     * 0x0000 + DataType
     */
    int TYPE_ID_MODULE_DETAILED_DATA_RANGE = MODULE_CORE_BASE_TYPE_ID + 0x0012;

    /**
     * Alarm identifiers add a data-type offset to 0x8700: 0x8700 + 2 = 0x8702 for config data and
     * 0x8700 + 19 = 0x8713 for the alarm list. The offsets 16, 17 and 18 equal the core offsets
     * 0x10, 0x11 and 0x12.
     */
    int TYPE_ID_MODULE_ALARMS_INFO = MODULE_ALARMS_API_TYPE;

    int TYPE_ID_ALARMS_CONFIG_DATA = MODULE_ALARMS_API_TYPE + 2;

    int TYPE_ID_ALARM_DATA = MODULE_ALARMS_API_TYPE + 16;

    int TYPE_ID_ALARM_DATA_LIST = MODULE_ALARMS_API_TYPE + 19;

    int TYPE_ID_MODULE_SLEEP_INFO = MODULE_SLEEP_API_TYPE;

    int TYPE_ID_SLEEP_CONFIG_DATA = MODULE_SLEEP_API_TYPE + 2;

    int TYPE_ID_SLEEP_DATA = MODULE_SLEEP_API_TYPE + 16;

    int TYPE_ID_SLEEP_DETAILED_DATA = MODULE_SLEEP_API_TYPE + 17;

    int TYPE_ID_SLEEP_DETAILED_DATA_RANGE = MODULE_SLEEP_API_TYPE + 18;

    int TYPE_ID_SLEEP_EVENTS = MODULE_SLEEP_API_TYPE + 19;

    int TYPE_ID_SLEEP_PRIVATE_DATA = MODULE_SLEEP_API_TYPE + 1;

    /**
     * Repeats the sleep identifiers as class constants with equal values, and adds an events-block
     * type and sleep-event bits. Its private constructor prevents instances.
     */
    class Sleep2 {

        public static final int MODULE_SLEEP_API_TYPE = 0x8400;

        public static final int TYPE_ID_MODULE_SLEEP_INFO = MODULE_SLEEP_API_TYPE;

        public static final int TYPE_ID_SLEEP_PRIVATE_DATA = MODULE_SLEEP_API_TYPE + 1;

        public static final int TYPE_ID_SLEEP_CONFIG_DATA = MODULE_SLEEP_API_TYPE + 2;

        public static final int TYPE_ID_SLEEP_DATA = MODULE_SLEEP_API_TYPE + 16;

        public static final int TYPE_ID_SLEEP_DETAILED_DATA = MODULE_SLEEP_API_TYPE + 17;

        public static final int TYPE_ID_SLEEP_DETAILED_DATA_RANGE = MODULE_SLEEP_API_TYPE + 18;

        public static final int TYPE_ID_SLEEP_EVENTS = MODULE_SLEEP_API_TYPE + 19;

        public static final int TYPE_ID_SLEEP_EVENTS_BLOCK = 0x8414;

        /**
         * Each event occupies its own bit, 0 through 16, so several events combine with | in one
         * int and are tested with &.
         */
        public static final int SLEEP_EVT_SENSOR_IS_ON =                (1<<0);
        public static final int SLEEP_EVT_SENSOR_IS_OFF =               (1<<1);
        public static final int SLEEP_EVT_SKIN_CONTACT_SET =            (1<<2);
        public static final int SLEEP_EVT_SKIN_CONTACT_LOST =           (1<<3);
        public static final int SLEEP_EVT_SLEEP_START =                 (1<<4);
        public static final int SLEEP_EVT_SLEEP_END =                   (1<<5);
        public static final int SLEEP_EVT_REM_START =                   (1<<6);
        public static final int SLEEP_EVT_REM_END =                     (1<<7);
        public static final int SLEEP_EVT_NIGHT_SLEEP_START =           (1<<8);
        public static final int SLEEP_EVT_NIGHT_SLEEP_END =             (1<<9);
        public static final int SLEEP_EVT_DAY_SLEEP_START =             (1<<10);
        public static final int SLEEP_EVT_DAY_SLEEP_END =               (1<<11);
        public static final int SLEEP_EVT_APNOEA_DETECTED =             (1<<12);
        public static final int SLEEP_EVT_BRADYCARDIA_DETECTED =        (1<<13);
        public static final int SLEEP_EVT_ARRHYTHMIA_DETECTED =         (1<<14);
        public static final int SLEEP_EVT_HEART_BLOCK_DETECTED =        (1<<15);
        public static final int SLEEP_EVT_ALARM =                       (1<<16);

        private Sleep2() {}
    }

    /**
     * Alarm flag word layout, from low to high: the ALARM_BY values 0, 1 and 2 in bits 0–1,
     * keep-awake at bit 2, REM window in bits 4–7, weekdays in bits 8–14, weekly repeat at bit 15,
     * repeat count in bits 16–17, repeat interval in bits 18–19, only-if-asleep at bit 30 and
     * enabled at bit 31.
     */
    class Alarms {
        /**
         * Day bits run from Monday at bit 8 to Sunday at bit 14, and (flags & mask) >> 8 gives a
         * 7-bit set with Monday as bit 0. For example, Monday plus Friday is 0x1100, which becomes
         * 0x11.
         */
        public static final int ALARM_FLAG_DAYS_OF_WEEK_MASK = 0x7F00;
        public static final int ALARM_FLAG_DAYS_OF_WEEK_SHIFT = 8;

        public static final int ALARM_FLAG_REPEAT_EVERY_WEEK = 1<<15;
        public static final int ALARM_FLAG_SUNDAY    = 1<<14;
        public static final int ALARM_FLAG_SATURDAY  = 1<<13;
        public static final int ALARM_FLAG_FRIDAY    = 1<<12;
        public static final int ALARM_FLAG_THURSDAY  = 1<<11;
        public static final int ALARM_FLAG_WEDNESDAY = 1<<10;
        public static final int ALARM_FLAG_TUESDAY   = 1<<9;
        public static final int ALARM_FLAG_MONDAY    = 1<<8;

        /**
         * Each of these two-bit fields yields 0–3 after masking and shifting. A repeat interval
         * code of 2 is stored as 2 << 18 = 0x80000.
         */
        public static final int ALARM_FLAG_REPEATS_NUMBER_MASK = 0x30000;
        public static final int ALARM_FLAG_REPEATS_NUMBER_SHIFT = 16;

        public static final int ALARM_FLAG_REPEATS_INTERVAL_MASK = 0xC0000;
        public static final int ALARM_FLAG_REPEATS_INTERVAL_SHIFT = 18;

        // modifiers
        public static final int ALARM_FLAG_ALARM_BY_TIME = 0;
        public static final int ALARM_FLAG_ALARM_BY_REM_PHASE = 1;
        public static final int ALARM_FLAG_ALARM_ONLY_IF_ASLEEP = 1<<30;
        public static final int ALARM_FLAG_ALARM_BY_SLEEP_QUALITY = 2;
        public static final int ALARM_FLAG_ALARM_TO_KEEP_ME_AWAKE = 1<<2;
        /**
         * 1<<31 is the int sign bit, so this constant is negative as an int.
         */
        public static final int ALARM_FLAG_ALARM_IS_ENABLED = 1<<31;

        public static final int ALARM_FLAG_REM_PHASE_WINDOW_STEP = 5;
        /**
         * This four-bit field's largest value, 0xF0 >> 4 = 15, equals
         * ALARM_FLAG_REM_PHASE_WINDOW_MAX_K.
         */
        public static final int ALARM_FLAG_REM_PHASE_WINDOW_MASK = 0xF0;
        public static final int ALARM_FLAG_REM_PHASE_WINDOW_SHIFT = 4;
        public static final int ALARM_FLAG_REM_PHASE_WINDOW_MAX_K = 15;

        // readable repeat interval value
        public static final int ALARM_FLAG_REPEATS_INTERVAL_3MIN = 0;
        /**
         * Codes 0–3 are the values of the field covered by ALARM_FLAG_REPEATS_INTERVAL_MASK.
         */
        public static final int ALARM_FLAG_REPEATS_INTERVAL_5MIN = 1;
        public static final int ALARM_FLAG_REPEATS_INTERVAL_10MIN = 2;
        public static final int ALARM_FLAG_REPEATS_INTERVAL_15MIN = 3;
    }

}
