/*
 * Hosts the GoBe page, supplying GoBePageFragment.instance() as its single fragment and "gobe" as
 * the tag.
 */
package com.syraren.healbegobe.ui.gobepage

import androidx.fragment.app.Fragment
import com.syraren.healbegobe.ui.common.dummy.OneFragmentActivity

class GoBePageActivity : OneFragmentActivity() {

    override fun fragment(): Fragment = GoBePageFragment.instance()

    override fun tag(): String = "gobe"
}
