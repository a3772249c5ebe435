/*
 * Drives the Bluetooth step of both the start and connect flows. One button asks the presenter to
 * start Bluetooth, and the presenter calls back through the BluetoothView methods to swap texts
 * and artwork, toggle progress, request permission or move on. Navigation casts the host activity
 * to StartRouter or ConnectRouter, so the same screen serves either flow and does nothing for a
 * host that is neither. Presenter callbacks look views up with requireView(), so the view must
 * exist whenever they run.
 */
package com.syraren.healbegobe.ui.start.fragments

import android.Manifest
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.arellomobile.mvp.presenter.InjectPresenter
import com.syraren.healbegobe.R
import com.syraren.healbegobe.presentation.presenters.BluetoothPresenter
import com.syraren.healbegobe.presentation.views.BluetoothView
import com.syraren.healbegobe.ui.common.ActivityWindowManager
import com.syraren.healbegobe.ui.common.ViewUtils
import com.syraren.healbegobe.ui.common.components.BtDialog
import com.syraren.healbegobe.ui.common.components.SkipFragment
import com.syraren.healbegobe.ui.common.tools.NavigationListener
import com.syraren.healbegobe.ui.common.transition.AnimationScenes
import com.syraren.healbegobe.ui.start.first_connect.StartRouter
import com.syraren.healbegobe.ui.start.first_connect.StartState
import com.syraren.healbegobe.ui.start.second_connect.ConnectRouter
import com.syraren.healbegobe.ui.start.second_connect.ConnectState
import com.syraren.healbesdk.utils.OptionalExtensions
import com.tbruyelle.rxpermissions2.RxPermissions
import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import org.koin.android.ext.android.inject
import timber.log.Timber

class BluetoothFragment : SkipFragment(), BluetoothView, NavigationListener {

    /**
     * Written by BluetoothFragment$$PresentersBinder; internal visibility lets that class set it.
     */
    @InjectPresenter
    internal lateinit var presenter: BluetoothPresenter

    /**
     * Thread the permission request is subscribed on; results are moved back to the main thread in
     * requestBluetoothPerm.
     */
    private val scheduler: Scheduler by inject()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
            inflater.inflate(2131492954, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bind()
        ActivityWindowManager.adjustStatusBarByMargins(view.findViewById<TextView>(R.id.header))
        ActivityWindowManager.adjustNavigationBarByMargins(view.findViewById<View>(R.id.skip_button))
    }

    private fun bind() {
        val button = requireView().findViewById<Button>(R.id.button)
        button.setOnClickListener {
            presenter.startBluetooth()
        }
    }

    /**
     * The click listener is cleared while the view still exists, so unbind must run before
     * super.onDestroyView.
     */
    override fun onDestroyView() {
        unbind()
        super.onDestroyView()
    }

    private fun unbind() {
        val button = requireView().findViewById<Button?>(R.id.button)
        button?.setOnClickListener(null)
    }

    /**
     * Only the router that the host activity implements receives the state; forward moves pass
     * false, while back navigation passes true.
     */
    override fun goSearch() {
        (activity as? StartRouter)?.setState(StartState.SEARCH, false)
        (activity as? ConnectRouter)?.setState(ConnectState.SEARCH, false)
    }

    override fun goConnect() {
        (activity as? StartRouter)?.setState(StartState.CONNECT, false)
        (activity as? ConnectRouter)?.setState(ConnectState.CONNECT, false)
    }

    /**
     * finish() runs when the left side is null, which covers a host that is not a StartRouter;
     * returning true always marks the press as handled.
     */
    override fun onBackPressed(): Boolean {
        (activity as? StartRouter)?.setState(StartState.WELCOME, true) ?: activity?.finish()
        return true
    }

    override fun warnUserPermission() {
        OptionalExtensions.getSafe(context?.let {
            BtDialog.warn(it, ::consumeRes, 2131755389,
                    2131755045, 2131755230)
        })
    }

    /**
     * Callback of the warning dialog: a grant re-runs the presenter's permission check, and a
     * refusal closes the activity.
     */
    private fun consumeRes(granted: Boolean) {
        if (granted) presenter.checkBluetoothPerm() else activity?.finish()
    }

    /**
     * Reports through consumer: it sends true synchronously when the permission is already held,
     * otherwise the RxPermissions result on the main thread. A detached fragment reports nothing,
     * and a request error is only logged, so consumer may never be called.
     */
    override fun requestBluetoothPerm(consumer: (Boolean) -> Unit) {

        val ctx = context ?: return

        if (ContextCompat.checkSelfPermission(ctx, Manifest.permission.BLUETOOTH) ==
                PackageManager.PERMISSION_GRANTED)
            consumer(true)
        else
            RxPermissions(this)
                    .request(Manifest.permission.BLUETOOTH)
                    .subscribeOn(scheduler)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(consumer, Timber::e)
    }

    override fun setOperable(operable: Boolean) {
        val button = requireView().findViewById<Button>(R.id.button)
        button.isEnabled = operable
    }

    /**
     * Each of the four views takes one of two resources chosen by on; for example, on = true picks
     * the second of every pair.
     */
    override fun setBluetoothOn(on: Boolean) {
        requireView().findViewById<TextView>(R.id.header).setText(if (!on) 2131755077 else 2131755078)
        requireView().findViewById<TextView>(R.id.text).setText(if (!on) 2131755675 else 2131755674)
        requireView().findViewById<Button>(R.id.button).setText(if (!on) 2131755605 else 2131755566)
        requireView().findViewById<ImageView>(R.id.band).setImageResource(if (!on) 2131231015 else 2131231016)
    }

    /**
     * Runs the same content switch as setBluetoothOn, passed as a block to a rotation animation of
     * the root layout.
     */
    override fun setBluetoothOnAnimated(on: Boolean) {
        OptionalExtensions.getSafe(context?.let {
            AnimationScenes.rotateForChange(
                    requireView().findViewById<ConstraintLayout>(R.id.root),
                    { setBluetoothOn(on) },
                    it
            )
        })
    }

    /**
     * Cross-fades from the button to the progress bar; stopProgress runs the same fade in reverse.
     */
    override fun startProgress() {
        OptionalExtensions.getSafe(context?.let {
            AnimationScenes.fadeInOut(
                    requireView().findViewById<Button>(R.id.button),
                    requireView().findViewById<ProgressBar>(R.id.progress),
                    it)
        })
    }

    override fun stopProgress() {
        OptionalExtensions.getSafe(context?.let {
            AnimationScenes.fadeInOut(
                    requireView().findViewById<ProgressBar>(R.id.progress),
                    requireView().findViewById<Button>(R.id.button),
                    it)
        })
    }

    /**
     * Instant form of the progress toggle: on = true hides the button and shows the progress bar,
     * and on = false does the opposite.
     */
    override fun setProgressOn(on: Boolean) {
        ViewUtils.gone(requireView().findViewById<ProgressBar>(R.id.progress), !on)
        ViewUtils.gone(requireView().findViewById<Button>(R.id.button), on)
    }

    companion object {
        fun instance(): Fragment = BluetoothFragment()
    }
}
