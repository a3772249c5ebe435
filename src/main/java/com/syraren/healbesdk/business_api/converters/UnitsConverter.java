/*
 * Translates the app's weight, height, volume and distance unit enums to and from their server
 * network counterparts, using stateless static methods. Each fromNetwork method compares by
 * identity and falls back to a metric unit (KG, CM, ML, KM) for null or any value it does not
 * check, so an unfamiliar server unit never causes a failure. In the toNetwork direction, weight
 * and height use a switch, while volume and distance use identity checks with the same metric
 * fallbacks.
 */
package com.syraren.healbesdk.business_api.converters;

import com.syraren.healbesdk.business_api.user.data.DistanceUnits;
import com.syraren.healbesdk.business_api.user.data.HeightUnits;
import com.syraren.healbesdk.business_api.user.data.VolumeUnits;
import com.syraren.healbesdk.business_api.user.data.WeightUnits;
import com.syraren.healbesdk.serverApi.user.entity.DistanceUnitNetwork;
import com.syraren.healbesdk.serverApi.user.entity.HeightUnitNetwork;
import com.syraren.healbesdk.serverApi.user.entity.VolumeUnitNetwork;
import com.syraren.healbesdk.serverApi.user.entity.WeightUnitNetwork;

public class UnitsConverter {

    /**
     * Null or any network weight unit not checked below yields KG; for example, passing null
     * returns WeightUnits.KG.
     */
    public static WeightUnits weightUnitsFromNetwork(final WeightUnitNetwork unit) {
        if (unit == WeightUnitNetwork.LBS) return WeightUnits.LBS;
        if (unit == WeightUnitNetwork.JIN) return WeightUnits.JIN;
        if (unit == WeightUnitNetwork.ST_LBS) return WeightUnits.ST_LBS;
        return WeightUnits.KG;
    }

    /**
     * A switch on a null enum throws NullPointerException, so callers must pass a non-null unit;
     * the default branch maps any constant not named in the cases to KG.
     */
    public static WeightUnitNetwork weightUnitsToNetwork(final WeightUnits unit) {
        switch (unit) {
            case KG:
                return WeightUnitNetwork.KG;
            case LBS:
                return WeightUnitNetwork.LBS;
            case JIN:
                return WeightUnitNetwork.JIN;
            case ST_LBS:
                return WeightUnitNetwork.ST_LBS;
            default:
                return WeightUnitNetwork.KG;
        }
    }

    /**
     * Null or an unmatched network height unit falls through to CM.
     */
    public static HeightUnits heightUnitsFromNetwork(final HeightUnitNetwork unit) {
        if (unit == HeightUnitNetwork.IN) return HeightUnits.IN;
        if (unit == HeightUnitNetwork.FT_IN) return HeightUnits.FT_IN;
        return HeightUnits.CM;
    }

    /**
     * Requires a non-null unit, since switching on null throws NullPointerException; constants not
     * listed in the cases map to CM.
     */
    public static HeightUnitNetwork heightUnitsToNetwork(final HeightUnits unit) {
        switch (unit) {
            case CM:
                return HeightUnitNetwork.CM;
            case IN:
                return HeightUnitNetwork.IN;
            case FT_IN:
                return HeightUnitNetwork.FT_IN;
            default:
                return HeightUnitNetwork.CM;
        }
    }

    /**
     * Only OZ is recognised; null and every other value become ML.
     */
    public static VolumeUnits volumeUnitsFromNetwork(final VolumeUnitNetwork unit) {
        if (unit == VolumeUnitNetwork.OZ) return VolumeUnits.OZ;
        return VolumeUnits.ML;
    }

    /**
     * Unlike the weight and height switches, this identity check accepts null and returns ML for
     * it.
     */
    public static VolumeUnitNetwork volumeUnitsToNetwork(final VolumeUnits unit) {
        if (unit == VolumeUnits.OZ) return VolumeUnitNetwork.OZ;
        return VolumeUnitNetwork.ML;
    }

    public static DistanceUnits distanceUnitsFromNetwork(final DistanceUnitNetwork unit) {
        if (unit == DistanceUnitNetwork.MI) return DistanceUnits.MI;
        return DistanceUnits.KM;
    }

    /**
     * Null or any value other than MI maps to KM.
     */
    public static DistanceUnitNetwork distanceUnitsToNetwork(final DistanceUnits unit) {
        if (unit == DistanceUnits.MI) return DistanceUnitNetwork.MI;
        return DistanceUnitNetwork.KM;
    }
}
