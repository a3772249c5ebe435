/*
 * Shared base for the quick-start view models: it resolves the QuickStartRouter from the Koin
 * scope named by scopeId, or "quick_start_scope" when scopeId is null, and passes the disposables
 * returned by the permission and close routes to onDestroyDispose.
 */
package com.syraren.healbegobe.presentation.componentViewModel.quickStart

import com.syraren.healbegobe.main.util.Bluetooth
import com.syraren.healbegobe.presentation.componentViewModel.BaseViewModel
import com.syraren.healbegobe.presentation.routers.QuickStartRouter

abstract class BaseQuickStartViewModel : BaseViewModel() {

    protected val router
        get() = getKoin()
            .getScope(scopeId ?: "quick_start_scope")
            .get<QuickStartRouter>()

    open fun checkPermissions() {
        if (!Bluetooth.hasAllBluetoothPermission) {
            onDestroyDispose(router.needPermissions(this))
        }
    }

    open fun close() {
        onDestroyDispose(router.close(this))
    }

}
