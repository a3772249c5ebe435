/*
 * Immutable HDAnxiety sample whose secondary constructor copies any HDAnxiety implementation into
 * this concrete data class.
 */
package com.syraren.healbesdk.data_api.db_hd.models.sample

import com.syraren.healbesdk.models.healthdata.HDAnxiety

data class DbAnxiety(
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
	override val level: Int) :
	HDAnxiety {

	/**
	 * Arguments are positional and must follow the primary parameter order; swapped same-typed
	 * ones, such as startTime and endTime, would still compile.
	 */
	constructor(at: HDAnxiety) :
		this( at.id, at.lastUpdate, at.isDeleted, at.srcId, at.sourceType, at.identity, at.isManually, at.sensorId, at.startTime, at.endTime, at.level )
}
