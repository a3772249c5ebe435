/*
 * Lets a screen react when the connection snackbar appears or disappears.
 */
package com.syraren.healbegobe.ui.graph.sleep

interface WBConnectionBehavior {
    fun snackBarShown(height: Int)

    fun snackBarDismissed(height: Int)
}
