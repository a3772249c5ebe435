/*
 * Works out whether the paired band is a GoBe3 from its sensor id and MAC. A non-empty sensor id
 * with "30" at characters 4–5 answers true; otherwise the scanner's MAC check decides.
 */
package com.syraren.healbegobe.ui.gobepage

import com.syraren.healbesdk.business_api.SyrarenSdk
import com.syraren.healbesdk.device_api.BLESyrarenScanner

import io.reactivex.Single
import io.reactivex.functions.BiFunction

fun isGoBe3(): Single<Boolean> {
    return Single.zip(
        SyrarenSdk.get().GOBE.sensorId,
        SyrarenSdk.get().GOBE.get().map { it.mac },
        BiFunction { sensorId, mac ->
            if (sensorId.isNotEmpty() && (sensorId.substring(4, 6) == "30"))
                true
            else
                BLESyrarenScanner.isGoBe3(mac)
        }
    )
}
