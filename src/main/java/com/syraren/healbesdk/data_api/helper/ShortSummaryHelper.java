/*
 * Turns a stored short-summary record into stress and hydration states and reads the raw flag bits
 * of an EX2 device record; all members are static. The record type picks the path. When getCmd
 * equals TYPE_SHORT_SUMMARY_EX2, the stress level is used as stored and skin contact comes from a
 * flag bit. Otherwise the level is multiplied by 20 and skin contact is inferred from a zero heart
 * rate. Stress levels then go through getStressLevel, are divided by 20 and are bucketed by
 * stressStateByLevel. Hydration goes through getHydrationStateForEx or getHydrationStateForEx2,
 * and the latter decodes the codes that dehydrationState builds from EX2 flags.
 */
package com.syraren.healbesdk.data_api.helper;

import com.syraren.healbesdk.business_api.healthdata.data.stress.StressData;
import com.syraren.healbesdk.business_api.healthdata.data.stress.StressState;
import com.syraren.healbesdk.business_api.healthdata.data.water.HydrationState;
import com.syraren.healbesdk.data_api.db.models.ShortSummary;
import com.syraren.healbesdk.device_api.api.ApiInterface;
import com.syraren.healbesdk.device_api.api.structures.data.HBShortSummaryEx2;

public final class ShortSummaryHelper {

    /**
     * Single-bit masks tested against the flags field of EX2 records; the same bit values appear
     * as the EX3 flags in ApiConstants.
     */
    public static final int EX2_FLAG_SENSOR_IS_CHARGING = 1;
    public static final int EX2_FLAG_NO_SKIN_CONTACT = 2;
    public static final int EX2_FLAG_VALID_HYDRATION_DATA = 4;
    public static final int EX2_FLAG_CALCULATING_HYDRATION = 8;
    public static final int EX2_FLAG_BUTTON_HAS_BEEN_PRESSED = 16;
    public static final int EX2_FLAG_WEAK_EMOTIONAL_TENSION = 32;
    public static final int EX2_FLAG_STRONG_EMOTIONAL_TENSION = 64;
    public static final int EX2_FLAG_reserved_0x80 = 128;

    /**
     * Dehydration-state codes: dehydrationState produces 0, 1, 4 and 5, and
     * getHydrationStateForEx2 maps those back to HydrationState.
     */
    public static final int NO_HYDRATION_DATA = 0;
    public static final int CALCULATION_HYDRATION = 1;
    public static final int CALCULATING_HYDRATION = -128;
    public static final int LOW_HYDRATION = 4;
    public static final int NORMAL_HYDRATION = 5;

    /**
     * Reports CALCULATING while the raw level is zero and the skin is in contact; otherwise it
     * scales the level for the record type and buckets it.
     */
    public static StressState state(ShortSummary shortSummary) {
        if (isStressCalculating(shortSummary)) {
            return StressState.CALCULATING;
        } else {
            int stressLevel = getStressLevel(shortSummary);
            return stressStateByLevel(stressLevel);
        }
    }

    /**
     * The calculating flag comes straight from the data and wins over any level it carries.
     */
    public static StressState state(StressData stressData) {
        if (stressData.getCalculating()) {
            return StressState.CALCULATING;
        } else {
            return stressStateByLevel(stressData.getStressLevel());
        }
    }

    /**
     * Divides an integer level by 20 first, so 50 becomes 2.5 and maps to MODERATE.
     */
    public static StressState stressStateByLevel(int stressLevel) {
        return stressStateByLevel(convertStressToFacadeLevel(stressLevel));
    }

    /**
     * Each bound is inclusive, so 2.0 is LIGHT while 2.05 is MODERATE; only exactly 0 is NO_DATA,
     * and a negative value falls into NO_STRESS.
     */
    public static StressState stressStateByLevel(float interpretatedStress) {
        if (interpretatedStress == 0f)
            return StressState.NO_DATA;
        else if (interpretatedStress <= 1f)
            return StressState.NO_STRESS;
        else if (interpretatedStress <= 2f)
            return StressState.LIGHT;
        else if (interpretatedStress <= 3f)
            return StressState.MODERATE;
        else if (interpretatedStress <= 4f)
            return StressState.HIGH;
        else
            return StressState.VERY_HIGH;
    }

    public static float convertStressToFacadeLevel(int stressLevel) {
        // The float cast keeps the fraction: 30 gives 1.5 rather than 1.
        return ((float) stressLevel / 20);
    }

    /**
     * EX2 records already hold the level on the wide scale; other record types hold a step that is
     * multiplied here, so a stored 3 becomes 60, then 3.0, which is MODERATE.
     */
    public static int getStressLevel(ShortSummary shortSummary) {
        if (shortSummary.getCmd() == ApiInterface.TYPE_SHORT_SUMMARY_EX2) {
            return shortSummary.getStressLevel();
        } else {
            return shortSummary.getStressLevel() * 20;
        }
    }

    public static boolean isStrongEmoTension(ShortSummary shortSummary) {
        return (shortSummary.getFlags() & ShortSummaryHelper.EX2_FLAG_STRONG_EMOTIONAL_TENSION) != 0;
    }

    public static boolean isWeakEmoTension(ShortSummary shortSummary) {
        return (shortSummary.getFlags() & ShortSummaryHelper.EX2_FLAG_WEAK_EMOTIONAL_TENSION) != 0;
    }

    /**
     * Non-EX2 records carry no contact flag, so a heart rate of exactly zero stands for missing
     * contact.
     */
    public static boolean isNoSkinContact(ShortSummary shortSummary) {
        if (shortSummary.getCmd() == ApiInterface.TYPE_SHORT_SUMMARY_EX2) {
            return (shortSummary.getFlags() & ShortSummaryHelper.EX2_FLAG_NO_SKIN_CONTACT) != 0;
        } else {
            return shortSummary.getHeartRate() == 0;
        }
    }

    public static boolean isHydrationCalculating(ShortSummary shortSummary) {
        HydrationState state =
                shortSummary.getCmd() != ApiInterface.TYPE_SHORT_SUMMARY_EX2 ? getHydrationStateForEx(shortSummary) :
                        getHydrationStateForEx2(shortSummary);

        return state == HydrationState.CALCULATING;
    }

    /**
     * The checks run in order: a heart rate of zero or below gives NO_DATA before validity is
     * looked at, and with valid data a current hydration of 0 counts as NORMAL; only a negative
     * value gives LOW.
     */
    public static HydrationState getHydrationStateForEx(ShortSummary shortSummary) {
        HydrationState state;
        if (shortSummary.getHeartRate() <= 0) {
            state = HydrationState.NO_DATA;
        } else if (!isValidHydrationData(shortSummary)) {
            state = HydrationState.CALCULATING;
        } else {
            state = shortSummary.getCurrentHydration() >= 0
                    ? HydrationState.NORMAL
                    : HydrationState.LOW;
        }
        return state;
    }

    public static HydrationState getHydrationStateForEx2(ShortSummary shortSummary) {
        HydrationState state;
        switch (shortSummary.getDehydrationState()) {
            // Because it shares the label with NO_HYDRATION_DATA, any code other than 1, 4 or 5
            // yields NO_DATA.
            default:
            case NO_HYDRATION_DATA:
                state = HydrationState.NO_DATA;
                break;

            case CALCULATION_HYDRATION:
                state = HydrationState.CALCULATING;
                break;

            case LOW_HYDRATION:
                state = HydrationState.LOW;
                break;

            case NORMAL_HYDRATION:
                state = HydrationState.NORMAL;
                break;
        }
        return state;
    }

    /**
     * Lack of skin contact is checked first, so it yields 0 even when the valid bit is set; a
     * valid record with hydration level -1 gives LOW (4), and with 0 it gives NORMAL (5).
     */
    public static int dehydrationState(HBShortSummaryEx2 shortSummary) {
        if (isNoSkinContact(shortSummary)) {
            return NO_HYDRATION_DATA;
        } else if (!isValidHydrationData(shortSummary)) {
            return ShortSummaryHelper.CALCULATION_HYDRATION;
        } else if (shortSummary.getHydrationLevel() < 0) {
            return ShortSummaryHelper.LOW_HYDRATION;
        } else {
            return ShortSummaryHelper.NORMAL_HYDRATION;
        }
    }

    public static boolean isHydrationNotCalculating(ShortSummary shortSummary) {
        return !isHydrationCalculating(shortSummary);
    }

    /**
     * Uses the raw stored level because zero is zero on either scale; a zero level without skin
     * contact is not calculating, so state goes on to NO_DATA.
     */
    public static boolean isStressCalculating(ShortSummary shortSummaryEntity) {
        return shortSummaryEntity.getStressLevel() == 0 && !isNoSkinContact(shortSummaryEntity);
    }

    /**
     * Tests bit value 4 of the dehydration code: LOW_HYDRATION (4) and NORMAL_HYDRATION (5) have
     * it set, while NO_HYDRATION_DATA (0) and CALCULATION_HYDRATION (1) do not.
     */
    public static boolean isValidHydrationData(ShortSummary shortSummary) {
        return (shortSummary.getDehydrationState() & EX2_FLAG_VALID_HYDRATION_DATA) > 0;
    }

    /**
     * Applies the same test as isValidHydrationData, but any object that is not a ShortSummary,
     * null included, gives false.
     */
    public static boolean isValid(Object shortSummary) {
        if (!(shortSummary instanceof ShortSummary))
            return false;
        ShortSummary common = (ShortSummary) shortSummary;
        return (common.getDehydrationState() & EX2_FLAG_VALID_HYDRATION_DATA) > 0;
    }

    /**
     * These overloads read the raw EX2 flags field instead of a stored dehydration code.
     */
    public static boolean isValidHydrationData(HBShortSummaryEx2 shortSummary) {
        return (shortSummary.getFlags() & EX2_FLAG_VALID_HYDRATION_DATA) > 0;
    }

    public static boolean isCalculatingHydration(HBShortSummaryEx2 shortSummary) {
        return (shortSummary.getFlags() & EX2_FLAG_CALCULATING_HYDRATION) > 0;
    }

    public static boolean isNoSkinContact(HBShortSummaryEx2 shortSummary) {
        return (shortSummary.getFlags() & EX2_FLAG_NO_SKIN_CONTACT) > 0;
    }

    /**
     * Treats recordIndex as the last of recordCount consecutive ids: index 100 with count 10 gives
     * 91, and a count of 1 returns the index itself.
     */
    public static long firstRecId(ShortSummary shortSummary) {
        return shortSummary.getRecordIndex() - shortSummary.getRecordCount() + 1;
    }
}
