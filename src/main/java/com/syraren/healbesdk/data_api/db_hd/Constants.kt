/*
 * Shared column names that the weight and weight-goal DAO queries build their SQL from.
 */
package com.syraren.healbesdk.data_api.db_hd

const val COLUMN_SERVER_ID = "server_id"

const val COLUMN_MEASUREMENT_TIME = "measurement_time"

const val COLUMN_LAST_UPDATE = "last_update"

const val COLUMN_DELETED = "deleted"

const val COLUMN_SYNCED = "synced"
