/*
 * Immutable HDBatteryLevel sample holding a level and a charging flag, which can be copied from
 * any HDBatteryLevel implementation.
 */
package com.syraren.healbesdk.data_api.db_hd.models.sample

import com.syraren.healbesdk.models.healthdata.HDBatteryLevel

data class DbBatteryLevel(
	override val id: Long?,
	override val lastUpdate: Long?,
	override val isDeleted: Boolean,
	override val srcId: String,
	override val sourceType: Int,
	override val identity: String,
	override val isManually: Boolean,
	override val sensorId: String,
	override val startTime: Long,
	override val endTime: Long,
	override val level: Int,
	override val isCharging: Boolean) :
	HDBatteryLevel {

	/**
	 * Copies all twelve properties, with isCharging last; data-class equality compares every one
	 * of them, so copies that differ only in id or lastUpdate are unequal.
	 */
	constructor(bl: HDBatteryLevel) :
		this( bl.id, bl.lastUpdate, bl.isDeleted, bl.srcId, bl.sourceType, bl.identity, bl.isManually, bl.sensorId, bl.startTime, bl.endTime, bl.level, bl.isCharging )
}
