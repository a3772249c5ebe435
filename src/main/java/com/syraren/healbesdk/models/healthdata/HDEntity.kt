/*
 * Stored-record metadata: optional id, optional last update time, deletion flag.
 */
package com.syraren.healbesdk.models.healthdata

interface HDEntity {

    val id: Long?

    val lastUpdate: Long?

    val isDeleted: Boolean
}
