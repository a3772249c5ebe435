/*
 * Shows the band-connection screen, updates its status text and band icon from presenter
 * callbacks, and moves the host activity to the next step. Every navigation callback tries both
 * routers with safe casts, so it works inside an activity implementing StartRouter or
 * ConnectRouter and does nothing in a host that implements neither. The presenter field is
 * assigned from outside through the presenters binder, so it must be set before it is read.
 */
package com.syraren.healbegobe.ui.start.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.syraren.healbegobe.R
import com.syraren.healbegobe.presentation.presenters.ConnectPresenter
import com.syraren.healbegobe.presentation.views.ConnectView
import com.syraren.healbegobe.ui.common.ActivityWindowManager
import com.syraren.healbegobe.ui.common.components.SkipFragment
import com.syraren.healbegobe.ui.common.tools.NavigationListener
import com.syraren.healbegobe.ui.common.tools.drawable
import com.syraren.healbegobe.ui.start.first_connect.StartRouter
import com.syraren.healbegobe.ui.start.first_connect.StartState
import com.syraren.healbegobe.ui.start.second_connect.ConnectRouter
import com.syraren.healbegobe.ui.start.second_connect.ConnectState
import com.syraren.healbesdk.business_api.user_storage.entity.SyrarenDevice
import kotlinx.android.synthetic.main.fragment_connect.view.*

class ConnectFragment : SkipFragment(), ConnectView,
    NavigationListener {

    companion object {
        fun instance(): Fragment = ConnectFragment()
    }

    // Reading this before the binder assigns it throws UninitializedPropertyAccessException.
    lateinit var presenter: ConnectPresenter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_connect, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This runs here rather than in onCreateView because requireView only succeeds once the
        // view exists. The margins keep the logo and skip button clear of the status and
        // navigation bars.
        ActivityWindowManager.adjustStatusBarByMargins(requireView().logo)
        skipButton?.let { ActivityWindowManager.adjustNavigationBarByMargins(it) }
    }

    override fun goPin() {
        (activity as? StartRouter)?.setState(StartState.ENTER_PIN, false)
        (activity as? ConnectRouter)?.setState(ConnectState.ENTER_PIN, false)
    }

    override fun goSetupPin() {
        (activity as? StartRouter)?.setState(StartState.SETUP_PIN, false)
        (activity as? ConnectRouter)?.setState(ConnectState.SETUP_PIN, false)
    }

    override fun goFwSetup() {
        (activity as? StartRouter)?.setState(StartState.UPDATE_FW, false)
        (activity as? ConnectRouter)?.setState(ConnectState.UPDATE_FW, false)
    }

    // Unlike the other routes, a ConnectRouter host finishes here, while a StartRouter host goes
    // on to the naming step.
    override fun goForward() {
        (activity as? StartRouter)?.setState(StartState.SET_GOBE_NAME, false)
        (activity as? ConnectRouter)?.goFinish()
    }

    override fun setGoBe3(isGoBe3: Boolean) {
        val band = if (isGoBe3) {
            requireView().band.context.drawable(R.drawable.ic_band_active)
        } else {
            requireView().band.context.drawable(R.drawable.ic_band)
        }
        // A null drawable leaves the current icon in place.
        if(band != null){
            requireView().band.setImageDrawable(band)
        }
    }

    override fun statusConnecting(device: SyrarenDevice) {
        val status = requireView().status
        // Posting defers the text change to the view's UI thread, unlike statusWaiting, which sets
        // the text directly.
        status?.post {
            status.text = status.context.getString(R.string.connect_background, device.name)
        }
    }

    override fun statusWaiting(device: SyrarenDevice) {
        requireView().status?.text = getString(R.string.connect_searching, device.name)
    }

    // Back acts as skip and is always reported as handled.
    override fun onBackPressed(): Boolean {
        onSkipButtonClick()
        return true
    }
}
