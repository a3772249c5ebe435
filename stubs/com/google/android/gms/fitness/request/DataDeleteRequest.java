// Stand-in for play-services-fitness (not served): which data of this app to delete, over which interval.
package com.google.android.gms.fitness.request;

import com.google.android.gms.fitness.data.DataSource;
import com.google.android.gms.fitness.data.DataType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

public final class DataDeleteRequest {

    private final List<DataType> dataTypes;
    private final List<DataSource> dataSources;
    private final long startNanos;
    private final long endNanos;

    private DataDeleteRequest(Builder b) {
        dataTypes = Collections.unmodifiableList(new ArrayList<>(b.dataTypes));
        dataSources = Collections.unmodifiableList(new ArrayList<>(b.dataSources));
        startNanos = b.startNanos;
        endNanos = b.endNanos;
    }

    public List<DataType> getDataTypes() { return dataTypes; }

    public List<DataSource> getDataSources() { return dataSources; }

    public long getStartTime(TimeUnit unit) { return unit.convert(startNanos, TimeUnit.NANOSECONDS); }

    public long getEndTime(TimeUnit unit) { return unit.convert(endNanos, TimeUnit.NANOSECONDS); }

    public static final class Builder {
        private final List<DataType> dataTypes = new ArrayList<>();
        private final List<DataSource> dataSources = new ArrayList<>();
        private long startNanos = -1;
        private long endNanos = -1;

        public Builder setTimeInterval(long start, long end, TimeUnit unit) {
            startNanos = unit.toNanos(start);
            endNanos = unit.toNanos(end);
            return this;
        }

        public Builder addDataType(DataType dataType) { dataTypes.add(dataType); return this; }

        public Builder addDataSource(DataSource dataSource) { dataSources.add(dataSource); return this; }

        public DataDeleteRequest build() {
            if (startNanos <= 0 || endNanos <= startNanos) throw new IllegalStateException("Invalid interval " + startNanos + ".." + endNanos);
            if (dataTypes.isEmpty() && dataSources.isEmpty()) throw new IllegalStateException("Must delete at least one type or source");
            return new DataDeleteRequest(this);
        }
    }
}
