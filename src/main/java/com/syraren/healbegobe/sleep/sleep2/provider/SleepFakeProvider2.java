/*
 * Serves randomly generated sleep data for the anxiety, sleep, rem and awake URIs, each ending in
 * a Unix time in seconds. onCreate generates one night per local day, for today and the nine days
 * before, and caches them by local midnight. Queries only read that cache. A query for a day joins
 * two nights: the part of that day's own night from its midnight onward, and the part of the next
 * day's night before the next midnight. So time spent asleep before midnight is listed under the
 * day on which it happened. Insert, update and delete change nothing.
 */
package com.syraren.healbegobe.sleep.sleep2.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.util.Pair;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import timber.log.Timber;

public class SleepFakeProvider2 extends ContentProvider {
    private static final String AUTHORITY = "com.syraren.healbegobe.sleep.sleep2.provider";

    private static UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    private static final int PATTERN_ANXIETY = 0;
    private static final int PATTERN_SLEEP = 1;
    private static final int PATTERN_REM = 2;
    private static final int PATTERN_AWAKE = 3;

    /**
     * Filled only by prefillDays, and getDay never adds to it, so its keys are fixed once onCreate
     * returns.
     */
    private Map<Integer, SleepDay> dayCache = new HashMap<>();


    static {
        uriMatcher.addURI(AUTHORITY, "anxiety/#", PATTERN_ANXIETY);
        uriMatcher.addURI(AUTHORITY, "sleep/#", PATTERN_SLEEP);
        uriMatcher.addURI(AUTHORITY, "rem/#", PATTERN_REM);
        uriMatcher.addURI(AUTHORITY, "awake/#", PATTERN_AWAKE);
    }

    @Override
    public boolean onCreate() {
        int now = (int)(System.currentTimeMillis() / 1000L);
        // Covers ten days: today and the nine before it. Tomorrow and later give empty cursors,
        // because neither that night nor the next is cached. Today shows only its own night,
        // because tomorrow is absent. The day before the oldest cached day shows only the
        // pre-midnight part of that oldest night.
        prefillDays(now, 10);

        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] strings, String s, String[] strings1, String s1) {
        Cursor cursor;

        switch (uriMatcher.match(uri)) {
            case PATTERN_ANXIETY:
                // Integer.valueOf throws NumberFormatException when the digits exceed the int
                // range, for example a timestamp in milliseconds.
                cursor = buildAnxietyCursor(Integer.valueOf(uri.getLastPathSegment()));
                break;
            case PATTERN_SLEEP:
                cursor = buildSleepCursor(Integer.valueOf(uri.getLastPathSegment()));
                break;
            case PATTERN_REM:
                cursor = buildRemCursor(Integer.valueOf(uri.getLastPathSegment()));
                break;
            case PATTERN_AWAKE:
                cursor = buildAwakeCursor(Integer.valueOf(uri.getLastPathSegment()));
                break;
            default:
                throw new IllegalArgumentException("Unknown uri: " + uri);
        }

        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues contentValues) {
        return null;
    }

    @Override
    public int delete(Uri uri, String s, String[] strings) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues contentValues, String s, String[] strings) {
        return 0;
    }

    private Cursor buildAnxietyCursor(int timestamp) {
        SleepDay sd = getDay(timestamp);
        MatrixCursor cursor = new MatrixCursor(new String[] {"_id", "RecordTimestamp", "anxiety_level"});
        // startCurrent is this day's local midnight. Anxiety samples are single instants, so they
        // are filtered against it rather than clipped.
        int startCurrent = startOfDay(timestamp);

        if (sd != null)
        for (int i = 0; i < sd.anxiety.size(); i++) {
            Pair<Integer, Integer> info = sd.anxiety.get(i);
            // Keeps samples at or after this day's midnight. Earlier samples are returned by the
            // previous day's query, through its next-day loop.
            if (info.first >= startCurrent) {
                cursor.addRow(new Object[] {i, info.first, info.second});
            }
        }

        int day2 = addDays(startCurrent, 1); // next local midnight
        // From the next day's night, adds the samples taken before the next midnight. These come
        // from that night's early start, which can be up to two hours before midnight.
        SleepDay nextDay = getDay(day2);
        if (nextDay != null)
        for (int i = 0; i < nextDay.anxiety.size(); i++) {
            Pair<Integer, Integer> info = nextDay.anxiety.get(i);
            if (info.first < day2) {
                cursor.addRow(new Object[] {i, info.first, info.second});
            }
        }

        return cursor;
    }

    private Cursor buildSleepCursor(int timestamp) {
        SleepDay sd = getDay(timestamp);
        MatrixCursor cursor = new MatrixCursor(new String[] {"_id", "start_sleep", "end_sleep"});
        int startCurrent = startOfDay(timestamp);
        if (sd != null)
            for (int i = 0; i < sd.sleep.size(); i++) {
                Pair<Integer, Integer> info = sd.sleep.get(i);
                int start = info.first;
                int finish = info.second;
                // Spans are clipped, not dropped. A sleep span from 23:00 on the day before to
                // 01:30 is kept here as midnight to 01:30, and the previous day's query shows its
                // 23:00 to 23:59:59 part.
                if (finish >= startCurrent) {
                    if (start < startCurrent) start = startCurrent;
                    cursor.addRow(new Object[] {i, start, finish});
                }
            }

        int day2 = addDays(startCurrent, 1); // next local midnight
        SleepDay nextDay = getDay(day2);
        if (nextDay != null)
            for (int i = 0; i < nextDay.sleep.size(); i++) {
                Pair<Integer, Integer> info = nextDay.sleep.get(i);
                int start = info.first;
                int finish = info.second;
                if (start < day2) {
                    // Cut to one second before the next midnight so the part kept here stays
                    // inside this day; the rest is returned by the next day's query. For example,
                    // a span from 23:15 to 01:45 becomes 23:15 to 23:59:59.
                    if (finish >= day2) finish = day2 - 1;
                    cursor.addRow(new Object[]{i, start, finish});
                }
            }
        return cursor;
    }

    private Cursor buildRemCursor(int timestamp) {
        SleepDay sd = getDay(timestamp);
        MatrixCursor cursor = new MatrixCursor(new String[] {"_id", "start_rem", "end_rem"});
        int startCurrent = startOfDay(timestamp);
        if (sd != null)
            for (int i = 0; i < sd.rem.size(); i++) {
                Pair<Integer, Integer> info = sd.rem.get(i);
                int start = info.first;
                int finish = info.second;
                // Uses the same clip on both sides of midnight as buildSleepCursor, here applied
                // to REM spans.
                if (finish >= startCurrent) {
                    if (start < startCurrent) start = startCurrent;
                    cursor.addRow(new Object[] {i, start, finish});
                }
            }

        int day2 = addDays(startCurrent, 1); // next local midnight
        SleepDay nextDay = getDay(day2);
        if (nextDay != null)
            for (int i = 0; i < nextDay.rem.size(); i++) {
                Pair<Integer, Integer> info = nextDay.rem.get(i);
                int start = info.first;
                int finish = info.second;
                if (start < day2) {
                    if (finish >= day2) finish = day2 - 1;
                    cursor.addRow(new Object[] {i, start, finish});
                }
            }
        return cursor;
    }

    /**
     * Awake spans are clipped at the two midnights in the same way as sleep and REM spans.
     */
    private Cursor buildAwakeCursor(int timestamp) {
        SleepDay sd = getDay(timestamp);
        MatrixCursor cursor = new MatrixCursor(new String[] {"_id", "start_awake", "end_awake"});
        int startCurrent = startOfDay(timestamp);
        if (sd != null)
            for (int i = 0; i < sd.awake.size(); i++) {
                Pair<Integer, Integer> info = sd.awake.get(i);
                int start = info.first;
                int finish = info.second;
                if (finish >= startCurrent) {
                    if (start < startCurrent) start = startCurrent;
                    cursor.addRow(new Object[] {i, start, finish});
                }
            }

        int day2 = addDays(startCurrent, 1); // next local midnight
        SleepDay nextDay = getDay(day2);
        if (nextDay != null)
            for (int i = 0; i < nextDay.awake.size(); i++) {
                Pair<Integer, Integer> info = nextDay.awake.get(i);
                int start = info.first;
                int finish = info.second;
                if (start < day2) {
                    if (finish >= day2) finish = day2 - 1;
                    cursor.addRow(new Object[] {i, start, finish});
                }
            }
        return cursor;
    }

    /**
     * Clears the cache, then keys each generated night by its day start, stepping back one
     * calendar day per day.
     */
    private void prefillDays(int ts, int days) {
        dayCache.clear();
        int startDate = startOfDay(ts);
        for (int i = 0; i < days; i++) {
            dayCache.put(startDate, new SleepDay(startDate));
            startDate = addDays(startDate, -1);
        }
    }

    /**
     * Returns null instead of generating a night when the day is not cached; each builder checks
     * for null before reading.
     */
    private SleepDay getDay(int ts) {
        int dayTime = startOfDay(ts);
        if (!dayCache.containsKey(dayTime)) {
            return null;
        }
        return dayCache.get(dayTime);
    }

    private int startOfDay(int ts) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(ts * 1000L);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        return (int)(cal.getTimeInMillis() / 1000L);
    }

    /**
     * Moves by calendar days in the default time zone and then snaps to midnight. So on a daylight
     * saving day of 23 or 25 hours it still lands on the neighbouring midnight, where a fixed
     * 86400-second step would land an hour off.
     */
    private int addDays(int dayStart, int days) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(dayStart * 1000L);
        cal.add(Calendar.DATE, days);
        return startOfDay((int)(cal.getTimeInMillis() / 1000L));
    }

    class SleepDay {
        List<Pair<Integer, Integer>> anxiety = new ArrayList<>();
        List<Pair<Integer, Integer>> sleep = new ArrayList<>();
        List<Pair<Integer, Integer>> rem = new ArrayList<>();
        List<Pair<Integer, Integer>> awake = new ArrayList<>();

        /**
         * The night starts within two hours of the day's midnight and is planned to last 6 to 8
         * hours. It alternates 2 to 3 hour sleep spans with 5 to 15 minute wake spans until start
         * reaches finish, so the last sleep span can end after finish.
         */
        public SleepDay(int ts) {
            int startOfDay = startOfDay(ts);
            int start = startOfDay + randomInRange(-2 * 3600, 2 * 3600);
            int finish = start + randomInRange(6 * 3600, 8 * 3600);
            int sleepEnd;
            int awakeEnd;
            while (start < finish) {
                sleepEnd = start + randomInRange(2 * 3600, 3 * 3600);
                addSleepPeriod(start, sleepEnd);
                awakeEnd = sleepEnd + randomInRange(5 * 60, 15 * 60);
                addAwakePeriod(sleepEnd, awakeEnd);
                start = awakeEnd;
            }
        }

        /**
         * Returns an integer in the range from..to, both ends included, and logs each draw through
         * Timber.
         */
        private int randomInRange(int from, int to) {
            int res = (int) Math.floor(Math.random() * (to - from + 1) + from);
            Timber.d("random [" + from + ":" + to + "] = " + res);
            return res;
        }

        public void addSleepPeriod(int start, int end) {
            sleep.add(new Pair<>(start, end));
            int period = 5 * 60; // 5 min
            int anx = randomInRange(30, 100);
            // Takes an anxiety sample every 5 minutes, moving the level by at most 10 each time
            // and clamping it to 30..100.
            for (int i = start; i < end; i += period) {
                anx += randomInRange(-10, 10);
                if (anx > 100) anx = 100;
                if (anx < 30) anx = 30;
                anxiety.add(new Pair<>(i, anx));
            }
            addRemPeriods(start, end);
        }

        public void addRemPeriods(int start, int end) {
            // Adds one to three REM spans per sleep span. Each starts 15 to 30 minutes after the
            // previous REM end (or after the sleep start) and lasts 5 to 15 minutes, cut at the
            // sleep end.
            int remCount = randomInRange(1, 3);
            while (remCount > 0 & start < end) {
                int remStart = start + randomInRange(15 * 60, 30 * 60);
                int remEnd = remStart + randomInRange(5 * 60, 15 * 60);
                if (remEnd > end) remEnd = end;
                rem.add(new Pair<>(remStart, remEnd));
                start = remEnd;
                remCount--;
            }
        }

        public void addAwakePeriod(int start, int end) {
            awake.add(new Pair<>(start, end));
        }
    }
}
