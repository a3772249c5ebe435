/*
 * Names of the two tables and their columns, shared by LogDBHelper's schema and inserts;
 * Logs.INDEX names an index that the schema setup only drops.
 */
package com.syraren.healbesdk.logger;

public interface LogsContract{

    interface Logs {
        String TABLE = "logs";
        String KEY_TIME = "Time";
        String KEY_TAG = "Tag";
        String KEY_TEXT = "Text";
        String KEY_ERROR = "Error";
        String KEY_THREAD = "Thread";
        String INDEX = "log";
    }

    interface App {
        String TABLE = "apps";
        String KEY_TIME = "Time";
        String KEY_PACKAGE = "Package";
        String KEY_NAME = "Name";
        String KEY_VERSION = "Version";
        String KEY_BUILD = "Build";
    }
}
