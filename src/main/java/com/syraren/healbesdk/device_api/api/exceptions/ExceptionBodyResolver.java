/*
 * Builds readable exception messages by finding, through reflection, which public numeric
 * constants of the API constant classes equal a command code. The one-argument object form reads
 * the object's public cmd field and hands off to the two-argument form. That form scans the
 * constants and prints the code in hex, the matching names and the object's text.
 */
package com.syraren.healbesdk.device_api.api.exceptions;

import com.syraren.healbesdk.device_api.api.ApiConstants;
import com.syraren.healbesdk.device_api.api.structures.HBControlCmd;
import com.syraren.healbesdk.device_api.api.structures.generics.ApiGenericConstants;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

final class ExceptionBodyResolver {

    /**
     * Every public field of the five constant classes is scanned on each call. All equal constants
     * are listed, joined by OR, and no match leaves empty parentheses, so 15 with two matches
     * yields "cmd = 0xF (A OR B), ...".
     */
    public static String desc(Object data, int hash) {
        final List<Field> fields = new ArrayList<>();
        fields.addAll(Arrays.asList(ApiGenericConstants.class.getFields()));
        fields.addAll(Arrays.asList(ApiConstants.class.getFields()));
        fields.addAll(Arrays.asList(HBControlCmd.class.getFields()));
        fields.addAll(Arrays.asList(ApiGenericConstants.Alarms.class.getFields()));
        fields.addAll(Arrays.asList(ApiGenericConstants.Sleep2.class.getFields()));

        final StringBuilder builder = new StringBuilder();

        for (Field field : fields) {
            int val = -1;
            try {
                // For static fields the instance passed is ignored; instance fields or types that
                // cannot widen to int throw here and keep -1.
                val = field.getInt(new Object());
            } catch (Exception ignored) {
            }
            boolean found = (field.getType().equals(byte.class) ||
                    field.getType().equals(int.class) ||
                    field.getType().equals(long.class)) && val == hash;

            if (found) {
                if (builder.length() != 0) builder.append(" OR ");
                builder.append(field.getName());
            }
        }

        // A negative byte code widens to a negative int, so -128 prints as FFFFFF80.
        return "cmd = 0x" + Integer.toHexString(hash).toUpperCase() + " ("
                + builder.toString()
                + "), " + (data == null ? "" : data.toString());
    }

    /**
     * Yields only the code and names, with nothing after the trailing comma.
     */
    public static String desc(byte cmd_id) {
        return desc(null, cmd_id);
    }

    public static String desc(Object data) {
        // data must be non-null, since getClass is called on it directly.
        final Class<?> aClass = data.getClass();
        Field t = null;
        int hash = 0;

        try {
            t = aClass.getField("cmd");
            hash = t.getInt(data);
        } catch (Exception ignored) {
        }

        // With no public int-readable cmd field, or a cmd of 0, the message is just the object's
        // toString.
        return (t == null || hash == 0) ? data.toString() : desc(data, hash);
    }
}
