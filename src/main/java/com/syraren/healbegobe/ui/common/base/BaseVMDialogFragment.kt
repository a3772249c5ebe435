/*
 * Base dialog fragment that hands the host activity's scope id to its view models, applies
 * enableChangingTransition to each created view, and rebuilds itself on a language change.
 * onCreate adds a lifecycle observer that copies BaseActivity.scopeId into each view model once
 * and then unregisters. onConfigurationChanged passes the resolved language to
 * LocaleManager.onAttach, compares the new language with storage.previousLanguage, and on a
 * difference calls reload, which detaches and reattaches the dialog.
 */
package com.syraren.healbegobe.ui.common.base

import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatDialogFragment
import androidx.core.os.ConfigurationCompat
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

open class BaseVMDialogFragment : AppCompatDialogFragment(), LifecycleObserver {

    protected val storage: SyrarenLocalStore by inject()


    /**
     * The default empty list means no view model receives a scope id; subclasses override it to
     * opt in.
     */
    protected open val viewModels: List<BaseViewModel>
        get() = emptyList()

    // Passes the hosting activity's scope id to the view models once, on creation
    private val setScopeIdObserver: DefaultLifecycleObserver = object : DefaultLifecycleObserver {
        override fun onCreate(owner: LifecycleOwner) {
            // The observer unregisters before anything else, so it can run at most once. It
            // returns early and sets nothing if the host is not a BaseActivity or has no scopeId.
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
        // This runs after every view creation, including the recreation that reload triggers.
        enableChangingTransition(view)
    }

    protected fun reload() {
        // A dialog that is not added has no parentFragmentManager to use, so nothing happens.
        if (!isAdded) return

        val transaction = parentFragmentManager.beginTransaction()
        transaction.detach(this)
        transaction.attach(this)
        transaction.commit()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        // Index 0 is null for an empty locale list, and then the activity's current language is
        // used instead.
        val newLocale = ConfigurationCompat.getLocales(newConfig)[0]
        activity?.let {
            val currentLocale: String =
                newLocale?.language ?: it.currentLocale.language
            LocaleManager.onAttach(it, currentLocale)
        }

        // For example, previousLanguage "fr" and a new "es" config trigger a reload; equal
        // languages skip it.
        if (storage.previousLanguage != newLocale?.language)
            try {
                reload()
            } catch (e: IllegalStateException) {
                Timber.e(e)
            }
        super.onConfigurationChanged(newConfig)
    }
}
