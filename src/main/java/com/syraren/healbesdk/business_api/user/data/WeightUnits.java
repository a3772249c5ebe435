/*
 * Weight units, each with a numeric id and the accepted value classes: boxed and primitive double
 * and float for the three scalar units, StLbsPair for ST_LBS; byId maps stored ids back to
 * constants.
 */
package com.syraren.healbesdk.business_api.user.data;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

public enum WeightUnits {
    KG(0, Double.class, double.class, Float.class, float.class),
    LBS(1, Double.class, double.class, Float.class, float.class),
    JIN(2, Double.class, double.class, Float.class, float.class),
    ST_LBS(3, StLbsPair.class);

    private final int id;
    private final List<Class<?>> cls = new ArrayList<>();

    /**
     * The first class must be non-null; any further classes follow it in list order.
     */
    WeightUnits(final int id, final Class<?> cls, final Class<?>... clss) {
        Objects.requireNonNull(cls, "cls cannot be null");
        this.id = id;
        this.cls.add(cls);
        if (clss.length != 0) {
            this.cls.addAll(Arrays.asList(clss));
        }
    }


    /**
     * Unknown ids, e.g. 4, fall back to KG. Unlike HeightUnits, toString is not overridden, so
     * names stay upper case, e.g. "ST_LBS".
     */
    public static WeightUnits byId(final int id) {
        for (WeightUnits e : values()) {
            if (e.id == id) {
                return e;
            }
        }
        return KG;
    }

    public int id() {
        return id;
    }

    public List<Class<?>> getValueClass() {
        return cls;
    }
}
