// Stand-in for play-services-fitness (not served): which sessions to read, over which interval.
package com.google.android.gms.fitness.request;

import com.google.android.gms.fitness.data.DataSource;
import com.google.android.gms.fitness.data.DataType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

public final class SessionReadRequest {

    private final List<DataType> dataTypes;
    private final List<DataSource> dataSources;
    private final long startNanos;
    private final long endNanos;
    private final boolean includeSleepSessions;
    private final boolean fromAllApps;

    private SessionReadRequest(Builder b) {
        dataTypes = Collections.unmodifiableList(new ArrayList<>(b.dataTypes));
        dataSources = Collections.unmodifiableList(new ArrayList<>(b.dataSources));
        startNanos = b.startNanos;
        endNanos = b.endNanos;
        includeSleepSessions = b.includeSleepSessions;
        fromAllApps = b.fromAllApps;
    }

    public List<DataType> getDataTypes() { return dataTypes; }

    public List<DataSource> getDataSources() { return dataSources; }

    public long getStartTime(TimeUnit unit) { return unit.convert(startNanos, TimeUnit.NANOSECONDS); }

    public long getEndTime(TimeUnit unit) { return unit.convert(endNanos, TimeUnit.NANOSECONDS); }

    public boolean includesSleepSessions() { return includeSleepSessions; }

    public boolean readsFromAllApps() { return fromAllApps; }

    public static final class Builder {
        private final List<DataType> dataTypes = new ArrayList<>();
        private final List<DataSource> dataSources = new ArrayList<>();
        private long startNanos = -1;
        private long endNanos = -1;
        private boolean includeSleepSessions;
        private boolean fromAllApps;

        public Builder read(DataType dataType) { dataTypes.add(dataType); return this; }

        public Builder read(DataSource dataSource) { dataSources.add(dataSource); return this; }

        public Builder setTimeInterval(long start, long end, TimeUnit unit) {
            startNanos = unit.toNanos(start);
            endNanos = unit.toNanos(end);
            return this;
        }

        public Builder includeSleepSessions() { includeSleepSessions = true; return this; }

        public Builder readSessionsFromAllApps() { fromAllApps = true; return this; }

        /** Reads go to the local store only; this changes nothing. */
        public Builder enableServerQueries() { return this; }

        public SessionReadRequest build() {
            if (startNanos <= 0 || endNanos < startNanos) throw new IllegalStateException("Invalid interval " + startNanos + ".." + endNanos);
            return new SessionReadRequest(this);
        }
    }
}
