package com.syraren.healbegobe.main.userdata.storage.entity

import kotlinx.serialization.Required
import kotlinx.serialization.Serializable

@Serializable
class DashboardSettings {

    var version: Long = 0L
        private set

    /**
     * Required makes the list always encoded, even when it is empty.
     */
    @Required
    private val hiddenCards: MutableList<Int> = ArrayList()

    /**
     * Returns this so calls can be chained.
     */
    fun setVersion(version: Long): DashboardSettings {
        this.version = version
        return this
    }

    fun addToIgnoreList(version: Int, id: Byte): DashboardSettings {
        // both values are packed into a single key: version in the upper bits, id in the low byte
        val key = (version shl 8) + id

        // For example, version 2 and id 5 give key 517. A key already present is not added again.
        if (!hiddenCards.contains(key)) {
            hiddenCards.add(key)
        }
        return this
    }

    fun isIgnoring(version: Int, id: Byte): Boolean {
        val key = (version shl 8) + id
        return hiddenCards.contains(key)
    }

}
