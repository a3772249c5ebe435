// Stand-in for play-services-fitness (not served): the data types the Google Fit module reads and writes.
package com.google.android.gms.fitness.data;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class DataType {

    public static final DataType TYPE_STEP_COUNT_DELTA = new DataType("com.google.step_count.delta", "activity", Field.FIELD_STEPS);
    public static final DataType TYPE_CALORIES_EXPENDED = new DataType("com.google.calories.expended", "activity", Field.FIELD_CALORIES);
    public static final DataType TYPE_ACTIVITY_SEGMENT = new DataType("com.google.activity.segment", "activity", Field.FIELD_ACTIVITY);
    public static final DataType TYPE_HEART_RATE_BPM = new DataType("com.google.heart_rate.bpm", "body", Field.FIELD_BPM);
    public static final DataType TYPE_WEIGHT = new DataType("com.google.weight", "body", Field.FIELD_WEIGHT);
    public static final DataType TYPE_HEIGHT = new DataType("com.google.height", "body", Field.FIELD_HEIGHT);
    /**
     * This type has two fields here. The Fit nutrition type also has a food item field.
     */
    public static final DataType TYPE_NUTRITION = new DataType("com.google.nutrition", "nutrition", Field.FIELD_NUTRIENTS, Field.FIELD_MEAL_TYPE);
    public static final DataType TYPE_SLEEP_SEGMENT = new DataType("com.google.sleep.segment", "sleep", Field.FIELD_SLEEP_SEGMENT_TYPE);

    private final String name;
    private final String scopeGroup;
    private final List<Field> fields;

    private DataType(String name, String scopeGroup, Field... fields) {
        this.name = name;
        this.scopeGroup = scopeGroup;
        this.fields = Collections.unmodifiableList(Arrays.asList(fields));
    }

    public String getName() { return name; }

    public List<Field> getFields() { return fields; }

    /** The part of the fitness OAuth scope that grants access to this type ("activity", "body", ...). */
    public String getScopeGroup() { return scopeGroup; }

    @Override
    public String toString() { return "DataType{" + name + "}"; }
}
