/*
 * Holds one article decoded from JSON, keeping the raw date as a Long produced by
 * ArticleModelDateSerializer and converting it to a Date through getDate on every read.
 */
package com.syraren.articles.models

import com.syraren.healbesdk.utils.dateutil.getDate
import java.util.Date
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ArticleModel(
    val anons: String,
    @SerialName("date")
    @Serializable(with = ArticleModelDateSerializer::class)
    private val _date: Long,
    val id: Int,
    private val tag: String,
    val thumb: String?,
    val title: String,
    val url: String,
): ArticleDataType {

    val date: Date get() = getDate(_date)

    companion object {
        // Date pattern the serializer uses for string date values.
        val DATE_FORMAT = "yyyy-MM-dd HH:mm:ss"
    }
}
