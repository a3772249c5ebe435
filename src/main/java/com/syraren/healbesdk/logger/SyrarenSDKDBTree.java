/*
 * Database-backed log tree that reports the SDK's package name as its application id.
 */
package com.syraren.healbesdk.logger;

import android.content.Context;

public class SyrarenSDKDBTree extends DBTree {


    public SyrarenSDKDBTree(Context context) {
        super(context);
    }

    @Override
    protected String getApplicationId() {
        return "com.syraren.healbesdk";
    }
}
