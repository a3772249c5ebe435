/*
 * Float counterpart of PositiveIntegerAdapter: null or non-positive floats are written as JSON
 * null, and JSON null is read back as 0f.
 */
package com.syraren.healbesdk.business_api.user.data.adapters;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import com.google.gson.stream.MalformedJsonException;

import java.io.IOException;

public class PositiveRealNumberAdapter extends TypeAdapter<Float> {
    @Override
    public void write(JsonWriter out, Float value) throws IOException {
        if (value == null || value <= 0) {
            out.nullValue();
        } else {
            out.value(value);
        }
    }

    @Override
    public Float read(JsonReader in) throws IOException {
        JsonToken token = in.peek();
        switch (token) {
            case NUMBER:
                // Read as double and then narrowed to float, so extra digits are lost, e.g.
                // 70.123456789 becomes about 70.12346; negatives are not rejected.
                return (float) in.nextDouble();
            case NULL:
                in.nextNull();
                return 0f;
            // Strings, booleans, arrays and objects all raise MalformedJsonException.
            default:
                throw new MalformedJsonException("Cannot parse: " + token);
        }
    }
}
