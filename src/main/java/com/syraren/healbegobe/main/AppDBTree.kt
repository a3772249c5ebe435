/*
 * Gives the SDK's database logging tree an application id, taken from the package that holds the
 * generated BuildConfig class.
 */
package com.syraren.healbegobe.main

import android.content.Context
import com.syraren.healbegobe.BuildConfig
import com.syraren.healbesdk.logger.DBTree

class AppDBTree(context: Context) : DBTree(context) {
    private val applicationId: String = BuildConfig::class.java.`package`?.name
        ?: throw IllegalArgumentException("Package can not be null")

    override fun getApplicationId(): String = applicationId
}
