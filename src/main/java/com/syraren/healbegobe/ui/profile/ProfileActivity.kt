/*
 * Hosts ProfileFragment as the single fragment of this activity, under the tag "Profile".
 */
package com.syraren.healbegobe.ui.profile

import androidx.fragment.app.Fragment

import com.syraren.healbegobe.ui.common.dummy.OneFragmentActivity

class ProfileActivity : OneFragmentActivity() {
    override fun fragment(): Fragment = ProfileFragment()

    override fun tag(): String = "Profile"
}
