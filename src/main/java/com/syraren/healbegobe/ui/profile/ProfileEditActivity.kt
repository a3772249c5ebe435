/*
 * Hosts ProfileEditFragment in a single-fragment activity that slides in from the bottom when
 * started through start and slides back down when finished, so the enter and exit animations
 * mirror each other.
 */
package com.syraren.healbegobe.ui.profile

import android.content.Context
import android.content.Intent
import androidx.core.app.ActivityOptionsCompat
import androidx.fragment.app.Fragment
import com.syraren.healbegobe.R
import com.syraren.healbegobe.ui.common.dummy.OneFragmentActivity

class ProfileEditActivity : OneFragmentActivity() {

    companion object {

        /**
         * just start [ProfileEditActivity]
         */
        fun start(context: Context) {
            context.startActivity(
                Intent(context, ProfileEditActivity::class.java),
                ActivityOptionsCompat.makeCustomAnimation(
                    context, R.anim.from_bottom_in, android.R.anim.fade_out
                ).toBundle()
            )
        }
    }

    override fun tag() = ProfileEditFragment::class.java.name

    override fun fragment(): Fragment = ProfileEditFragment.instance()

    override fun finish() {
        super.finish()
        // Must follow super.finish() so this transition replaces the default exit animation.
        overridePendingTransition(android.R.anim.fade_in, R.anim.from_bottom_out)
    }

}
