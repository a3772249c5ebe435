/*
 * Shows the welcome screen of the start flow. It greets the user by first name from the SDK user
 * stream, and its button picks the next start state. Subscriptions collect in one
 * CompositeDisposable, which is released in onDestroyView before the click listener is removed.
 * The host activity is reached only through a safe cast to StartRouter, so nothing routes when
 * another activity hosts the fragment.
 */
package com.syraren.healbegobe.ui.start.fragments

import android.Manifest
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.syraren.healbegobe.R
import com.syraren.healbegobe.main.util.Bluetooth
import com.syraren.healbegobe.ui.common.ActivityWindowManager
import com.syraren.healbegobe.ui.common.components.SkipFragment
import com.syraren.healbegobe.ui.common.tools.NavigationListener
import com.syraren.healbegobe.ui.start.first_connect.StartRouter
import com.syraren.healbegobe.ui.start.first_connect.StartState
import com.syraren.healbesdk.business_api.SyrarenSdk
import com.syraren.healbesdk.business_api.user_storage.entity.SyrarenDevice
import com.syraren.healbesdk.utils.RxUtils
import com.tbruyelle.rxpermissions2.RxPermissions

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

import timber.log.Timber

class WelcomeFragment : SkipFragment(), NavigationListener {
    private val destroy = CompositeDisposable()

    /**
     * Always consumes the back press: a StartRouter host exits, and any other host does nothing.
     */
    override fun onBackPressed(): Boolean {
        (activity as? StartRouter)?.exit()
        return true
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_welcome, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bind()

        // The header is set on the main thread each time a user value arrives. A stream error is
        // only logged and leaves the header as it was.
        destroy.add(SyrarenSdk.get().USER.user
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ user ->
                    requireView().findViewById<TextView>(R.id.header).text = getString(R.string.welcome_message, user.userName.firstName)
                }, { e -> Timber.e(e) }))

        ActivityWindowManager.adjustNavigationBarByMargins(requireView().findViewById(R.id.skip_button))
        ActivityWindowManager.adjustStatusBarByMargins(requireView().findViewById(R.id.header))
    }

    private fun bind() {
        requireView().findViewById<Button>(R.id.button).setOnClickListener { onButton() }
    }

    override fun onDestroyView() {
        // Subscriptions are released first and listeners next, and super runs last, so requireView
        // in unbind still returns the view.
        RxUtils.dispose(destroy)
        unbind()
        super.onDestroyView()
    }

    private fun unbind() {
        requireView().findViewById<Button?>(R.id.button)?.setOnClickListener(null)
    }

    private fun onButton() {
        // Returns silently when the fragment is detached or the host is not a StartRouter, so the
        // click then has no effect.
        val activity = activity ?: return
        val router = activity as? StartRouter ?: return

        // Permission and Bluetooth state are read once, at click time, before the device lookup
        // starts, so a change while the lookup runs does not alter the chosen state. For example,
        // permission granted with Bluetooth off gives isOk false.
        val granted = RxPermissions(activity).isGranted(Manifest.permission.BLUETOOTH)

        val isOk = granted && Bluetooth.isOn()

        // A failed lookup becomes SyrarenDevice.EMPTY and goes through the same branching. Without
        // permission or Bluetooth, both branches lead to BLUETOOTH; otherwise an active device
        // leads to CONNECT, any other to SEARCH.
        destroy.add(SyrarenSdk.get().GOBE.get()
                .onErrorReturnItem(SyrarenDevice.EMPTY)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ device ->
                    if (device.isActive) {
                        router.setState(if (isOk) StartState.CONNECT else StartState.BLUETOOTH, false)
                    } else {
                        router.setState(if (isOk) StartState.SEARCH else StartState.BLUETOOTH, false)
                    }
                }, { e -> Timber.e(e) }))
    }

    companion object {
        /**
         * Takes no arguments, because the fragment reads everything it needs from the SDK.
         */
        fun instance(): Fragment = WelcomeFragment()
    }
}
