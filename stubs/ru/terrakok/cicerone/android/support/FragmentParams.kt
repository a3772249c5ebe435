// Stand-in for Cicerone 5 (ru.terrakok.cicerone): a fragment class and its arguments, for screens built from them.
package ru.terrakok.cicerone.android.support

import android.os.Bundle
import androidx.fragment.app.Fragment

class FragmentParams(val fragmentClass: Class<out Fragment>, val arguments: Bundle?)
