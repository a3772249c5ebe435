/*
 * Gives a snackbar's view height minus the navigation bar height, floored at zero; a null snackbar
 * or view gives zero.
 */
package com.syraren.healbegobe.ui.common

import com.google.android.material.snackbar.Snackbar

object SnackbarUtils {
    fun getHeight(snackbar: Snackbar?) = (snackbar?.view?.let {
        val offset = ActivityWindowManager.getNavigationBarHeight(it.context)
        (it.height - offset).let {
            if (it >= 0) it else 0
        }
    } ?: 0)
}
