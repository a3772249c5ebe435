/*
 * Serves randomly generated sleep data for the URIs anxiety/<ts>, sleep/<ts>, rem/<ts> and
 * awake/<ts>, where ts is a Unix time in seconds. query turns the timestamp into its local day.
 * getDay builds a SleepDay for that day on first use and keeps it in dayCache. The matching
 * builder then copies one of the four SleepDay lists into a MatrixCursor. Any two queries for
 * times in the same day return the same data for as long as this provider instance lives. Insert,
 * update and delete change nothing.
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

public class SleepFakeProvider extends ContentProvider {
    private static final String AUTHORITY = "com.syraren.healbegobe.sleep.sleep2.provider";

    private static UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    private static final int PATTERN_ANXIETY = 0;
    private static final int PATTERN_SLEEP = 1;
    private static final int PATTERN_REM = 2;
    private static final int PATTERN_AWAKE = 3;

    /**
     * Keyed by local midnight in seconds, as computed by startOfDay. getDay fills it on first use
     * and entries are never removed.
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
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] strings, String s, String[] strings1, String s1) {
        Cursor cursor;

        switch (uriMatcher.match(uri)) {
            case PATTERN_ANXIETY:
                // Integer.valueOf throws NumberFormatException when the digits do not fit in an
                // int, for example a timestamp in milliseconds.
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
        for (int i = 0; i < sd.anxiety.size(); i++) {
            Pair<Integer, Integer> info = sd.anxiety.get(i);
            // _id is the list index. The pair holds the sample time in seconds and a level between
            // 30 and 100.
            cursor.addRow(new Object[] {i, info.first, info.second});
        }
        return cursor;
    }

    private Cursor buildSleepCursor(int timestamp) {
        SleepDay sd = getDay(timestamp);
        MatrixCursor cursor = new MatrixCursor(new String[] {"_id", "start_sleep", "end_sleep"});
        for (int i = 0; i < sd.sleep.size(); i++) {
            Pair<Integer, Integer> info = sd.sleep.get(i);
            cursor.addRow(new Object[] {i, info.first, info.second});
        }
        return cursor;
    }

    private Cursor buildRemCursor(int timestamp) {
        SleepDay sd = getDay(timestamp);
        MatrixCursor cursor = new MatrixCursor(new String[] {"_id", "start_rem", "end_rem"});
        for (int i = 0; i < sd.rem.size(); i++) {
            Pair<Integer, Integer> info = sd.rem.get(i);
            cursor.addRow(new Object[] {i, info.first, info.second});
        }
        return cursor;
    }

    private Cursor buildAwakeCursor(int timestamp) {
        SleepDay sd = getDay(timestamp);
        MatrixCursor cursor = new MatrixCursor(new String[] {"_id", "start_awake", "end_awake"});
        for (int i = 0; i < sd.awake.size(); i++) {
            Pair<Integer, Integer> info = sd.awake.get(i);
            cursor.addRow(new Object[] {i, info.first, info.second});
        }
        return cursor;
    }

    /**
     * The lock makes the containsKey/put pair atomic, so two concurrent queries for the same day
     * cannot each build and return a different SleepDay.
     */
    private synchronized SleepDay getDay(int ts) {
        int dayTime = startOfDay(ts);
        if (!dayCache.containsKey(dayTime)) {
            dayCache.put(dayTime, new SleepDay(ts));
        }
        return dayCache.get(dayTime);
    }

    /**
     * Truncates to local midnight in the device's default time zone; for example, 14:30:15 becomes
     * 00:00:00 of the same day. Milliseconds need no reset because the input is whole seconds
     * times 1000.
     */
    private int startOfDay(int ts) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(ts * 1000L);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        return (int)(cal.getTimeInMillis() / 1000L);
    }

    class SleepDay {
        List<Pair<Integer, Integer>> anxiety = new ArrayList<>();
        List<Pair<Integer, Integer>> sleep = new ArrayList<>();
        List<Pair<Integer, Integer>> rem = new ArrayList<>();
        List<Pair<Integer, Integer>> awake = new ArrayList<>();

        /**
         * The night starts within two hours either side of the day's midnight and is planned to
         * last 6 to 8 hours. Each pass adds a 2 to 3 hour sleep span and then a 5 to 15 minute
         * wake span, until start reaches finish, so the last span can run past finish. Example:
         * start 23:00 and finish 06:30 give sleep 23:00-01:30, wake to 01:40, sleep to 04:10, wake
         * to 04:20, sleep to 06:50, wake to 07:00.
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

        private int randomInRange(int from, int to) {
            // Both ends are included. Math.random() lies in [0,1); scaling by (to - from + 1) and
            // flooring gives a whole number from "from" to "to". For example, (1, 3) yields 1, 2
            // or 3.
            int res = (int) Math.floor(Math.random() * (to - from + 1) + from);
            Timber.d("random [" + from + ":" + to + "] = " + res);
            return res;
        }

        public void addSleepPeriod(int start, int end) {
            sleep.add(new Pair<>(start, end));
            int period = 5 * 60; // 5 min
            int anx = randomInRange(30, 100);
            // Takes one sample every 5 minutes from start up to, but not including, end. Each
            // sample moves the level by -10..10 and clamps it to 30..100, so neighbouring samples
            // differ by at most 10.
            for (int i = start; i < end; i += period) {
                anx += randomInRange(-10, 10);
                if (anx > 100) anx = 100;
                if (anx < 30) anx = 30;
                anxiety.add(new Pair<>(i, anx));
            }
            addRemPeriods(start, end);
        }

        public void addRemPeriods(int start, int end) {
            // Adds one to three REM spans. Each starts 15 to 30 minutes after the previous REM end
            // (or after the sleep start) and lasts 5 to 15 minutes, with its end cut to the sleep
            // end.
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
