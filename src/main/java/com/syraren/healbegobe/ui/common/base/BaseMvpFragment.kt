/*
 * Base fragment for Moxy presenters that gives the host activity's scope id to its presenters and
 * rebuilds itself when the system language changes. onCreate registers a one-shot lifecycle
 * observer that copies BaseActivity.scopeId into each presenter. onConfigurationChanged compares
 * the new language with the stored previous one and calls reload to detach and reattach the
 * fragment.
 */
package com.syraren.healbegobe.ui.common.base

import android.content.res.Configuration
import android.os.Bundle
import androidx.core.os.ConfigurationCompat
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.syraren.healbegobe.main.userdata.storage.SyrarenLocalStore
import com.syraren.healbegobe.main.util.LocaleManager
import com.syraren.healbegobe.presentation.presenters.base.BasePresenter
import com.syraren.healbegobe.ui.common.formatter.currentLocale
import moxy.MvpAppCompatFragment
import org.koin.android.ext.android.inject

open class BaseMvpFragment : MvpAppCompatFragment(), LifecycleObserver {

    protected val storage: SyrarenLocalStore by inject()


    /**
     * Subclasses override this to expose their presenters; with the default empty list no scope id
     * is handed out.
     */
    protected open val presenters: List<BasePresenter<*>>
        get() = emptyList()

    // Passes the hosting activity's scope id to the presenters once, on creation
    private val setScopeIdObserver: DefaultLifecycleObserver = object : DefaultLifecycleObserver {
        override fun onCreate(owner: LifecycleOwner) {
            // Removing itself first makes the callback run once; a host that is not a
            // BaseActivity, or a null scopeId, leaves the presenters unchanged.
            lifecycle.removeObserver(this)
            val scopeId = (activity as? BaseActivity)?.scopeId ?: return
            presenters.forEach { it.scopeId = scopeId }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        lifecycle.addObserver(setScopeIdObserver)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        // The new configuration's first locale is null when its list is empty, and then the
        // language falls back to the activity's current locale.
        val newLocale = ConfigurationCompat.getLocales(newConfig)[0]
        activity?.let {
            val currentLocale: String =
                newLocale?.language ?: it.currentLocale.language
            LocaleManager.onAttach(it, currentLocale)
        }

        // With stored previousLanguage "en" and a new config in "de", this reloads; a null
        // newLocale reloads unless previousLanguage is also null.
        if (storage.previousLanguage != newLocale?.language) reload()
        super.onConfigurationChanged(newConfig)
    }

    protected fun reload() {
        // parentFragmentManager is only reachable while the fragment is added, so a fragment that
        // is not added skips the reload.
        if (!isAdded) return

        val transaction = parentFragmentManager.beginTransaction()
        // Detaching and attaching in one transaction destroys and recreates the view, so it is
        // built again under the new configuration.
        transaction.detach(this)
        transaction.attach(this)
        transaction.commit()
    }
}
