/*
 * Splits network records into one DataGroup per sensor, optionally stamping each group with its
 * earliest record timestamp, and prints a summary.
 */
package com.syraren.healbesdk.serverApi.internal.requests

import com.syraren.healbesdk.serverApi.periodicData.entity.DataGroup
import com.syraren.healbesdk.serverApi.periodicData.entity.NetworkRecord

inline fun <reified Item : NetworkRecord> createDataGroups(items: List<Item>, withEarliestTimestamp: Boolean = false): List<DataGroup<Item>> {
    // groupBy keeps first-seen order, so sensors B, A, B give groups B then A, and empty input
    // gives no groups.
    val listById = items.groupBy { it.sensorId }
    // resyncAfter is the group's minimum recordTimestamp only when requested, otherwise null.
    return listById.entries
            .map { (sensorId, itemsById) ->
                DataGroup(
                        sensorId = sensorId,
                        items = itemsById,
                        resyncAfter = if (withEarliestTimestamp) itemsById.minOfOrNull { it.recordTimestamp } else null
                )
            }.also { groups ->
                print("From ${items.size} ${Item::class.simpleName ?: ""}, created " +
                        "${groups.size} groups${if (withEarliestTimestamp) " with resync" else ""}:" +
                        " $groups")
            }
}
