/*
 * Unchecked exception with the fixed message "sensor sync not finished".
 */
package com.syraren.healbesdk.business_api.tasks

internal class SyncNotFinishedException : RuntimeException("sensor sync not finished")
