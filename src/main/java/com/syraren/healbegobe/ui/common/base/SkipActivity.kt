/*
 * Abstract base for container activities that offer a skip action with a button label supplied by
 * each subclass.
 */
package com.syraren.healbegobe.ui.common.base

import androidx.annotation.StringRes
import com.syraren.healbegobe.ui.common.dummy.ContainerActivity

abstract class SkipActivity : ContainerActivity() {

    abstract fun skip()

    @StringRes
    abstract fun skipButtonTextResource(): Int
}
