/*
 * Supplies the Google Fit application id to the base database log tree.
 */
package com.syraren.googlefit

import android.content.Context
import com.syraren.healbesdk.logger.DBTree

class GoogleFitDBTree(context: Context) : DBTree(context) {
    override fun getApplicationId(): String = "com.syraren.googlefit"
}
