/*
 * Timber tree that stores log calls in the SQLite log database through LogDBHelper. The
 * constructor scans Timber's planted trees and reuses the helper of the first DBTree that has one,
 * so several trees share one database and its worker threads; only when none is found does it open
 * a new helper. Each log call passes the current thread's name along with the record.
 */
package com.syraren.healbesdk.logger;

import android.content.Context;
import android.util.Log;

import java.io.File;

import timber.log.BaseSyrarenDebugTree;
import timber.log.Timber;

public abstract class DBTree extends BaseSyrarenDebugTree {

    private LogDBHelper dbHelper;

    protected DBTree(Context context) {
        for (Timber.Tree tree : Timber.forest()) {
            if (tree instanceof DBTree) {
                DBTree loggerTree = (DBTree) tree;
                if (loggerTree.getDbHelper() != null) {
                    dbHelper = loggerTree.getDbHelper();
                    break;
                }
            }
        }
        // Can't find initialized database
        if (dbHelper == null) {
            dbHelper = new LogDBHelper(context);
        }
    }

    private LogDBHelper getDbHelper() {
        return dbHelper;
    }

    public String getDBFileName() {
        return dbHelper.getDBFileName();
    }

    public File copyLogTo(File dst) {
        // Blocks the caller until the copy, queued behind earlier log writes on the helper's
        // executor, finishes.
        dbHelper.copyFileTo(dst).blockingAwait();
        return dst;
    }

    @Override
    protected boolean checkPriority(int priority) {
        // Filters out VERBOSE; every other priority is accepted.
        return priority != Log.VERBOSE;
    }

    @Override
    protected void log(int priority, String tag, String message, Throwable t) {
        if (t == null) {
            dbHelper.addLog(tag, message, Thread.currentThread().getName());
        } else {
            dbHelper.addLog(tag, message, Thread.currentThread().getName(), t);
        }
    }

    @Override
    protected boolean isDebug() {
        return true;
    }

    @Override
    protected boolean isLogEnabled() {
        return false;
    }
}
