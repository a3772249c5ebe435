/*
 * Wraps a list of data groups in a JSON upload body and picks its request code from the item
 * class. The private constructor means callers must go through create. create looks the class up
 * in a fixed table and throws when the class has no entry.
 */
package com.syraren.healbesdk.server_api.periodic_data

import com.google.gson.annotations.SerializedName
import com.syraren.healbesdk.server_api.periodic_data.entity.AnxietyLevelData
import com.syraren.healbesdk.server_api.periodic_data.entity.DataGroup
import com.syraren.healbesdk.server_api.periodic_data.entity.FullSummaryData
import com.syraren.healbesdk.server_api.periodic_data.entity.PerMealData
import com.syraren.healbesdk.server_api.periodic_data.entity.ResyncRangeData
import com.syraren.healbesdk.server_api.periodic_data.entity.ShortSummaryData
import com.syraren.healbesdk.server_api.periodic_data.entity.SleepEventOldData
import com.syraren.healbesdk.server_api.periodic_data.entity.SleepEventRawData
import com.syraren.healbesdk.server_api.periodic_data.entity.SleepInfoData
import com.syraren.healbesdk.server_api.periodic_data.entity.UserPressureData
import kotlin.reflect.KClass

/**
 * Gson writes requestCode under "request" and dataGroups under "groups". The type allows null for
 * dataGroups, but create always passes a non-null list.
 */
data class UploadRequest<T : Any> private constructor(
    @SerializedName("request") val requestCode: Int,
    @SerializedName("groups") val dataGroups: List<DataGroup<T>>?
) {
    companion object {

        /**
         * Keys are exact KClass values, so a subclass of a listed type finds no code.
         * SleepEventOldData and SleepEventRawData share code 42.
         */
        private val map = mapOf(
            UserPressureData::class to 24,

            ShortSummaryData::class to 40,
            FullSummaryData::class to 41,
            SleepEventOldData::class to 42,
            SleepEventRawData::class to 42,
            SleepInfoData::class to 43,
            PerMealData::class to 44,
            AnxietyLevelData::class to 72,
            ResyncRangeData::class to 75
        )

        fun <T : Any> create(
            data: List<DataGroup<T>>,
            cls: KClass<T>
        ): UploadRequest<T> {
            // For example, create(groups, AnxietyLevelData::class) yields request 72. A class
            // missing from the table throws IllegalArgumentException naming that class.
            return map[cls]?.let {
                UploadRequest(it, data)
            } ?: throw IllegalArgumentException(
                "Please provide request code for class ${cls.simpleName}"
            )
        }
    }
}
