// Stand-in for play-services-fitness (not served): which data types or sources to read, over which time range.
package com.google.android.gms.fitness.request;

import com.google.android.gms.fitness.data.DataSource;
import com.google.android.gms.fitness.data.DataType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

public final class DataReadRequest {

    private final List<DataType> dataTypes;
    private final List<DataSource> dataSources;
    private final long startNanos;
    private final long endNanos;
    private final int limit;

    private DataReadRequest(Builder b) {
        dataTypes = Collections.unmodifiableList(new ArrayList<>(b.dataTypes));
        dataSources = Collections.unmodifiableList(new ArrayList<>(b.dataSources));
        startNanos = b.startNanos;
        endNanos = b.endNanos;
        limit = b.limit;
    }

    public List<DataType> getDataTypes() { return dataTypes; }

    public List<DataSource> getDataSources() { return dataSources; }

    public long getStartTime(TimeUnit unit) { return unit.convert(startNanos, TimeUnit.NANOSECONDS); }

    public long getEndTime(TimeUnit unit) { return unit.convert(endNanos, TimeUnit.NANOSECONDS); }

    /** 0 means no limit; otherwise only the most recent points are returned. */
    public int getLimit() { return limit; }

    public static final class Builder {
        private final List<DataType> dataTypes = new ArrayList<>();
        private final List<DataSource> dataSources = new ArrayList<>();
        private long startNanos = -1;
        private long endNanos = -1;
        private int limit;

        public Builder read(DataType dataType) { dataTypes.add(dataType); return this; }

        public Builder read(DataSource dataSource) { dataSources.add(dataSource); return this; }

        public Builder setTimeRange(long start, long end, TimeUnit unit) {
            startNanos = unit.toNanos(start);
            endNanos = unit.toNanos(end);
            return this;
        }

        public Builder setLimit(int limit) {
            if (limit <= 0) throw new IllegalArgumentException("Invalid limit " + limit);
            this.limit = limit;
            return this;
        }

        /** Reads go to the local store only; this changes nothing. */
        public Builder enableServerQueries() { return this; }

        public DataReadRequest build() {
            if (dataTypes.isEmpty() && dataSources.isEmpty()) throw new IllegalStateException("Must read at least one type or source");
            if (startNanos <= 0 || endNanos < startNanos) throw new IllegalStateException("Invalid time range " + startNanos + ".." + endNanos);
            return new DataReadRequest(this);
        }
    }
}
