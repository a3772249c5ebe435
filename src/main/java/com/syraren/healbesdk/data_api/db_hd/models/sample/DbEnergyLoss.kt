/*
 * Immutable HDEnergyLoss sample that pairs a Double out with an activityType code for the span
 * from startTime to endTime, built directly or copied from any HDEnergyLoss.
 */
package com.syraren.healbesdk.data_api.db_hd.models.sample

import com.syraren.healbesdk.models.healthdata.HDEnergyLoss

data class DbEnergyLoss(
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
	override val out: Double,
	override val activityType: Int) :
	com.syraren.healbesdk.models.healthdata.HDEnergyLoss {

	/**
	 * Copies field by field, so the source's values, including a null id or lastUpdate, carry over
	 * unchanged.
	 */
	constructor(el: HDEnergyLoss) :
		this( el.id, el.lastUpdate, el.isDeleted, el.srcId, el.sourceType, el.identity, el.isManually, el.sensorId, el.startTime, el.endTime, el.out, el.activityType )
}
