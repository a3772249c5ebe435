package com.syraren.pushes.timber

import android.content.Context
import com.syraren.healbesdk.logger.DBTree

/**
 * Writes the pushes module's log lines to the log database.
 */
class PushesDBTree(context: Context) : DBTree(context) {
    override fun getApplicationId(): String = "com.syraren.pushes"
}
