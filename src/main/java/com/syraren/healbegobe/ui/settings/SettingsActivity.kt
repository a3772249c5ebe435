/*
 * Hosts SettingsFragment as the single fragment of this activity, under the tag "Settings".
 */
package com.syraren.healbegobe.ui.settings

import androidx.fragment.app.Fragment

import com.syraren.healbegobe.ui.common.dummy.OneFragmentActivity

class SettingsActivity : OneFragmentActivity() {

    override fun fragment(): Fragment = SettingsFragment()

    override fun tag(): String = "Settings"
}
