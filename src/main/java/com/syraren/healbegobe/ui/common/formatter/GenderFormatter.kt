package com.syraren.healbegobe.ui.common.formatter

import android.content.Context
import com.syraren.healbegobe.ui.common.resourcehelper.UnitResourceHelper
import com.syraren.healbesdk.business_api.user.data.SyrarenUser

object GenderFormatter {

    @JvmStatic
    fun getGender(context: Context, user: SyrarenUser): String {
        return UnitResourceHelper.gender(context, user.sex)
    }
}
