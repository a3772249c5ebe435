// Stand-in for play-services-fitness (not served): replaces this app's points of a data set within an interval.
package com.google.android.gms.fitness.request;

import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.data.DataSet;

import java.util.concurrent.TimeUnit;

public final class DataUpdateRequest {

    private final DataSet dataSet;
    private final long startNanos;
    private final long endNanos;

    private DataUpdateRequest(DataSet dataSet, long startNanos, long endNanos) {
        this.dataSet = dataSet;
        this.startNanos = startNanos;
        this.endNanos = endNanos;
    }

    public DataSet getDataSet() { return dataSet; }

    public long getStartTime(TimeUnit unit) { return unit.convert(startNanos, TimeUnit.NANOSECONDS); }

    public long getEndTime(TimeUnit unit) { return unit.convert(endNanos, TimeUnit.NANOSECONDS); }

    public static final class Builder {
        private DataSet dataSet;
        private long startNanos = -1;
        private long endNanos = -1;

        public Builder setDataSet(DataSet dataSet) { this.dataSet = dataSet; return this; }

        public Builder setTimeInterval(long start, long end, TimeUnit unit) {
            startNanos = unit.toNanos(start);
            endNanos = unit.toNanos(end);
            return this;
        }

        public DataUpdateRequest build() {
            if (dataSet == null) throw new IllegalStateException("Must set a data set");
            if (startNanos <= 0 || endNanos < startNanos) throw new IllegalStateException("Invalid interval " + startNanos + ".." + endNanos);
            for (DataPoint point : dataSet.getDataPoints()) {
                long start = point.getStartTime(TimeUnit.NANOSECONDS);
                long end = point.getEndTime(TimeUnit.NANOSECONDS);
                if (start < startNanos || end > endNanos) {
                    throw new IllegalArgumentException("Data point " + point + " is outside the update interval");
                }
            }
            return new DataUpdateRequest(dataSet, startNanos, endNanos);
        }
    }
}
