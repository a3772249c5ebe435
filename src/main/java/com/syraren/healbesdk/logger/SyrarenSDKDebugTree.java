/*
 * Tree without database storage that reports the SDK's package name as its application id and
 * returns false from both isDebug and isLogEnabled.
 */
package com.syraren.healbesdk.logger;

import timber.log.BaseSyrarenDebugTree;

public class SyrarenSDKDebugTree extends BaseSyrarenDebugTree {
    @Override
    protected boolean isDebug() {
        return false;
    }

    @Override
    protected boolean isLogEnabled() {
        return false;
    }

    @Override
    protected String getApplicationId() {
        return "com.syraren.healbesdk";
    }
}
