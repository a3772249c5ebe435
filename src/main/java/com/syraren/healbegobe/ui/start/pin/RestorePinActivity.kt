/*
 * Hosts RestorePinFragment as the single fragment of a OneFragmentActivity, taking its tag from
 * the fragment. start launches it with an explicit intent from any context.
 */
package com.syraren.healbegobe.ui.start.pin

import android.content.Context
import android.content.Intent

import androidx.fragment.app.Fragment

import com.syraren.healbegobe.ui.common.dummy.OneFragmentActivity

class RestorePinActivity : OneFragmentActivity() {
    override fun fragment(): Fragment = RestorePinFragment.instance()

    override fun tag(): String = RestorePinFragment.tag()

    companion object {
        fun start(context: Context) = context.startActivity(Intent(context, RestorePinActivity::class.java))
    }
}
