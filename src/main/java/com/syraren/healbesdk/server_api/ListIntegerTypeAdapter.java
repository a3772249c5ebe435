/*
 * Converts between a List<Integer> and JSON that holds a bare number, an array of numbers or null.
 * Writing picks the shortest form: null for a null or empty list, a bare number for one element,
 * an array otherwise. Reading accepts all three and returns a new ArrayList, or null for JSON
 * null. So [5] is written as 5 and read back as [5], while an empty list is written as null and
 * read back as null.
 */
package com.syraren.healbesdk.server_api;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import com.google.gson.stream.MalformedJsonException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class ListIntegerTypeAdapter extends TypeAdapter<List<Integer>> {
  private ListIntegerTypeAdapter() {}

  @Override
  public void write(JsonWriter out, List<Integer> data) throws IOException {
    if (data == null || data.isEmpty()) {
      out.nullValue();
      return;
    }

    if (data.size() == 1) {
      out.value(data.get(0));
    } else {
      out.beginArray();
      for (Integer i : data) {
        out.value(i);
      }
      out.endArray();
    }
  }

  @Override
  public List<Integer> read(JsonReader in) throws IOException {
    // Peeking does not consume the token, so each helper consumes it itself; strings, objects and
    // names are rejected rather than coerced.
    JsonToken next = in.peek();
    switch (next) {
    case NULL:
      return parseAsNull(in);
    case NUMBER:
      return parseAsNumber(in);
    case BEGIN_ARRAY:
      return parseAsArray(in);
    case BEGIN_OBJECT:
    case END_ARRAY:
    case END_OBJECT:
    case NAME:
    case STRING:
    case END_DOCUMENT:
      throw new MalformedJsonException("Cannot parse: " + next);
    default:
      throw new AssertionError(next);
    }
  }

  private List<Integer> parseAsNull(JsonReader in) throws IOException {
    in.nextNull();
    return null;
  }

  private List<Integer> parseAsNumber(JsonReader in) throws IOException {
    final List<Integer> result = new ArrayList<>();
    result.add(in.nextInt());
    return result;
  }

  private List<Integer> parseAsArray(JsonReader in) throws IOException {
    final List<Integer> result = new ArrayList<>();
    in.beginArray();
    while (in.peek() != JsonToken.END_ARRAY) {
      result.add(in.nextInt());
    }
    in.endArray();
    return result;
  }
}
