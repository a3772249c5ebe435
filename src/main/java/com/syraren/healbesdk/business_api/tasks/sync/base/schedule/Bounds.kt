/*
 * Pairs a start and an end index as two read-only Long values.
 */
package com.syraren.healbesdk.business_api.tasks.sync.base.schedule

class Bounds(val startIndex: Long, val endIndex: Long)
