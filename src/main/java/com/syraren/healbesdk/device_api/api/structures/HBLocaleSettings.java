/*
 * Holds the sensor's display locale: time and date format, measurement units, blood pressure mode
 * and decimal separator, each encoded as one unsigned byte. The named constants give the codes for
 * each field. One constructor decodes a 16-byte block and the other takes ten codes, while
 * getBytes writes the ten codes followed by six reserved zero bytes.
 */
package com.syraren.healbesdk.device_api.api.structures;

import com.syraren.healbesdk.device_api.utils.ByteBufferBuilder;
import com.syraren.healbesdk.device_api.utils.ByteBufferReader;

public class HBLocaleSettings {

    /**
     * Ten one-byte fields plus six reserved bytes make up the 16 bytes.
     */
    private static final int SIZE = 16;

    /* time format */
    public static final short LCL_TIME_MODE_24H = 0;
    /**
     * Codes in each group, like this 24H/12H pair, start at 0 and count up. Several groups reuse
     * the same numbers, so a value only means something together with the field that holds it.
     */
    public static final short LCL_TIME_MODE_12H = 1;

    /* date format */
    public static final short LCL_DATE_FORMAT_0 = 0;
    public static final short LCL_DATE_FORMAT_1 = 1;
    public static final short LCL_DATE_FORMAT_2 = 2;
    public static final short LCL_DATE_FORMAT_3 = 3;
    public static final short LCL_DATE_FORMAT_4 = 4;
    public static final short LCL_DATE_FORMAT_5 = 5;

    /* distance units */
    public static final short LCL_DIST_UNITS_KM = 0;
    public static final short LCL_DIST_UNITS_METERS = 1;
    public static final short LCL_DIST_UNITS_FEET = 2;
    public static final short LCL_DIST_UNITS_YARDS = 3;
    public static final short LCL_DIST_UNITS_MILES = 4;

    /* height units */
    public static final short LCL_HEIGHT_UNITS_CM = 0;
    public static final short LCL_HEIGHT_UNITS_FEET = 1;

    /* length units */
    public static final short LCL_LENGTH_UNITS_CM = 0;
    public static final short LCL_LENGTH_UNITS_FEET = 1;

    /* weight units */
    public static final short LCL_WEIGHT_UNITS_KG = 0;
    public static final short LCL_WEIGHT_UNITS_G = 1;
    public static final short LCL_WEIGHT_UNITS_POUNDS = 2;

    /* liquid units */
    public static final short LCL_LIQUID_UNITS_ML = 0;
    public static final short LCL_LIQUID_UNITS_CL = 1;
    public static final short LCL_LIQUID_UNITS_OZ = 2;

    /* speed units */
    public static final short LCL_SPEED_UNITS_MS = 0;   // meters per second
    public static final short LCL_SPEED_UNITS_KMH = 1;  // kilometers per hour
    public static final short LCL_SPEED_UNITS_MLH = 2;  // miles per hour

    /* bp units */
    public static final short LCL_BP_MODE_PS_PD = 0;
    public static final short LCL_BP_MODE_AVERAGE_BP = 1;

    /* decimal separator */
    public static final short LCL_DECIMAL_SEPARATOR_DOT = 0;
    public static final short LCL_DECIMAL_SEPARATOR_COMMA = 1;

    /**
     * Each field holds a code from its matching LCL_ group above. A short holds the full unsigned
     * byte range 0 to 255, which a Java byte cannot.
     */
    public final short timeFormat;
    public final short dateFormat;
    public final short distanceUnits;
    public final short heightUnits;
    public final short lengthUnits;
    public final short weightUnits;
    public final short liquidUnits;
    public final short speedUnits;
    public final short bpMode;
    public final short decimalSeparator;

    /**
     * Only the first ten bytes are read. The six trailing reserved bytes of the block are never
     * inspected.
     */
    public HBLocaleSettings(byte[] bytes) {
        ByteBufferReader buffer = new ByteBufferReader(bytes);

        timeFormat = buffer.getUInt8();
        dateFormat = buffer.getUInt8();
        distanceUnits = buffer.getUInt8();
        heightUnits = buffer.getUInt8();
        lengthUnits = buffer.getUInt8();
        weightUnits = buffer.getUInt8();
        liquidUnits = buffer.getUInt8();
        speedUnits = buffer.getUInt8();
        bpMode = buffer.getUInt8();
        decimalSeparator = buffer.getUInt8();
    }

    /**
     * Codes are stored as passed, with no check against the LCL_ constants, so an out-of-group
     * value is encoded unchanged.
     */
    public HBLocaleSettings(short timeFormat, short dateFormat,
                            short distanceUnits, short heightUnits,
                            short lengthUnits, short weightUnits,
                            short liquidUnits, short speedUnits,
                            short bpMode, short decimalSeparator) {
        this.timeFormat = timeFormat;
        this.dateFormat = dateFormat;
        this.distanceUnits = distanceUnits;
        this.heightUnits = heightUnits;
        this.lengthUnits = lengthUnits;
        this.weightUnits = weightUnits;
        this.liquidUnits = liquidUnits;
        this.speedUnits = speedUnits;
        this.bpMode = bpMode;
        this.decimalSeparator = decimalSeparator;
    }

    /**
     * The write order must match the read order in the byte constructor.
     */
    public byte[] getBytes() {
        ByteBufferBuilder builder = new ByteBufferBuilder(SIZE);

        builder.putUInt8(timeFormat);
        builder.putUInt8(dateFormat);
        builder.putUInt8(distanceUnits);
        builder.putUInt8(heightUnits);
        builder.putUInt8(lengthUnits);
        builder.putUInt8(weightUnits);
        builder.putUInt8(liquidUnits);
        builder.putUInt8(speedUnits);
        builder.putUInt8(bpMode);
        builder.putUInt8(decimalSeparator);
        // Pads the ten field bytes out to SIZE. The byte constructor never reads these bytes back,
        // so they cannot affect equality.
        builder.putBytes(new byte[]{0, 0, 0, 0, 0, 0}); // reserved
        return builder.bytes();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof HBLocaleSettings)) return false;
        final HBLocaleSettings that = (HBLocaleSettings) o;
        // Compares all ten codes, so two settings are equal only when every unit and format
        // matches.
        return timeFormat == that.timeFormat
                && dateFormat == that.dateFormat
                && distanceUnits == that.distanceUnits
                && heightUnits == that.heightUnits
                && lengthUnits == that.lengthUnits
                && weightUnits == that.weightUnits
                && liquidUnits == that.liquidUnits
                && speedUnits == that.speedUnits
                && bpMode == that.bpMode
                && decimalSeparator == that.decimalSeparator;
    }

    @Override
    public int hashCode() {
        // Combines the ten codes in field order with the usual multiplier of 31.
        int result = timeFormat;
        result = 31 * result + dateFormat;
        result = 31 * result + distanceUnits;
        result = 31 * result + heightUnits;
        result = 31 * result + lengthUnits;
        result = 31 * result + weightUnits;
        result = 31 * result + liquidUnits;
        result = 31 * result + speedUnits;
        result = 31 * result + bpMode;
        result = 31 * result + decimalSeparator;
        return result;
    }

    @Override
    public String toString() {
        return "{"
                + " timeFormat: " + timeFormat
                + ", dateFormat: " + dateFormat
                + ", distanceUnits: " + distanceUnits
                + ", heightUnits: " + heightUnits
                + ", lengthUnits: " + lengthUnits
                + ", weightUnits: " + weightUnits
                + ", liquidUnits: " + liquidUnits
                + ", speedUnits: " + speedUnits
                + ", bpMode: " + bpMode
                + ", decimalSeparator: " + decimalSeparator
                + "}";
    }
}
