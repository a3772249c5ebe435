/*
 * Static helper that treats null or zero-length text as empty.
 */
package xyz.evtabex.utils;

public class Utils {

    public static boolean isEmpty(CharSequence string) {
        // The null check comes first, so length() never runs on null.
        return string == null || string.length() == 0;
    }
}
