/*
 * A device-search screen: the button asks the presenter to check location permission, and the
 * presenter calls back into requestLocation, warnUserPermission, error, showProgress or
 * hideProgress. Found devices go through addDevice into SearchAdapter. Tapping a row sends that
 * device and the adapter's saved device to presenter.setDevice. Navigation casts the host activity
 * to StartRouter or ConnectRouter. The dialog reference, the one-request flag and the disposable
 * container are shared between the permission callbacks and onDestroyView.
 */
package com.syraren.healbegobe.ui.start.fragments

import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView

import com.arellomobile.mvp.presenter.InjectPresenter
import com.syraren.healbegobe.R
import com.syraren.healbegobe.presentation.presenters.SearchPresenter
import com.syraren.healbegobe.presentation.views.SearchView
import com.syraren.healbegobe.ui.common.ActivityWindowManager
import com.syraren.healbegobe.ui.common.gone
import com.syraren.healbegobe.ui.common.show
import com.syraren.healbegobe.ui.common.components.SkipFragment
import com.syraren.healbegobe.ui.common.tools.NavigationListener
import com.syraren.healbegobe.ui.start.first_connect.StartRouter
import com.syraren.healbegobe.ui.start.first_connect.StartState
import com.syraren.healbegobe.ui.start.second_connect.ConnectRouter
import com.syraren.healbegobe.ui.start.second_connect.ConnectState
import com.syraren.healbesdk.business_api.user_storage.entity.SyrarenDevice
import com.syraren.healbesdk.utils.safe
import com.tbruyelle.rxpermissions2.RxPermissions

import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

import java.util.ArrayList

import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.fragment_search.*
import kotlinx.android.synthetic.main.item_search.*

import org.koin.android.ext.android.inject

import timber.log.Timber

class SearchFragment : SkipFragment(), SearchView, NavigationListener {

    @InjectPresenter
    internal lateinit var presenter: SearchPresenter

    /**
     * Injected through Koin and used only as the subscribeOn scheduler for the permission request.
     */
    private val scheduler: Scheduler by inject()

    /**
     * Holds the pending permission request. It is cleared in onDestroyView, so a result arriving
     * after the view is gone does not reach the consumer.
     */
    private val subscription = CompositeDisposable()
    /**
     * Set only while the permission-denied dialog exists, and reset to null by its dismiss
     * listener. It keeps a second dialog from stacking and blocks new requests while one is
     * showing.
     */
    private var mDialog: AlertDialog? = null

    /**
     * Maps the tapped row view back to its adapter position. It does nothing after onDestroyView
     * has nulled the adapter.
     */
    private val deviceClickListener: View.OnClickListener = View.OnClickListener {
        adapter?.run {
            presenter.setDevice(
                    this[list.getChildLayoutPosition(it)],
                    saved
            )
        }
    }

    private var adapter: SearchAdapter? = null
    /**
     * Set once a runtime request is launched, so later requestLocation calls do not launch
     * another. warnUserPermission clears it so its OK button can ask again.
     */
    private var mAlreadyRequestedPermissions = false

    /**
     * If the permission is already granted, the consumer gets true at once. Otherwise a request is
     * made only when none is pending and no dialog is showing; in every other case the consumer is
     * never called. A detached fragment with no context does nothing.
     */
    override fun requestLocation(consumer: (Boolean) -> Unit) {
        context?.let { context ->
            if (ContextCompat.checkSelfPermission(context, ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                consumer(true)
            } else if (!mAlreadyRequestedPermissions && (mDialog == null || !(mDialog?.isShowing).safe)) {
                subscription.add(RxPermissions(this).request(ACCESS_FINE_LOCATION)
                        .subscribeOn(scheduler)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({ permissionGranted ->
                            consumer(permissionGranted)
                        }, {
                            // Errors are only logged, and the consumer is not invoked.
                            e -> Timber.e(e)
                        }))

                mAlreadyRequestedPermissions = true
            }
        }
    }

    /**
     * Only one dialog can exist at a time. OK rechecks the permission, Cancel behaves like the
     * back button, and it cannot be cancelled, so the user must pick one.
     */
    override fun warnUserPermission() {
        val dialog = mDialog
        if (dialog != null && dialog.isShowing) return

        context?.let { context ->
            mDialog = AlertDialog.Builder(context, R.style.MaterialDialog)
                    .setMessage(R.string.permission_deny_title)
                    .setPositiveButton(R.string.dialog_OK) { dialog, _ ->
                        dialog.dismiss()
                        presenter.checkLocationPerm()
                    }
                    .setNegativeButton(R.string.dialog_Cancel) { _, _ ->
                        onBackPressed()
                    }
                    .setOnDismissListener { mDialog = null }
                    .setCancelable(false)
                    .create()
                    .also {
                        it.show()
                    }
            // Reset here so the recheck started by OK can launch a fresh request.
            mAlreadyRequestedPermissions = false
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_search, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Both stay hidden until addDevice receives the first device.
        list.gone()
        divider.gone()

        adapter = SearchAdapter(deviceClickListener)
        list.adapter = adapter
        ActivityWindowManager.adjustNavigationBarByMargins(skip_button)
        ActivityWindowManager.adjustStatusBarByMargins(header)

        button.setOnClickListener {
            presenter.checkLocationPerm()
        }
    }

    override fun onDestroyView() {
        subscription.clear()
        // Its dismiss listener also clears mDialog.
        mDialog?.dismiss()
        list.adapter = null
        adapter = null
        super.onDestroyView()
    }

    override fun setSaved(device: SyrarenDevice) {
        adapter?.saved = device
    }

    /**
     * needToShow is read before the insert, so it is true only when the list was empty. For
     * example, at itemCount 0 an add reveals the views, while at itemCount 3 visibility is left
     * alone. With a null adapter it is false and nothing happens.
     */
    override fun addDevice(device: SyrarenDevice) {

        var needToShow = adapter?.run {
            itemCount == 0
        } ?: false

        // Duplicates are ignored by the adapter.
        adapter?.add(device)

        if (needToShow) {
            searching.show()
            list.show()
            divider.show()
        }
    }

    override fun clearDevices() {
        adapter?.clear()
        divider.gone()
        list.gone()
    }

    override fun error() {
        alert()
    }

    /**
     * The host may implement either router, and each one that matches gets the state change.
     * Scanning stops first.
     */
    override fun goConnect() {
        presenter.stopScan()
        (activity as? StartRouter)?.setState(StartState.CONNECT, false)
        (activity as? ConnectRouter)?.setState(ConnectState.CONNECT, false)
    }

    override fun goNothingFound() {
        (activity as? StartRouter)?.setState(StartState.NOT_FOUND, false)
        (activity as? ConnectRouter)?.setState(ConnectState.NOT_FOUND, false)
    }

    /**
     * Always reports the back press as handled. A StartRouter host returns to WELCOME, and any
     * other host is finished.
     */
    override fun onBackPressed(): Boolean {
        presenter.stopScan()
        activity?.let {
            if (it is StartRouter) {
                it.setState(StartState.WELCOME, true)
            } else {
                it.finish()
            }
        }
        return true
    }

    override fun hideProgress() {
        text.gone()
        progress.gone()
        button.show()
    }

    override fun showProgress() {
        text.show()
        progress.show()
        // The searching label stays hidden until the next first device arrives in addDevice.
        searching.gone()
        button.gone()
    }

    /**
     * OK tells the presenter the Bluetooth error was hidden, then restarts the permission check.
     */
    private fun alert() {
        activity?.let {
            AlertDialog.Builder(it, R.style.MaterialDialog)
                    .setTitle(R.string.enableBluetoothDialog_message)
                    .setMessage(R.string.enable_bt_dialog_body)
                    .setPositiveButton(R.string.dialog_OK) { _, _ ->
                        presenter.bleErrorHidden()
                        presenter.checkLocationPerm()
                    }
                    .setCancelable(false)
                    .show()
        }
    }

    companion object {
        fun instance(): Fragment = SearchFragment()
    }

    /**
     * Keeps devices in insertion order and highlights every row whose name equals the saved
     * device's name.
     */
    class SearchAdapter(private val listener: View.OnClickListener) : androidx.recyclerview.widget.RecyclerView.Adapter<SearchAdapter.SearchViewHolder>() {

        private val devices = ArrayList<SyrarenDevice>()

        init {
            setHasStableIds(true)
        }

        /**
         * Starts as EMPTY. Every assignment rebinds all rows so the highlight moves.
         */
        var saved: SyrarenDevice = SyrarenDevice.EMPTY
            set(value) {
                field = value
                notifyDataSetChanged()
            }

        override fun getItemCount(): Int = devices.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SearchViewHolder {
            return SearchViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_search, parent, false).apply { setOnClickListener(listener) })
        }

        override fun onBindViewHolder(holder: SearchViewHolder, position: Int) {
            holder.name.text = devices[position].getName()
            // Matching is by name, not device equality.
            if (get(position).getName() == saved.getName()) {
                holder.image.setColorFilter(ContextCompat.getColor(holder.image.context, R.color.colorAccent))
            } else {
                holder.image.colorFilter = null
            }
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        fun add(device: SyrarenDevice) {
            // contains relies on SyrarenDevice equality. A new device goes at the end, so after
            // the list grows to size 2 the insert is reported at position 1.
            if (!devices.contains(device)) {
                devices.add(device)
                notifyItemInserted(devices.size - 1)
            }
        }

        operator fun get(pos: Int): SyrarenDevice {
            return devices[pos]
        }

        fun clear() {
            devices.clear()
            notifyDataSetChanged()
        }

        inner class SearchViewHolder(override val containerView: View) : RecyclerView.ViewHolder(containerView), LayoutContainer {

            val name: TextView
                get() = device_name
            val image: ImageView
                get() = ind

        }
    }
}
