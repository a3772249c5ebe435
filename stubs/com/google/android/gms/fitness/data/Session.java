// Stand-in for play-services-fitness (not served): a time span of one activity (sleep, ...).
package com.google.android.gms.fitness.data;

import java.util.concurrent.TimeUnit;

public final class Session {

    private final String name;
    private final String description;
    private final String activity;
    private final long startNanos;
    private final long endNanos;
    private final String appPackageName;

    private Session(String name, String description, String activity, long startNanos, long endNanos, String appPackageName) {
        this.name = name;
        this.description = description;
        this.activity = activity;
        this.startNanos = startNanos;
        this.endNanos = endNanos;
        this.appPackageName = appPackageName;
    }

    public String getName() { return name; }

    public String getDescription() { return description; }

    public String getActivity() { return activity; }

    public long getStartTime(TimeUnit unit) { return unit.convert(startNanos, TimeUnit.NANOSECONDS); }

    public long getEndTime(TimeUnit unit) { return unit.convert(endNanos, TimeUnit.NANOSECONDS); }

    public boolean isOngoing() { return endNanos == 0; }

    public String getAppPackageName() { return appPackageName; }

    /** The copy the store keeps, marked with the app that inserted it. */
    public Session insertedBy(String packageName) {
        return new Session(name, description, activity, startNanos, endNanos, packageName);
    }

    @Override
    public String toString() {
        return "Session{" + activity + " " + startNanos + ".." + endNanos + " " + description + "}";
    }

    public static final class Builder {
        private String name;
        private String description;
        private String activity = "unknown";
        private long startNanos;
        private long endNanos;

        public Builder setName(String name) { this.name = name; return this; }

        public Builder setDescription(String description) { this.description = description; return this; }

        public Builder setActivity(String activity) { this.activity = activity; return this; }

        public Builder setStartTime(long time, TimeUnit unit) { startNanos = unit.toNanos(time); return this; }

        public Builder setEndTime(long time, TimeUnit unit) { endNanos = unit.toNanos(time); return this; }

        public Session build() {
            if (startNanos <= 0) throw new IllegalStateException("Start time must be set");
            if (endNanos != 0 && endNanos < startNanos) throw new IllegalStateException("End time is before start time");
            return new Session(name, description, activity, startNanos, endNanos, null);
        }
    }
}
