/*
 * Base for quick-start screens: on every resume it asks the first of its view models, if there is
 * one, to recheck permissions.
 */
package com.syraren.healbegobe.ui.quickStart

import com.syraren.healbegobe.presentation.componentViewModel.quickStart.BaseQuickStartViewModel
import com.syraren.healbegobe.ui.common.base.BaseVMFragment

abstract class BaseQuickStartFragment : BaseVMFragment() {

    abstract override val viewModels: List<BaseQuickStartViewModel>

    override fun onResume() {
        super.onResume()
        viewModels.firstOrNull()?.checkPermissions()
    }

}
