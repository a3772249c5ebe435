/*
 * Loads dashboard preferences into the view on every attach and lets the view add an entry to the
 * ignore list. Both the read and the write go through the injected local store on scheduler.
 */
package com.syraren.healbegobe.presentation.presenters

import com.syraren.healbegobe.main.userdata.storage.SyrarenLocalStore
import com.syraren.healbegobe.presentation.presenters.base.BasePresenter
import com.syraren.healbegobe.presentation.views.DashboardSettingsView
import io.reactivex.android.schedulers.AndroidSchedulers
import moxy.InjectViewState
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import timber.log.Timber

@InjectViewState
class DashboardSettingsPresenter : BasePresenter<DashboardSettingsView>(),
    KoinComponent {

    private val storage: SyrarenLocalStore by inject()

    override fun attachView(view: DashboardSettingsView) {
        super.attachView(view)
        loadDashboardSettings()
    }

    private fun loadDashboardSettings() {
        // The preferences are read on scheduler and delivered to the view on the main thread. The
        // subscription is tied to detach.
        storage.dashboardPrefs
            .subscribeOn(scheduler)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ viewState.setDashboardSettings(it) }, { Timber.e(it) })
            .onDetachDisposable()
    }

    /**
     * Reads the current preferences, builds an updated copy with addToIgnoreList and writes it
     * back. Nothing here pushes the new value to the view.
     */
    fun addToIgnore(recordType: Int, fc: Byte) {
        storage.dashboardPrefs
            .flatMapCompletable {
                storage.setDashboardPrefs(it.addToIgnoreList(recordType, fc))
            }
            .subscribeOn(scheduler)
            .unsubscribeOnDetach()
    }
}
