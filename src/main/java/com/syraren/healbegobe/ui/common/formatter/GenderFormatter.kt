/*
 * Turns a user's sex into display text through the gender resource helper.
 */
package com.syraren.healbegobe.ui.common.formatter

import android.content.Context
import com.syraren.healbegobe.ui.common.resourcehelper.gender
import com.syraren.healbesdk.business_api.user.data.SyrarenUser

object GenderFormatter {

    @JvmStatic
    fun getGender(context: Context, user: SyrarenUser): String {
        return gender(context, user.sex)
    }
}
