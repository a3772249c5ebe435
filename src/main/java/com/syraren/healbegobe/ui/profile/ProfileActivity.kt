package com.syraren.healbegobe.ui.profile

import androidx.fragment.app.Fragment

import com.syraren.healbegobe.ui.common.dummy.OneFragmentActivity

class ProfileActivity : OneFragmentActivity() {
    override fun fragment(): Fragment = ProfileFragment.instance()

    override fun tag(): String = "Profile"

    /**
     * Empty override, so this activity does no tint setup of its own.
     */
    override fun initTint() {}
}
