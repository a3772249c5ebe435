/*
 * Gives subclasses the root content view id as their fragment container.
 */
package com.syraren.healbegobe.ui.common.dummy

import com.syraren.healbegobe.ui.common.base.BaseActivity

abstract class ContainerActivity : BaseActivity() {

    fun containerId() = android.R.id.content
}
