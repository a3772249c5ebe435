// Stand-in for play-services-fitness (not served): inserts and reads sessions in the local fitness store.
package com.google.android.gms.fitness;

import com.google.android.gms.fitness.request.SessionInsertRequest;
import com.google.android.gms.fitness.request.SessionReadRequest;
import com.google.android.gms.fitness.result.SessionReadResponse;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class SessionsClient {

    private final String packageName;
    private final FitnessStore store;

    SessionsClient(String packageName, FitnessStore store) {
        this.packageName = packageName;
        this.store = store;
    }

    public Task<Void> insertSession(SessionInsertRequest request) {
        // Completes before it returns, unlike the Fit client's asynchronous tasks.
        store.insertSession(packageName, request);
        return Tasks.forResult(null);
    }

    public Task<SessionReadResponse> readSession(SessionReadRequest request) {
        return Tasks.forResult(store.readSessions(packageName, request));
    }
}
