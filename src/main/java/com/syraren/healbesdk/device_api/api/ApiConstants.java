/*
 * Shared protocol constants, implicitly public static final, inherited by every interface that
 * extends this one: frame markers, command codes, data-block type codes, firmware and file
 * identifiers, and module base ids.
 */
package com.syraren.healbesdk.device_api.api;

public interface ApiConstants {
    /**
     * Two-character markers that tell hex frames from binary ones; the byte forms come from
     * getBytes with the platform default charset.
     */
    String MARKER_HEX = "<#";
    String MARKER_BIN = "<;";

    byte[] MARKER_HEX_BYTES = MARKER_HEX.getBytes();
    byte[] MARKER_BIN_BYTES = MARKER_BIN.getBytes();

    // Sensor emotion states
    int EX3_FLAG_WEAK_EMOTIONAL_TENSION = 32;
    int EX3_FLAG_STRONG_EMOTIONAL_TENSION = 64;

    float EX3_HF_FACTOR = 8.0f;
    int EX3_FLAG_SENSOR_IS_CHARGING = 1;
    int EX3_FLAG_NO_SKIN_CONTACT = 2;
    int EX3_FLAG_BUTTON_HAS_BEEN_PRESSED = 16;

    byte CMD_GET = 0x00;
    /**
     * Each set code is its get code with the high bit added; 0x80 does not fit a signed byte, so
     * the cast stores -128, and 0xFF likewise becomes -1.
     */
    byte CMD_SET = (byte) 0x80;
    byte CMD_SENSOR_CONTROL_GET = 0x7F;
    byte CMD_SENSOR_CONTROL_SET = (byte) 0xFF;

    /**
     * Length in bytes of the checksum field.
     */
    int CRC_LENGTH = 4;

    /**
     * The limit is counted in bytes of the encoded name, not in characters.
     */
    int MAX_GOBE_NAME_IN_BYTES = 16;

    // DATA BLOCKS TYPES

    byte TYPE_CMD_STATUS = 0x00;

    /**
     * Shares the value 0x7F with CMD_SENSOR_CONTROL_GET.
     */
    byte TYPE_SENSOR_CONTROL = 0x7F;
    byte TYPE_SENSOR_STATE = 0x01;
    byte TYPE_SENSOR_TIME = 0x02;
    byte TYPE_SENSOR_TIMEZONE = 0x03;
    byte TYPE_USER_INFO = 0x05;
    byte TYPE_UPDATED_USER_INFO = 0x06;
    byte TYPE_MEASURED_BLOOD_PRESSURE = 0x08;
    byte TYPE_SENSOR_INFO = 0x0A;
    byte TYPE_DISPLAY_CONTROL = 0x0C;
    byte TYPE_LOCALE_SETTINGS = 0x0D;
    byte TYPE_GENERIC_DATA = 0x0F;
    byte TYPE_HEART_INFO = 0x12;
    byte TYPE_PER_MEAL_DATA = 0x13;
    byte TYPE_HYDRO_SETTINGS = 0x1A;

    byte TYPE_RANGE_TO_RESYNC = 0x14;

    byte TYPE_FULL_SUMMARY_EX = 0x2C;
    byte TYPE_SLEEP_EVENT_EX = 0x2B;
    byte TYPE_SHORT_SUMMARY_EX2 = 0x2D;
    byte TYPE_SHORT_SUMMARY_EX3 = 0x25;
    byte TYPE_SHORT_SUMMARY_EX4 = 0x26;
    byte TYPE_SYSTEM_EVENT_EX2 = 0x1E;

    /**
     * Firmware codes run in three blocks: 0x70 to 0x74 unprefixed, 0x75 to 0x79 BLE, 0x7A to 0x7D
     * DSP.
     */
    byte TYPE_FIRMWARE_VERSION = 0x70;
    byte TYPE_FIRMWARE_CHECKSUM = 0x71;
    byte TYPE_FIRMWARE_SIZE = 0x72;
    byte TYPE_FLASH_IMAGE_DATA = 0x73;
    byte TYPE_BIN_FLASH_IMAGE_DATA = 0x74;

    byte TYPE_BLE_FIRMWARE_VERSION = 0x75;
    byte TYPE_BLE_FIRMWARE_CHECKSUM = 0x76;
    byte TYPE_BLE_FIRMWARE_SIZE = 0x77;
    byte TYPE_BLE_IMAGE_DATA = 0x78;
    byte TYPE_BLE_BIN_IMAGE_DATA = 0x79;

    byte TYPE_DSP_FIRMWARE_VERSION = 0x7A;
    byte TYPE_DSP_FIRMWARE_CHECKSUM = 0x7B;
    byte TYPE_DSP_FIRMWARE_SIZE = 0x7C;
    byte TYPE_DSP_IMAGE_DATA = 0x7D;

    byte TYPE_FILE_DATA = 0x4B;
    byte TYPE_FILE_SIZE = 0x4C;
    byte TYPE_FILE_RECORD_SIZE = 0x4E;

    byte TYPE_SLEEP_EVENT = 0x20;
    byte TYPE_SLEEP_INFO = 0x21;

    int FILE_TYPE_ACC_METER_DAT_FILE = 3;

    /**
     * Delete and flash codes come in adjacent pairs for DSP, BLE and the unprefixed image.
     */
    byte CMD_CODE_DELETE_DSP_IMAGE = 0x2A;
    byte CMD_CODE_FLASH_DSP_DEVICE = 0x2B;
    byte CMD_CODE_DELETE_BLE_IMAGE = 0x2C;
    byte CMD_CODE_FLASH_BLE_DEVICE = 0x2D;
    byte CMD_CODE_DELETE_FLASH_IMAGE = 0x2E;
    byte CMD_CODE_FLASH_DEVICE = 0x2F;

    int FILE_TYPE_DATA_CONTAINER = 21;

    // Module base type identifiers

    int MODULE_CORE_BASE_TYPE_ID = 0;
    /**
     * Base ids step by 256, with hydration at 1536 placed between stress and alarms; the sleep id
     * is declared long.
     */
    int MODULE_INTAKE_BASE_TYPE_ID = 256;
    int MODULE_HEART_BASE_TYPE_ID = 512;
    int MODULE_ACTIVITY_BASE_TYPE_ID = 768;
    long MODULE_SLEEP_BASE_TYPE_ID = 1024;
    int MODULE_STRESS_BASE_TYPE_ID = 1280;
    int MODULE_ALARMS_BASE_TYPE_ID = 1792;
    int MODULE_HYDRATION_BASE_TYPE_ID = 1536;

    /**
     * The core base id, 0, widened to long.
     */
    long SYS_LOG_EVENT_MODULE_ID = MODULE_CORE_BASE_TYPE_ID;
}
