// Stand-in for play-services-fitness (not served): the data points of one source.
package com.google.android.gms.fitness.data;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class DataSet {

    private final DataSource dataSource;
    private final List<DataPoint> dataPoints;

    private DataSet(DataSource dataSource, List<DataPoint> dataPoints) {
        this.dataSource = dataSource;
        this.dataPoints = dataPoints;
    }

    public static DataSet create(DataSource dataSource) { return new DataSet(dataSource, new ArrayList<>()); }

    public static Builder builder(DataSource dataSource) { return new Builder(dataSource); }

    /** A read result: points of one type that may come from several sources. */
    public static DataSet ofReadPoints(DataSource dataSource, List<DataPoint> points) {
        // This factory is not part of the Fit DataSet API. Unlike add, it keeps points from any
        // source without checking them against this set's source.
        return new DataSet(dataSource, new ArrayList<>(points));
    }

    public DataSource getDataSource() { return dataSource; }

    public DataType getDataType() { return dataSource.getDataType(); }

    public List<DataPoint> getDataPoints() { return Collections.unmodifiableList(dataPoints); }

    public boolean isEmpty() { return dataPoints.isEmpty(); }

    public void add(DataPoint point) { dataPoints.add(checked(dataSource, point)); }

    private static DataPoint checked(DataSource source, DataPoint point) {
        if (!source.equals(point.getDataSource())) {
            throw new IllegalArgumentException("Data point " + point + " does not belong to " + source);
        }
        return point;
    }

    @Override
    public String toString() { return "DataSet{" + dataSource + " " + dataPoints + "}"; }

    public static final class Builder {
        private final DataSource dataSource;
        private final List<DataPoint> dataPoints = new ArrayList<>();

        private Builder(DataSource dataSource) { this.dataSource = dataSource; }

        public Builder add(DataPoint point) {
            dataPoints.add(checked(dataSource, point));
            return this;
        }

        public Builder addAll(Iterable<DataPoint> points) {
            for (DataPoint point : points) add(point);
            return this;
        }

        public DataSet build() { return new DataSet(dataSource, new ArrayList<>(dataPoints)); }
    }
}
