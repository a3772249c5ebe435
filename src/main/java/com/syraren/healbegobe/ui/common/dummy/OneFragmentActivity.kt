/*
 * Hosts one fragment supplied by subclasses, placing it into the root content view during
 * onCreate, and only when sdkInitialized is true.
 */
package com.syraren.healbegobe.ui.common.dummy

import android.os.Bundle
import androidx.fragment.app.Fragment

abstract class OneFragmentActivity : ContainerActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if (sdkInitialized) {
            placeFragment()
        }
    }

    private fun placeFragment() {
        val fragmentManager = supportFragmentManager
        val fragment = fragmentManager.findFragmentByTag(tag())

        // A fragment already found under tag(), such as one restored after recreation, is kept
        // rather than replaced.
        if (fragment == null) {
            val transaction = supportFragmentManager.beginTransaction()

            transaction.replace(containerId(), fragment(), tag())
            transaction.commit()
        }

    }

    protected abstract fun fragment(): Fragment

    protected abstract fun tag(): String

}
