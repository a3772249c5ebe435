/*
 * Gson adapter for Integer fields that treats zero and below as absent: write emits JSON null for
 * them, and read turns JSON null back into 0.
 */
package com.syraren.healbesdk.business_api.user.data.adapters;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import com.google.gson.stream.MalformedJsonException;

import java.io.IOException;

public class PositiveIntegerAdapter extends TypeAdapter<Integer> {
    @Override
    public void write(JsonWriter out, Integer value) throws IOException {
        // Both null and non-positive values, e.g. 0 or -3, become null, so 0 round-trips as null
        // and then 0.
        if (value == null || value <= 0) {
            out.nullValue();
        } else {
            out.value(value);
        }
    }

    @Override
    public Integer read(JsonReader in) throws IOException {
        JsonToken token = in.peek();
        switch (token) {
            // Read does not check the sign: -5 in the JSON comes back as -5, and a non-integral
            // number such as 1.5 makes nextInt fail.
            case NUMBER:
                return in.nextInt();
            case NULL:
                in.nextNull();
                return 0;
            default:
                throw new MalformedJsonException("Cannot parse: " + token);
        }
    }
}
