/*
 * Contract that exposes logout as a Completable for implementers.
 */
package com.syraren.healbesdk.business_api

import io.reactivex.Completable

interface UserDelegate {

    fun logout(): Completable
}
