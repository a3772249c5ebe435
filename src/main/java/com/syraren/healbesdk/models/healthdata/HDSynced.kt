/*
 * Single flag telling whether a record has been synced.
 */
package com.syraren.healbesdk.models.healthdata

interface HDSynced {
    val synced: Boolean
}
