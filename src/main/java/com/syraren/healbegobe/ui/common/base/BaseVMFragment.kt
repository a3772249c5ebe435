/*
 * Base fragment that gives the host activity's scope id to its view models and rebuilds itself
 * when the system language changes. onCreate registers a lifecycle observer that copies
 * BaseActivity.scopeId into each view model once. onViewCreated applies enableChangingTransition
 * to every new view. onConfigurationChanged resolves the new language for LocaleManager.onAttach
 * and reloads when it differs from storage.previousLanguage. reload detaches and reattaches the
 * fragment in one transaction.
 */
package com.syraren.healbegobe.ui.common.base

import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import androidx.core.os.ConfigurationCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.syraren.healbegobe.main.userdata.storage.SyrarenLocalStore
import com.syraren.healbegobe.main.util.LocaleManager
import com.syraren.healbegobe.presentation.componentViewModel.BaseViewModel
import com.syraren.healbegobe.ui.common.enableChangingTransition
import com.syraren.healbegobe.ui.common.formatter.currentLocale
import org.koin.android.ext.android.inject
import timber.log.Timber

open class BaseVMFragment : Fragment(), LifecycleObserver {

    protected val storage: SyrarenLocalStore by inject()


    /**
     * Subclasses return their view models here; the empty default leaves scope id handling as a
     * no-op.
     */
    protected open val viewModels: List<BaseViewModel>
        get() = emptyList()

    // Passes the hosting activity's scope id to the view models once, on creation
    private val setScopeIdObserver: DefaultLifecycleObserver = object : DefaultLifecycleObserver {
        override fun onCreate(owner: LifecycleOwner) {
            // Self-removal keeps this a single run. A non-BaseActivity host or a null scopeId ends
            // it before any view model is touched.
            lifecycle.removeObserver(this)
            val scopeId = (activity as? BaseActivity)?.scopeId ?: return
            viewModels.forEach { viewModels ->
                viewModels.scopeId = scopeId
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        lifecycle.addObserver(setScopeIdObserver)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Because reload recreates the view, this is applied again to each rebuilt view.
        enableChangingTransition(view)
    }

    protected fun reload() {
        // Skipping when not added avoids touching parentFragmentManager while no manager owns the
        // fragment.
        if (!isAdded) return

        val transaction = parentFragmentManager.beginTransaction()
        transaction.detach(this)
        transaction.attach(this)
        transaction.commit()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        // An empty locale list yields null here, so the language comes from the activity's current
        // locale.
        val newLocale = ConfigurationCompat.getLocales(newConfig)[0]
        activity?.let {
            val currentLocale: String =
                newLocale?.language ?: it.currentLocale.language
            LocaleManager.onAttach(it, currentLocale)
        }

        // Example: previousLanguage "en" with new language "en" keeps the fragment, while "it"
        // reloads it. A null newLocale compares as null.
        if (storage.previousLanguage != newLocale?.language)
            try {
                reload()
            } catch (e: IllegalStateException) {
                Timber.e(e)
            }
        super.onConfigurationChanged(newConfig)
    }
}
