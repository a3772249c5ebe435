/*
 * Contract that exposes disconnect as a Completable for implementers.
 */
package com.syraren.healbesdk.business_api

import io.reactivex.Completable

interface WristbandDelegate {

    fun disconnect(): Completable
}
