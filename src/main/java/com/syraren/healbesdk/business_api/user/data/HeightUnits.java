/*
 * Height units, each with a numeric id and the Java classes a height value may have in that unit;
 * byId maps a stored id back to a constant, and toString gives the lowercase name, e.g. "ft_in".
 */
package com.syraren.healbesdk.business_api.user.data;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public enum HeightUnits {
    CM(0, Float.class, float.class),
    IN(1, Float.class, float.class),
    FT_IN(2, FtInPair.class);

    private final int id;
    private final List<Class> cls = new ArrayList<>();

    HeightUnits(final int id, Class cls, Class... other_cls) {
        this.id = id;
        this.cls.add(cls);
        if (other_cls.length != 0) {
            this.cls.addAll(Arrays.asList(other_cls));
        }
    }

    /**
     * Linear scan over the constants; any id other than 0, 1 or 2, such as 7 or -1, falls back to
     * CM rather than failing.
     */
    public static HeightUnits byId(final int id) {
        for (HeightUnits e : values()) {
            if (e.id == id) {
                return e;
            }
        }
        return CM;
    }

    @Override
    public String toString() {
        return super.toString().toLowerCase();
    }

    public int id() {
        return id;
    }

    /**
     * Returns the enum's own list, not a copy, so a caller's change to it is seen by every later
     * caller.
     */
    public List<Class> getValueClass() {
        return cls;
    }
}
