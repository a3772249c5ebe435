package com.syraren.healbesdk.business_api.alarms.commands

import com.syraren.healbesdk.data_api.db.models.Alarm
import io.reactivex.functions.Consumer

/**
 * Single command for change internal sdk alarms list.
 */
interface AlarmCommand : Consumer<MutableList<Alarm>> {
    /**
     * Commands edit the passed list in place; an exception means the change was rejected.
     */
    @Throws(Exception::class)
    override fun accept(alarms: MutableList<Alarm>)
}
