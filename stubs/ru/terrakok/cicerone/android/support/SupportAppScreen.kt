// Stand-in for Cicerone 5 (ru.terrakok.cicerone): a screen shown as a fragment or started as an activity.
package ru.terrakok.cicerone.android.support

import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment
import ru.terrakok.cicerone.Screen

abstract class SupportAppScreen : Screen() {
    open fun getFragment(): Fragment? = null

    open fun getActivityIntent(context: Context): Intent? = null

    open val fragmentParams: FragmentParams?
        get() = null
}
