/*
 * Holds a user profile of thirteen unsigned 32-bit values and converts it to and from a fixed
 * 52-byte record. The byte constructor and getBytes walk the fields in the same order, so a record
 * read by one comes back unchanged from the other. The two comparison methods split the fields
 * into a sex-and-birth-date group and a group of the other nine, which lets a caller tell which
 * part of a profile differs. The nested Builder starts from sex and birth date and fills in the
 * rest through chained setters.
 */
package com.syraren.healbesdk.device_api.api.structures;

import com.syraren.healbesdk.device_api.utils.ByteBufferBuilder;
import com.syraren.healbesdk.device_api.utils.ByteBufferReader;

public class HBUserInfo {
    /**
     * Thirteen fields of four bytes each gives 13 × 4 = 52, the exact capacity handed to the
     * builder in getBytes.
     */
    private static final int SIZE = 52;
    private static final long DEFAULT_DIET_TYPE = 0;
    /**
     * These are the Builder defaults: a Builder that never calls healthLevel or dietType produces
     * 3 and 0 for them, and every other unset field stays 0.
     */
    private static final long DEFAULT_HEALTH_LEVEL = 3;

    public static final int HB_MALE = 1;
    public static final int HB_FEMALE = 2;


    public final long sex;
    public final long weight;
    public final long height;
    public final long birthDay;
    public final long birthMonth;
    public final long birthYear;
    public final long normalPs;
    public final long normalPd;
    public final long armLength;
    public final long healthLevel;
    public final long normalHr;
    public final long normalStepLength;
    public final long dietType;


    public HBUserInfo( long sex, long weight, long height,
                       long birthDay, long birthMonth, long birthYear,
                       long normalPs, long normalPd,
                       long armLength, long healthLevel, long normalHr,
                       long normalStepLength, long dietType) {
        this.sex = sex;
        this.weight = weight;
        this.height = height;
        this.birthDay = birthDay;
        this.birthMonth = birthMonth;
        this.birthYear = birthYear;
        this.normalPs = normalPs;
        this.normalPd = normalPd;
        this.armLength = armLength;
        this.healthLevel = healthLevel;
        this.normalHr = normalHr;
        this.normalStepLength = normalStepLength;
        this.dietType = dietType;
    }

    /**
     * Reads the thirteen values in declaration order, four bytes each, which is the order getBytes
     * writes them, so all reads need 52 bytes. Any reordering here must be mirrored in getBytes.
     */
    public HBUserInfo(byte[] data) {
        ByteBufferReader r = new ByteBufferReader(data);
        this.sex = r.getUInt32();
        this.weight = r.getUInt32();
        this.height = r.getUInt32();
        this.birthDay = r.getUInt32();
        this.birthMonth = r.getUInt32();
        this.birthYear = r.getUInt32();
        this.normalPs = r.getUInt32();
        this.normalPd = r.getUInt32();
        this.armLength = r.getUInt32();
        this.healthLevel = r.getUInt32();
        this.normalHr = r.getUInt32();
        this.normalStepLength = r.getUInt32();
        this.dietType = r.getUInt32();
    }

    /**
     * Writes every field as an unsigned 32-bit value into a 52-byte buffer, in the order the byte
     * constructor reads them back.
     */
    public byte[] getBytes() {
        return new ByteBufferBuilder(SIZE)
                .putUInt32(sex)
                .putUInt32(weight)
                .putUInt32(height)
                .putUInt32(birthDay)
                .putUInt32(birthMonth)
                .putUInt32(birthYear)
                .putUInt32(normalPs)
                .putUInt32(normalPd)
                .putUInt32(armLength)
                .putUInt32(healthLevel)
                .putUInt32(normalHr)
                .putUInt32(normalStepLength)
                .putUInt32(dietType)
                .bytes();
    }

    /**
     * True when sex and all three birth-date parts match; info must not be null. Together with
     * isSecondaryEquals it covers every field, so both returning true means all thirteen values
     * are equal.
     */
    public boolean isPrimaryEquals(HBUserInfo info) {
        return this.sex == info.sex &&
                this.birthDay == info.birthDay &&
                this.birthMonth == info.birthMonth &&
                this.birthYear == info.birthYear;
    }

    /**
     * Compares the nine fields outside the primary group, ignoring sex and birth date.
     */
    public boolean isSecondaryEquals(HBUserInfo info) {
        return this.weight == info.weight &&
                this.height == info.height &&
                this.normalPs == info.normalPs &&
                this.normalPd == info.normalPd &&
                this.armLength == info.armLength &&
                this.healthLevel == info.healthLevel &&
                this.normalHr == info.normalHr &&
                this.normalStepLength == info.normalStepLength &&
                this.dietType == info.dietType;
    }

    @Override
    public String toString() {
        return "{ sex: " + sex + ", weight: " + weight + ", height: " + height + ", birthDay: " + birthDay + ", birthMonth: "
                + birthMonth + ", birthYear: " + birthYear + ", normalPs: " + normalPs + ", normalPd: " + normalPd + ", armLength: "
                + armLength + ", healthLevel: " + healthLevel + ", normalHr: " + normalHr + ", normalStepLength: " + normalStepLength + ", dietType: " + dietType + "}";
    }

    /**
     * Its constructor is private, so a builder can only be obtained from male or female and always
     * starts with sex and birth date set. The setters return this for chaining.
     */
    public static class Builder {
        long sex;
        long weight;
        long height;
        long birthDay;
        long birthMonth;
        long birthYear;
        long normalPs;
        long normalPd;
        long armLength;
        long healthLevel = DEFAULT_HEALTH_LEVEL;
        long normalHr;
        long normalStepLength;
        long dietType = DEFAULT_DIET_TYPE;

        private Builder(int sex, int bDay, int bMonth, int bYear) {
            this.sex = sex;
            this.birthDay = bDay;
            this.birthMonth = bMonth;
            this.birthYear = bYear;
        }

        /**
         * Example: male(15, 6, 1990) gives sex 1, birthDay 15, birthMonth 6 and birthYear 1990;
         * the int arguments widen to the long fields.
         */
        public static Builder male(int bDay, int bMonth, int bYear) {
            return new Builder(HB_MALE, bDay, bMonth, bYear);
        }

        public static Builder female(int bDay, int bMonth, int bYear) {
            return new Builder(HB_FEMALE, bDay, bMonth, bYear);
        }

        public Builder weight(long weight) {
            this.weight = weight;
            return this;
        }

        public Builder height(long height) {
            this.height = height;
            return this;
        }

        public Builder normalPs(long normalPs) {
            this.normalPs = normalPs;
            return this;
        }

        public Builder normalPd(long normalPd) {
            this.normalPd = normalPd;
            return this;
        }

        public Builder armLength(long armLength) {
            this.armLength = armLength;
            return this;
        }

        public Builder healthLevel(long healthLevel) {
            this.healthLevel = healthLevel;
            return this;
        }

        public Builder normalHr(long normalHr) {
            this.normalHr = normalHr;
            return this;
        }

        public Builder normalStepLength(long normalStepLength) {
            this.normalStepLength = normalStepLength;
            return this;
        }

        public Builder dietType(long dietType) {
            this.dietType = dietType;
            return this;
        }

        /**
         * Replaces the sex chosen by male or female with any value, including ones other than
         * HB_MALE and HB_FEMALE.
         */
        public Builder sex(long sex) {
            this.sex = sex;
            return this;
        }

        public Builder birthDay(long birthDay) {
            this.birthDay = birthDay;
            return this;
        }

        public Builder birthMonth(long birthMonth) {
            this.birthMonth = birthMonth;
            return this;
        }

        public Builder birthYear(long birthYear) {
            this.birthYear = birthYear;
            return this;
        }

        /**
         * Each call returns a new instance from the current values, so one builder can produce
         * several profiles as setters change between calls.
         */
        public HBUserInfo build() {
            return new HBUserInfo(sex, weight, height, birthDay, birthMonth, birthYear,
                    normalPs, normalPd, armLength, healthLevel, normalHr, normalStepLength, dietType);
        }
    }
}
