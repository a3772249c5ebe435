/*
 * Marks a request body that carries an access id as a string.
 */
package com.syraren.healbesdk.serverApi.internal

internal interface BodyAccessId {
    val accessId : String
}
