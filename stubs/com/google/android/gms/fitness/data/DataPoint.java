// Stand-in for play-services-fitness (not served): one reading, at an instant or over an interval.
package com.google.android.gms.fitness.data;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public final class DataPoint {

    private final DataSource dataSource;
    private final DataSource originalDataSource;
    private final long startNanos;
    private final long endNanos;
    private final Map<Field, Value> values;

    private DataPoint(DataSource dataSource, DataSource originalDataSource, long startNanos, long endNanos, Map<Field, Value> values) {
        this.dataSource = dataSource;
        this.originalDataSource = originalDataSource;
        this.startNanos = startNanos;
        this.endNanos = endNanos;
        this.values = values;
    }

    public static Builder builder(DataSource dataSource) { return new Builder(dataSource); }

    public DataSource getDataSource() { return dataSource; }

    public DataSource getOriginalDataSource() { return originalDataSource; }

    public DataType getDataType() { return dataSource.getDataType(); }

    /** The end of an interval point, or the instant of an instant point. */
    public long getTimestamp(TimeUnit unit) { return unit.convert(endNanos, TimeUnit.NANOSECONDS); }

    public long getStartTime(TimeUnit unit) { return unit.convert(startNanos, TimeUnit.NANOSECONDS); }

    public long getEndTime(TimeUnit unit) { return unit.convert(endNanos, TimeUnit.NANOSECONDS); }

    public Value getValue(Field field) {
        if (!getDataType().getFields().contains(field)) {
            throw new IllegalArgumentException(field + " is not a field of " + getDataType().getName());
        }
        Value value = values.get(field);
        return value != null ? value : new Value(field.getFormat());
    }

    /** The copy the store keeps, with the source it was inserted under. */
    public DataPoint copyFrom(DataSource original) {
        Map<Field, Value> copy = new HashMap<>();
        for (Map.Entry<Field, Value> e : values.entrySet()) copy.put(e.getKey(), e.getValue().copy());
        return new DataPoint(dataSource, original, startNanos, endNanos, Collections.unmodifiableMap(copy));
    }

    @Override
    public String toString() {
        return "DataPoint{" + getDataType().getName() + " " + startNanos + ".." + endNanos + " " + values + "}";
    }

    public static final class Builder {
        private final DataSource dataSource;
        private long startNanos = -1;
        private long endNanos = -1;
        private final Map<Field, Value> values = new HashMap<>();

        private Builder(DataSource dataSource) { this.dataSource = dataSource; }

        public Builder setTimeInterval(long start, long end, TimeUnit unit) {
            startNanos = unit.toNanos(start);
            endNanos = unit.toNanos(end);
            return this;
        }

        public Builder setTimestamp(long timestamp, TimeUnit unit) {
            startNanos = unit.toNanos(timestamp);
            endNanos = startNanos;
            return this;
        }

        public Builder setField(Field field, float value) { return put(field, Field.FORMAT_FLOAT, value); }

        public Builder setField(Field field, int value) { return put(field, Field.FORMAT_INT32, value); }

        public Builder setField(Field field, String value) { return put(field, Field.FORMAT_STRING, value); }

        public Builder setField(Field field, Map<String, Float> value) {
            return put(field, Field.FORMAT_MAP, Collections.unmodifiableMap(new HashMap<>(value)));
        }

        private Builder put(Field field, int format, Object value) {
            if (field.getFormat() != format) {
                throw new IllegalArgumentException("Wrong format for " + field + ": " + value);
            }
            Value v = new Value(format);
            v.set(value);
            values.put(field, v);
            return this;
        }

        public DataPoint build() {
            if (startNanos < 0 || endNanos < startNanos) {
                throw new IllegalStateException("Data point needs a valid time: " + startNanos + ".." + endNanos);
            }
            return new DataPoint(dataSource, dataSource, startNanos, endNanos, Collections.unmodifiableMap(new HashMap<>(values)));
        }
    }
}
