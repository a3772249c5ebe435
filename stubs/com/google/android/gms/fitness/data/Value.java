// Stand-in for play-services-fitness (not served): one field's value in a data point.
package com.google.android.gms.fitness.data;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class Value {

    private final int format;
    private Object value;

    Value(int format) { this.format = format; }

    void set(Object value) { this.value = value; }

    public int getFormat() { return format; }

    public boolean isSet() { return value != null; }

    public float asFloat() {
        if (!(value instanceof Float)) throw new IllegalStateException("Value is not a float: " + value);
        return (Float) value;
    }

    public int asInt() {
        if (!(value instanceof Integer)) throw new IllegalStateException("Value is not an int: " + value);
        return (Integer) value;
    }

    public String asString() {
        if (!(value instanceof String)) throw new IllegalStateException("Value is not a string: " + value);
        return (String) value;
    }

    @SuppressWarnings("unchecked")
    public Float getKeyValue(String key) {
        if (!(value instanceof Map)) throw new IllegalStateException("Value is not a map: " + value);
        return ((Map<String, Float>) value).get(key);
    }

    @SuppressWarnings("unchecked")
    Value copy() {
        Value copy = new Value(format);
        copy.value = value instanceof Map ? Collections.unmodifiableMap(new HashMap<>((Map<String, Float>) value)) : value;
        return copy;
    }

    /**
     * An unset value shows as "null" here, unlike the public Value class, which shows "unset".
     */
    @Override
    public String toString() { return String.valueOf(value); }
}
