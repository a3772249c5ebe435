// Stand-in for play-services-fitness (not served): the local store behind the clients, one per signed-in account.
package com.google.android.gms.fitness;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.DataSource;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.data.Session;
import com.google.android.gms.fitness.request.DataDeleteRequest;
import com.google.android.gms.fitness.request.DataReadRequest;
import com.google.android.gms.fitness.request.DataUpdateRequest;
import com.google.android.gms.fitness.request.SessionInsertRequest;
import com.google.android.gms.fitness.request.SessionReadRequest;
import com.google.android.gms.fitness.result.DataReadResponse;
import com.google.android.gms.fitness.result.SessionReadResponse;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

final class FitnessStore {

    private static final Map<String, FitnessStore> STORES = new HashMap<>();

    private final List<DataPoint> points = new ArrayList<>();
    private final List<Session> sessions = new ArrayList<>();

    /**
     * Data is held only in this process's memory, one store per account email with a null account
     * sharing one store, unlike Google Fit, which keeps it in the user's Google account.
     */
    static synchronized FitnessStore of(GoogleSignInAccount account) {
        String key = account == null ? "" : String.valueOf(account.getEmail());
        FitnessStore store = STORES.get(key);
        if (store == null) {
            store = new FitnessStore();
            STORES.put(key, store);
        }
        return store;
    }

    private static long start(DataPoint p) { return p.getStartTime(TimeUnit.NANOSECONDS); }

    private static long end(DataPoint p) { return p.getEndTime(TimeUnit.NANOSECONDS); }

    synchronized void insert(DataSet set) {
        for (DataPoint p : set.getDataPoints()) points.add(p.copyFrom(p.getDataSource()));
    }

    synchronized DataReadResponse read(DataReadRequest request) {
        long from = request.getStartTime(TimeUnit.NANOSECONDS);
        long to = request.getEndTime(TimeUnit.NANOSECONDS);
        Map<DataType, DataSet> byType = new LinkedHashMap<>();
        for (DataType type : request.getDataTypes()) {
            List<DataPoint> found = new ArrayList<>();
            for (DataPoint p : points) {
                if (p.getDataType() == type && start(p) <= to && end(p) >= from) found.add(p);
            }
            DataSource merged = new DataSource.Builder().setDataType(type).setType(DataSource.TYPE_DERIVED).build();
            byType.put(type, DataSet.ofReadPoints(merged, limited(found, request.getLimit())));
        }
        Map<DataSource, DataSet> bySource = new LinkedHashMap<>();
        for (DataSource source : request.getDataSources()) {
            List<DataPoint> found = new ArrayList<>();
            for (DataPoint p : points) {
                if (p.getDataSource().equals(source) && start(p) <= to && end(p) >= from) found.add(p);
            }
            List<DataPoint> result = limited(found, request.getLimit());
            bySource.put(source, DataSet.ofReadPoints(source, result));
            if (!byType.containsKey(source.getDataType())) {
                byType.put(source.getDataType(), DataSet.ofReadPoints(source, result));
            }
        }
        return new DataReadResponse(byType, bySource);
    }

    /** In time order; with a limit, only the most recent points. */
    private static List<DataPoint> limited(List<DataPoint> found, int limit) {
        found.sort(Comparator.comparingLong(FitnessStore::end));
        if (limit > 0 && found.size() > limit) return new ArrayList<>(found.subList(found.size() - limit, found.size()));
        return found;
    }

    /** Each point of the set replaces the point of the same source at the same time. */
    synchronized void update(DataUpdateRequest request) {
        for (DataPoint p : request.getDataSet().getDataPoints()) {
            Iterator<DataPoint> it = points.iterator();
            while (it.hasNext()) {
                DataPoint old = it.next();
                if (old.getDataSource().equals(p.getDataSource()) && start(old) == start(p) && end(old) == end(p)) it.remove();
            }
            points.add(p.copyFrom(p.getDataSource()));
        }
    }

    /** Deletes points that start in [start, end) and end by end: of the listed types (this app's only) or sources. */
    synchronized void delete(String packageName, DataDeleteRequest request) {
        long from = request.getStartTime(TimeUnit.NANOSECONDS);
        long to = request.getEndTime(TimeUnit.NANOSECONDS);
        Iterator<DataPoint> it = points.iterator();
        while (it.hasNext()) {
            DataPoint p = it.next();
            boolean inInterval = start(p) >= from && start(p) < to && end(p) <= to;
            boolean ownType = request.getDataTypes().contains(p.getDataType())
                    && packageName.equals(p.getDataSource().getAppPackageName());
            if (inInterval && (ownType || request.getDataSources().contains(p.getDataSource()))) it.remove();
        }
    }

    synchronized void insertSession(String packageName, SessionInsertRequest request) {
        sessions.add(request.getSession().insertedBy(packageName));
        for (DataSet set : request.getDataSets()) insert(set);
    }

    /** Sessions overlapping the interval; sleep sessions only when asked for, other apps' only when asked for. */
    synchronized SessionReadResponse readSessions(String packageName, SessionReadRequest request) {
        long from = request.getStartTime(TimeUnit.NANOSECONDS);
        long to = request.getEndTime(TimeUnit.NANOSECONDS);
        List<Session> found = new ArrayList<>();
        for (Session s : sessions) {
            long start = s.getStartTime(TimeUnit.NANOSECONDS);
            long end = s.isOngoing() ? Long.MAX_VALUE : s.getEndTime(TimeUnit.NANOSECONDS);
            if (start > to || end < from) continue;
            if ("sleep".equals(s.getActivity()) && !request.includesSleepSessions()) continue;
            if (!request.readsFromAllApps() && !packageName.equals(s.getAppPackageName())) continue;
            found.add(s);
        }
        found.sort(Comparator.comparingLong(s -> s.getStartTime(TimeUnit.NANOSECONDS)));
        return new SessionReadResponse(found);
    }
}
