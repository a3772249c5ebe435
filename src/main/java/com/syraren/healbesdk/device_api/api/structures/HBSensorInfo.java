/*
 * Decodes the sensor's 124-byte identity and version block. It covers API and firmware versions
 * with their flags, the sensor id string, chip id, Bluetooth address bytes and key bytes, and
 * skips the unused words between them. A shared EMPTY instance stands for "no info". Helper
 * methods pick out flag bits and turn the address bytes into a reordered string.
 */
package com.syraren.healbesdk.device_api.api.structures;

import com.syraren.healbesdk.device_api.utils.ArrayUtils;
import com.syraren.healbesdk.device_api.utils.ByteBufferReader;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;

import timber.log.Timber;

public class HBSensorInfo {

    /**
     * The reads in the byte constructor add up to 4·4 + 16 + 4·4 + 32 + 6 + 6 + 32 = 124 bytes.
     */
    public static final int SIZE = 124;
    /**
     * A marker instance that isEmpty recognizes by identity only. A separately built, all-zero
     * instance does not count as empty.
     */
    public static final transient HBSensorInfo EMPTY = new HBSensorInfo();

    /**
     * Bit 0 of fwFlags, tested by isFuncFwPresented.
     */
    private static final int FW_TYPE_FUNC_FW = 0b00000001;

    public final long apiVersionId;
    private final long apiFlags;
    public final long fwVersionId;
    public final long fwFlags;
    public final String sensorId;
    public final long baseFWVersionId;
    public final long displayFWVersionId;
    public final byte[] chipId;
    public final byte[] btMac;
    public final byte[] btPrivateKey;
    public final String bleVersion;

    /**
     * Package-private, used for EMPTY: zero versions, an empty id, zero-length arrays and a null
     * bleVersion.
     */
    HBSensorInfo() {
        this.apiVersionId = 0L;
        this.apiFlags = 0L;
        this.fwVersionId = 0L;
        this.fwFlags = 0L;
        this.sensorId = "";
        this.baseFWVersionId = 0L;
        this.displayFWVersionId = 0L;
        this.chipId = new byte[0];
        this.btMac = new byte[0];
        this.btPrivateKey = new byte[0];
        this.bleVersion = null;
    }

    /**
     * Leaves bleVersion null.
     */
    public HBSensorInfo(byte[] bytes) {
        this(bytes, null);
    }

    public HBSensorInfo(byte[] bytes, String bleVersion) {
        final ByteBufferReader buffer = new ByteBufferReader(bytes);

        apiVersionId = buffer.getUInt32();
        apiFlags = buffer.getUInt32();
        long rawFwVersionId = buffer.getUInt32();
        fwFlags = buffer.getUInt32();
        // Decodes all 16 bytes with the platform default charset, so any padding bytes stay in the
        // string.
        sensorId = new String(buffer.getBytes(16));
        baseFWVersionId = buffer.getUInt32();
        // Reads and discards one 4-byte word so the next field lines up. The same is done again
        // two reads later.
        buffer.getUInt32();
        displayFWVersionId = buffer.getUInt32();
        buffer.getUInt32();
        chipId = buffer.getBytes(32);
        btMac = buffer.getBytes(6);
        // Skips six bytes between btMac and btPrivateKey.
        buffer.getBytes(6);
        btPrivateKey = buffer.getBytes(32);

        // a zero firmware version falls back to the base firmware version
        if (rawFwVersionId == 0) {
            fwVersionId = baseFWVersionId;
        } else {
            fwVersionId = rawFwVersionId;
        }

        this.bleVersion = bleVersion;
    }

    @Override
    public String toString() {
        return "{"
                + "apiVersionId: " + Long.toString(apiVersionId, 16)
                + ", fwVersionId: " + Long.toString(fwVersionId, 16)
                + ", sensorId: " + sensorId
                + ", baseFWVersionId: " + Long.toString(baseFWVersionId, 16)
                + ", displayFWVersionId: " + Long.toString(displayFWVersionId, 16)
                + ", chipId: " + ArrayUtils.toString(chipId)
                + ", btMac: " + ArrayUtils.toString(btMac)
                + ", btPrivateKey: " + ArrayUtils.toString(btPrivateKey)
                + ", bleVersion: " + bleVersion
                + "}";
    }

    /**
     * Unboxes version, so passing null throws NullPointerException.
     */
    public boolean isApiOlderThan(Long version) {
        return this.apiVersionId < version;
    }

    /**
     * True when bit 0 of fwFlags is set. For example, fwFlags 0x3 gives true and 0x2 gives false.
     */
    public boolean isFuncFwPresented() {
        return (this.fwFlags & FW_TYPE_FUNC_FW) > 0;
    }

    /**
     * Returns bits 8 to 15 of apiFlags. For example, apiFlags 0x1234 gives 0x12.
     */
    public byte getApiFlags() {
        return (byte) ((apiFlags & 0xFF00) >> 8);
    }

    /**
     * Returns only the low 8 bits of fwFlags.
     */
    public byte getFwFlags() {
        return (byte) fwFlags;
    }

    /**
     * Turns btMac into a string through ArrayUtils. That result is only reordered when it has
     * exactly 12 characters. Any other length, or an encoding failure, returns an empty string.
     */
    public String getBluetoothMAC() {
        String mac = null;
        try {
            byte[] bt = ArrayUtils.toString(btMac).getBytes();
            Timber.d(Arrays.toString(btMac));
            mac = new String(bt, "US-ASCII");
        } catch (UnsupportedEncodingException e) {
            Timber.e(e, "Unsupported exception");
        }
        StringBuilder builder = new StringBuilder();

        // reverse the byte order of the hex string
        if (mac != null && mac.length() == 12) {
            // Emits the six two-character pairs from last to first. For example, AABBCCDDEEFF
            // becomes FFEEDDCCBBAA.
            builder.append(mac.charAt(10));
            builder.append(mac.charAt(11));
            builder.append(mac.charAt(8));
            builder.append(mac.charAt(9));
            builder.append(mac.charAt(6));
            builder.append(mac.charAt(7));
            builder.append(mac.charAt(4));
            builder.append(mac.charAt(5));
            builder.append(mac.charAt(2));
            builder.append(mac.charAt(3));
            builder.append(mac.charAt(0));
            builder.append(mac.charAt(1));
            return builder.toString();
        } else {
            return "";
        }
    }

    public String getSensorId() {
        return sensorId;
    }

    public static boolean isEmpty(HBSensorInfo obj) {
        return EMPTY == obj;
    }
}
