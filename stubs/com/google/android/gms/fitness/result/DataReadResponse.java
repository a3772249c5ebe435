// Stand-in for play-services-fitness (not served): the data sets a read returned, per type and per source.
package com.google.android.gms.fitness.result;

import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.DataSource;
import com.google.android.gms.fitness.data.DataType;

import java.util.Map;

public final class DataReadResponse {

    private final Map<DataType, DataSet> byType;
    private final Map<DataSource, DataSet> bySource;

    public DataReadResponse(Map<DataType, DataSet> byType, Map<DataSource, DataSet> bySource) {
        this.byType = byType;
        this.bySource = bySource;
    }

    /** All points of a type that was read, whatever their source. */
    public DataSet getDataSet(DataType dataType) {
        DataSet set = byType.get(dataType);
        if (set == null) throw new IllegalArgumentException(dataType.getName() + " was not requested");
        return set;
    }

    public DataSet getDataSet(DataSource dataSource) {
        DataSet set = bySource.get(dataSource);
        if (set == null) throw new IllegalArgumentException(dataSource + " was not requested");
        return set;
    }
}
