// Stand-in for play-services-fitness (not served): reads and writes data points in the local fitness store.
package com.google.android.gms.fitness;

import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.request.DataDeleteRequest;
import com.google.android.gms.fitness.request.DataReadRequest;
import com.google.android.gms.fitness.request.DataUpdateRequest;
import com.google.android.gms.fitness.result.DataReadResponse;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class HistoryClient {

    private final String packageName;
    private final FitnessStore store;

    HistoryClient(String packageName, FitnessStore store) {
        this.packageName = packageName;
        this.store = store;
    }

    public Task<DataReadResponse> readData(DataReadRequest request) {
        // Returns a task that is already complete, unlike the Fit client, whose tasks complete
        // asynchronously.
        return Tasks.forResult(store.read(request));
    }

    public Task<Void> insertData(DataSet dataSet) {
        store.insert(dataSet);
        return Tasks.forResult(null);
    }

    public Task<Void> updateData(DataUpdateRequest request) {
        store.update(request);
        return Tasks.forResult(null);
    }

    public Task<Void> deleteData(DataDeleteRequest request) {
        store.delete(packageName, request);
        return Tasks.forResult(null);
    }
}
