/*
 * Single-moment event identified by an integer type, with entity and source.
 */
package com.syraren.healbesdk.models.healthdata

interface HDEvent : HDMeasurement, HDEntity, HDSource {
    val eventType: Int
}
