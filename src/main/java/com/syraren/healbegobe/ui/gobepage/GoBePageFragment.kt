/*
 * Shows the wristband's device page: connection status, battery, sync progress, alert, advice and
 * update cards, plus actions to connect, disconnect, rename, change the PIN, rotate the display
 * and open the manual. Three Moxy presenters push data in through the view interfaces, and
 * setWristbandStateInfo is the main entry. It maps the state info to a DeviceState with
 * DeviceState.fromStates, redraws the controls in setDeviceState, then picks the cards in
 * showHideAlerts. The view binding exists only between onCreateView and onDestroyView, so every UI
 * method reads it through a null check. Click handlers read the last computed deviceState and the
 * tags stored on alertLayout and alertView to decide which presenter call or QuickStartActivity
 * flow to run.
 */
package com.syraren.healbegobe.ui.gobepage

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.MarginLayoutParams
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.graphics.Insets
import androidx.core.view.updateLayoutParams
import androidx.fragment.app.Fragment
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.snackbar.Snackbar
import com.syraren.healbegobe.R
import com.syraren.healbegobe.databinding.FragmentGobePageBinding
import com.syraren.healbegobe.main.userdata.storage.entity.DashboardSettings
import com.syraren.healbegobe.main.util.Bluetooth
import com.syraren.healbegobe.presentation.presenters.EnableBluetoothPresenter
import com.syraren.healbegobe.presentation.presenters.GoBePagePresenter
import com.syraren.healbegobe.presentation.presenters.WristbandStatePresenter
import com.syraren.healbegobe.presentation.viewmodel.BluetoothState
import com.syraren.healbegobe.presentation.viewmodel.WristbandStateInfo
import com.syraren.healbegobe.presentation.views.DashboardSettingsView
import com.syraren.healbegobe.presentation.views.EnableBluetoothView
import com.syraren.healbegobe.presentation.views.GoBePageView
import com.syraren.healbegobe.presentation.views.WristbandStateView
import com.syraren.healbegobe.ui.common.base.BaseMvpFragment
import com.syraren.healbegobe.ui.common.formatter.getCurrentLocale
import com.syraren.healbegobe.ui.common.gone
import com.syraren.healbegobe.ui.common.hide
import com.syraren.healbegobe.ui.common.setPaddings
import com.syraren.healbegobe.ui.common.show
import com.syraren.healbegobe.ui.common.tools.WindowInsetsHelper
import com.syraren.healbegobe.ui.common.tools.string
import com.syraren.healbegobe.ui.quickStart.QuickStartActivity
import com.syraren.healbegobe.ui.quickStart.QuickStartNavigationScenarios
import com.syraren.healbesdk.business_api.tasks.entity.TasksState
import com.syraren.healbesdk.device_api.ClientState
import moxy.presenter.InjectPresenter
import timber.log.Timber
import java.util.Locale
import kotlin.math.abs

/**
 * Implements several view interfaces so each injected presenter can drive the same screen. It also
 * listens for app bar scroll offsets to fade the header and for toolbar menu clicks to rename the
 * wristband.
 */
class GoBePageFragment : BaseMvpFragment(),
    WristbandStateView,
    GoBePageView,
    EnableBluetoothView,
    AppBarLayout.OnOffsetChangedListener,
    Toolbar.OnMenuItemClickListener,
    DashboardSettingsView
{
    // Only stores the settings and redraws nothing. They are read in showHideAlerts, so a change
    // takes effect at the next wristband state update.
    override fun setDashboardSettings(dashboardSettings: DashboardSettings) {
        settings = dashboardSettings
    }

    @InjectPresenter
    internal lateinit var pagePresenter: GoBePagePresenter

    @InjectPresenter
    internal lateinit var bluetoothPresenter: EnableBluetoothPresenter

    // Delivers WristbandStateInfo through setWristbandStateInfo. refreshState is requested on
    // resume, after the permission dialog returns, and when the page presenter reports that no
    // connection was started.
    @InjectPresenter
    internal lateinit var statePresenter: WristbandStatePresenter

    // Non-null only while the view exists; cleared in onDestroyView, after which all UI updates
    // become no-ops.
    private var binding: FragmentGobePageBinding? = null
    // Kept so that showHideAlerts can dismiss the "command not supported" dialog once the
    // wristband is no longer connected.
    private var alertDialog: AlertDialog? = null

    private var progressbarIndeterminateDuration: Int = 0
    // Starts as NOT_LINKED until the first state update arrives; onBtnHandleStatusClick branches
    // on the value computed by the latest setWristbandStateInfo call.
    private var deviceState = DeviceState.NOT_LINKED
    private var clicked = false
    // Both dialog references are held so that showHideAlerts can dismiss them and drop them when
    // the connection is lost.
    private var setNameDialogFragment: SetGoBeNameDialogFragment? = null
    private var enterPinDialogFragment: EnterGoBePinDialogFragment? = null

    // Alpha values applied to wbContainer and the wristband image: full opacity when usable, half
    // when not.
    private val connectedImageAlpha = 1.0f
    private val disconnectedImageAlpha = 0.5f

    // Used until the presenter calls setDashboardSettings; showHideAlerts consults it through
    // isIgnoring before showing advice.
    private var settings: DashboardSettings = DashboardSettings()
        .setVersion(0)
        .addToIgnoreList(4, 0)
        .addToIgnoreList(5, 0)

    // Registered as a field initializer, so the launcher exists before the fragment is started.
    // The callback ignores which permissions were granted and asks for a fresh state instead, so
    // the outcome reaches the UI through the next WristbandStateInfo.
    private val requestBluetoothPermissionsLauncher: ActivityResultLauncher<Array<String>> = registerForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions()
    ) { statePresenter.refreshState() }

    // Chooses the status button action from deviceState. For states that start a connection or
    // disconnect, both buttons are disabled first to block repeated taps. They come back only when
    // the next setDeviceState call starts by re-enabling both. NEED_PERMISSIONS and
    // DISCONNECTED_BLE_OFF do nothing here; the update card offers the action for those states.
    private fun onBtnHandleStatusClick() {
        val binding = binding ?: return

        when (deviceState) {
            DeviceState.NEED_PERMISSIONS -> {
            }
            DeviceState.NOT_LINKED -> context?.let {
                QuickStartActivity.start(it, QuickStartNavigationScenarios.FULL, false)
            }
            DeviceState.DISCONNECTED_BLE_ON -> {
                binding.btnStatus.isEnabled = false
                binding.btnStatusBordered.isEnabled = false
                pagePresenter.setActiveAndConnect()
            }
            DeviceState.DISCONNECTED_BLE_OFF -> {
            }
            // CONNECTING shows the bordered button as "cancel" and the connected states show it as
            // "disconnect", but all three end the connection the same way.
            DeviceState.CONNECTING, DeviceState.SYNCING, DeviceState.CONNECTED -> {
                binding.btnStatus.isEnabled = false
                binding.btnStatusBordered.isEnabled = false
                pagePresenter.disconnect()
            }
        }
    }

    private fun findAnotherGoBe() {
        pagePresenter.findAnotherGoBe()
    }

    private fun onDisplayClick() {
        pagePresenter.rotateGoBeDisplay()
    }

    private fun onServiceInfoClick() = context?.let { ServiceInformationActivity.start(it) }

    private fun onChangePinClick() {
        context?.let { QuickStartActivity.start(it, QuickStartNavigationScenarios.CHANGE_PIN, false) } ?: return
    }

    // The UpdateState comes from the alertView tag written by showUpdateCard. A null tag, meaning
    // hideUpdateCard ran, ends the click with no action.
    private fun onUpdateFirmwareClick() {
        val binding = binding ?: return
        binding.alertView.tag ?: return
        when (binding.alertView.tag as UpdateState) {
            UpdateState.BLUETOOTH -> bluetoothPresenter.enableBluetooth(false)
            UpdateState.NEED_PERMISSIONS -> Bluetooth.requestAllBluetoothPermissions(
                requestBluetoothPermissionsLauncher
            )
            UpdateState.NEED_FW, UpdateState.NEW_FW -> {
                // The firmware flow is started with request code 1000, which onActivityResult
                // matches to show the success message.
                context?.let { QuickStartActivity.updateFirmware(this, it, false, 1000) }
                clicked = false
            }
        }
    }

    // The AlertState comes from the alertLayout tag set in showAlert. Only the two PIN alerts are
    // shown with a button, so the other states have nothing to do here.
    private fun handleAlert() {
        val binding = binding ?: return
        binding.alertLayout.tag ?: return
        when (binding.alertLayout.tag as AlertState) {
            AlertState.OLD_PIN -> {
                // The dialog reference is kept so it can be dismissed if the connection drops
                // while it is open.
                enterPinDialogFragment = EnterGoBePinDialogFragment.show(binding.root.context, true)
            }
            AlertState.NEW_PIN -> {
                QuickStartActivity.start(binding.root.context, QuickStartNavigationScenarios.SETUP_PIN, false)
            }
            else -> {
            }
        }
    }

    // Fades the header as the app bar collapses. Example: with totalScrollRange 200 and
    // verticalOffset -50, f is 0.25 and the alpha is 0.75; fully collapsed at -200 gives alpha 0.
    override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
        val f = abs(verticalOffset).toFloat() / appBarLayout.totalScrollRange
        binding?.hatContainer?.alpha = 1 - f
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflated without attaching to the container; the fragment framework adds the returned
        // root itself.
        binding = FragmentGobePageBinding.inflate(inflater, container, false)
        return binding?.root
    }

    @SuppressLint("CheckResult", "RxSubscribeOnError")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        progressbarIndeterminateDuration = view.resources.getInteger(R.integer.progressbar_indeterminate_duration)

        binding?.also { binding ->
            bind(binding)

            binding.findAnotherGobeLayout.apply {
                // The layout's original bottom margin is captured once here. Each inset callback
                // then sets the margin to the inset plus this base instead of adding to an already
                // padded value. Example: a 16 px margin with a 48 px navigation bar gives 64 px on
                // every callback.
                val originMargin = (layoutParams as? MarginLayoutParams)?.bottomMargin ?: 0

                WindowInsetsHelper.attach(
                    binding.root,
                    consume = false,
                    applyInsets = { systemBarsInsets: Insets, _: Boolean ->
                        this@GoBePageFragment.binding?.let { currentBinding ->
                            currentBinding.appBarLayout.setPaddings(top = systemBarsInsets.top)

                            currentBinding.findAnotherGobeLayout.updateLayoutParams<MarginLayoutParams> {
                                bottomMargin = systemBarsInsets.bottom + originMargin
                            }
                        }
                    }
                )
            }
        }

        // Both cards start collapsed so that only conditions found in a real state update make
        // them visible.
        hideAdvice()
        hideAlert()
    }

    // Wires every clickable element to its handler and registers the fragment as the app bar
    // offset listener that drives the header fade.
    private fun bind(binding: FragmentGobePageBinding) {
        binding.btnStatus.setOnClickListener { onBtnHandleStatusClick() }
        binding.btnStatusBordered.setOnClickListener { onBtnHandleStatusClick() }
        binding.findAnotherGobeBtn.setOnClickListener { findAnotherGoBe() }
        binding.displayLayout.setOnClickListener { onDisplayClick() }
        binding.serviceInfoLayout.setOnClickListener { onServiceInfoClick() }
        binding.changePinLayout.setOnClickListener { onChangePinClick() }
        binding.manualLayout.setOnClickListener { onManualClick() }
        // The update button disables itself before dispatching; showUpdateCard re-enables it when
        // the next card is drawn.
        binding.btnUpdate.setOnClickListener {
            clicked = true
            it.isEnabled = false
            onUpdateFirmwareClick()
        }
        binding.alertBtn.setOnClickListener { handleAlert() }
        // The navigation icon closes the hosting activity rather than popping a back stack.
        binding.toolbar.setNavigationOnClickListener { activity?.finish() }
        binding.appBarLayout.addOnOffsetChangedListener(this)
    }

    // manualUrl is a string resource id chosen in setGoBe3, and stays null until then, so the
    // click does nothing. The resolved text is opened as a URI with ACTION_VIEW.
    @SuppressLint("CheckResult")
    private fun onManualClick() {
        val context = context ?: return
        manualUrl?.let {
            val url = context.string(it)
            startActivity(Intent(Intent.ACTION_VIEW).apply { data = Uri.parse(url) })
        }
    }

    // Requests a fresh state each time the page returns to the foreground so the controls reflect
    // the current connection and permissions.
    override fun onResume() {
        super.onResume()
        statePresenter.refreshState()
    }

    // Listeners and the insets helper are released before binding is nulled, and binding is nulled
    // before super so no later callback reaches stale views.
    override fun onDestroyView() {
        binding?.let {
            unbind(it)
            WindowInsetsHelper.detach(it.root)
        }
        binding = null

        super.onDestroyView()
    }

    private fun unbind(binding: FragmentGobePageBinding) {
        binding.btnStatus.setOnClickListener(null)
        binding.btnStatusBordered.setOnClickListener(null)
        binding.findAnotherGobeBtn.setOnClickListener(null)
        binding.displayLayout.setOnClickListener(null)
        binding.changePinLayout.setOnClickListener(null)
        binding.btnUpdate.setOnClickListener(null)
        binding.toolbar.setNavigationOnClickListener(null)
    }

    // Only the edit item is handled, and the menu holding it is inflated only in the SYNCING and
    // CONNECTED states. The rename callback writes the new name straight into tvName. The next
    // state update replaces it with wristbandName from the state, or the default name if that is
    // empty.
    override fun onMenuItemClick(item: MenuItem): Boolean {
        if (item.itemId == R.id.edit) {
            context ?: return false
            binding?.let {
                setNameDialogFragment = SetGoBeNameDialogFragment.show(
                    it.root.context
                ) { name -> it.tvName.text = name }
            }
            return true
        }
        return false
    }

    // Called back by the page presenter after findAnotherGoBe and opens the SHORT quick start
    // scenario.
    override fun goFindAnotherGoBe() {
        context?.let { QuickStartActivity.start(it, QuickStartNavigationScenarios.SHORT, false) }
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    override fun setGoBe3(isGb3: Boolean) {
        binding?.also {
            it.syrarenGoBe.setImageDrawable(it.syrarenGoBe.context.getDrawable(if (isGb3) R.drawable.healby_poses_1_gb_3 else R.drawable.syraren_poses_1))
            it.gobeDisplayHint.run {
                if (isGb3) {
                    text = context.string(R.string.switch_screen_mode).lowercase(Locale.getDefault())
                } else {
                    setText(R.string.change_orientation)
                }
            }
        }
        // Set even when the binding is null, so the manual link is correct for a view created
        // later.
        manualUrl = if (isGb3) R.string.link_manual_gb3 else R.string.link_manual
    }

    // Asking for a new state makes setDeviceState run again, and that re-enables the status
    // buttons disabled by the click that tried to connect.
    override fun connectionHasNotBeenStarted() {
        statePresenter.refreshState()
    }

    // Formats the support address into the message. The dialog is stored so showHideAlerts can
    // dismiss it once the wristband is no longer connected.
    override fun showCommandNotSupportedAlert() {
        val activity = activity ?: return
        val email = getString(R.string.support_mail)
        val message = getString(R.string.command_not_supported_message, email)

        alertDialog = MaterialAlertDialogBuilder(activity)
            .setTitle(R.string.command_not_supported)
            .setMessage(message)
            .setPositiveButton(R.string.ok, null)
            .show()
    }

    // The enabled flag is not used; the visible change arrives with the next state update once
    // Bluetooth is on.
    override fun bluetoothEnablingResult(enabled: Boolean) {
        clicked = false
    }

    override fun setWristbandStateInfo(stateInfo: WristbandStateInfo) {
        binding?.also { binding ->
            binding.batteryView.setBatteryLevel(stateInfo.batteryLevel)
            binding.batteryView.setCharging(stateInfo.isCharging)

            // && binds tighter than ||, so the battery is hidden when the client is in none of
            // READY, REQUEST_UPDATE_FW or REQUEST_FUNC_FW, or when the level is invalid and the
            // band is not charging. Example: READY with an invalid level while charging keeps the
            // battery visible.
            binding.batteryView.hide(stateInfo.clientState != ClientState.READY &&
                    stateInfo.clientState != ClientState.REQUEST_UPDATE_FW &&
                    stateInfo.clientState != ClientState.REQUEST_FUNC_FW ||
                    !stateInfo.isBatteryLevelValid && !stateInfo.isCharging)

            binding.tvName.apply {
                // An empty wristband name falls back to the default name string.
                text = stateInfo.wristbandName.ifEmpty {
                    context.string(R.string.syraren_gobe)
                }
            }
            binding.progressSync.apply {
                progress = stateInfo.syncProgress
            }
            // setDeviceState later shows or hides progressSync again by device state, so in the
            // end it is visible only in SYNCING.
            binding.progressSync.hide(stateInfo.tasksState != TasksState.SYNC)

            // setDeviceState overwrites this helper text in every state except SYNCING, so the
            // synchronization percentage stays visible only while syncing.
            binding.tvNameHelper.setLowerText(R.string.synchronization_p_dd, stateInfo.syncProgress)

            // Stored before redrawing so that a click arriving afterwards uses the state now on
            // screen.
            deviceState = DeviceState.fromStates(stateInfo)

            setDeviceState(deviceState, stateInfo.btState)

            // Runs after setDeviceState because it depends on the derived state as well as the raw
            // info.
            showHideAlerts(stateInfo, deviceState)
        }
    }

    @Synchronized
    private fun setDeviceState(state: DeviceState, btState: BluetoothState) {
        binding?.also { binding: FragmentGobePageBinding ->
            binding.tvNameHelper.setTextColor(
                ContextCompat.getColor(
                    binding.tvNameHelper.context,
                    if (state == DeviceState.NOT_LINKED || state == DeviceState.NEED_PERMISSIONS) R.color.validation_or_heart_red else R.color.body_3_text_color
                )
            )

            binding.btnStatus.isEnabled = true
            binding.btnStatusBordered.isEnabled = true
            val bluetoothErrorIcon: Int = R.drawable.ic_bluetooth_disabled

            when (state) {
                // Both buttons are disabled and the permission request is offered through the
                // update card that showHideAlerts shows for this state.
                DeviceState.NEED_PERMISSIONS -> {
                    binding.wbContainer.alpha = disconnectedImageAlpha
                    binding.btnStatus.isEnabled = false
                    binding.btnStatusBordered.isEnabled = false
                    binding.toolbar.menu.clear()
                    binding.toolbar.setOnMenuItemClickListener(null)
                    binding.syrarenGoBe.alpha = disconnectedImageAlpha
                    binding.changePinLayout.gone()
                    binding.findAnotherGobeLayout.show()
                    binding.displayLayout.gone()
                    binding.progressSync.hide()
                    binding.btnStatus.show()
                    binding.btnStatus.setText(R.string.connect)
                    binding.btnStatusBordered.gone()
                    binding.ivStatus.setImageResource(R.drawable.ic_nearby_off)
                    binding.tvNameHelper.setLowerText(R.string.need_bluetooth_permissions)
                }

                // Only the filled button is usable and it opens the full quick start setup.
                DeviceState.NOT_LINKED -> {
                    binding.wbContainer.alpha = connectedImageAlpha
                    binding.btnStatus.isEnabled = true
                    binding.btnStatusBordered.isEnabled = false
                    binding.toolbar.menu.clear()
                    binding.toolbar.setOnMenuItemClickListener(null)
                    binding.syrarenGoBe.alpha = disconnectedImageAlpha
                    binding.changePinLayout.gone()
                    binding.findAnotherGobeLayout.gone()
                    binding.displayLayout.gone()
                    binding.progressSync.hide()
                    binding.btnStatus.show()
                    binding.btnStatus.setText(R.string.connect)
                    binding.btnStatusBordered.gone()
                    binding.ivStatus.setImageResource(if (btState == BluetoothState.BT_OFF) bluetoothErrorIcon else R.drawable.ic_bluetooth_on)
                    binding.tvNameHelper.setLowerText(R.string.device_not_linked)
                }

                DeviceState.DISCONNECTED_BLE_ON -> {
                    binding.wbContainer.alpha = connectedImageAlpha
                    binding.btnStatus.isEnabled = true
                    binding.btnStatusBordered.isEnabled = true
                    binding.toolbar.menu.clear()
                    binding.toolbar.setOnMenuItemClickListener(null)
                    binding.syrarenGoBe.alpha = disconnectedImageAlpha
                    binding.changePinLayout.gone()
                    binding.findAnotherGobeLayout.show()
                    binding.displayLayout.gone()
                    binding.progressSync.hide()
                    binding.btnStatus.show()
                    binding.btnStatus.setText(R.string.connect)
                    binding.btnStatusBordered.gone()
                    binding.ivStatus.setImageResource(R.drawable.ic_bluetooth_on)
                    binding.tvNameHelper.setLowerText(R.string.not_connected)
                }

                // Connecting is impossible with Bluetooth off, so both buttons are disabled; the
                // update card offers to enable Bluetooth instead.
                DeviceState.DISCONNECTED_BLE_OFF -> {
                    binding.wbContainer.alpha = disconnectedImageAlpha
                    binding.btnStatus.isEnabled = false
                    binding.btnStatusBordered.isEnabled = false
                    binding.toolbar.menu.clear()
                    binding.toolbar.setOnMenuItemClickListener(null)
                    binding.syrarenGoBe.alpha = disconnectedImageAlpha
                    binding.changePinLayout.gone()
                    binding.findAnotherGobeLayout.show()
                    binding.displayLayout.gone()
                    binding.progressSync.hide()
                    binding.btnStatus.show()
                    binding.btnStatus.setText(R.string.connect)
                    binding.btnStatusBordered.gone()
                    binding.ivStatus.setImageResource(bluetoothErrorIcon)
                    binding.tvNameHelper.setLowerText(R.string.not_connected)
                }

                // The bordered button, labelled cancel, replaces the filled one, and the edit menu
                // stays cleared until the connection is ready.
                DeviceState.CONNECTING -> {
                    binding.wbContainer.alpha = connectedImageAlpha
                    binding.btnStatus.isEnabled = true
                    binding.btnStatusBordered.isEnabled = true
                    binding.toolbar.menu.clear()
                    binding.toolbar.setOnMenuItemClickListener(null)
                    binding.syrarenGoBe.alpha = disconnectedImageAlpha
                    binding.changePinLayout.gone()
                    binding.findAnotherGobeLayout.show()
                    binding.displayLayout.gone()
                    binding.progressSync.hide()
                    binding.btnStatus.gone()
                    binding.btnStatusBordered.show()
                    binding.btnStatusBordered.setText(R.string.cancel)
                    binding.ivStatus.setImageResource(R.drawable.ic_bluetooth_searching)
                    binding.tvNameHelper.setLowerText(R.string.connecting)
                }

                // The helper text is left unset so the sync percentage written in
                // setWristbandStateInfo remains; the edit menu becomes available.
                DeviceState.SYNCING -> {
                    binding.wbContainer.alpha = connectedImageAlpha
                    binding.btnStatus.isEnabled = true
                    binding.btnStatusBordered.isEnabled = true
                    binding.toolbar.menu.clear()
                    binding.toolbar.inflateMenu(R.menu.edit_only_menu)
                    binding.toolbar.setOnMenuItemClickListener(this)
                    binding.syrarenGoBe.alpha = connectedImageAlpha
                    binding.changePinLayout.show()
                    binding.findAnotherGobeLayout.gone()
                    binding.displayLayout.show()
                    binding.progressSync.show()
                    binding.btnStatus.gone()
                    binding.btnStatusBordered.show()
                    binding.btnStatusBordered.setText(R.string.disconnect)
                    binding.ivStatus.setImageResource(R.drawable.ic_bluetooth_connected)
                }

                DeviceState.CONNECTED -> {
                    binding.wbContainer.alpha = connectedImageAlpha
                    binding.btnStatus.isEnabled = true
                    binding.btnStatusBordered.isEnabled = true
                    binding.toolbar.menu.clear()
                    binding.toolbar.inflateMenu(R.menu.edit_only_menu)
                    binding.toolbar.setOnMenuItemClickListener(this)
                    binding.syrarenGoBe.alpha = connectedImageAlpha
                    binding.changePinLayout.show()
                    binding.findAnotherGobeLayout.gone()
                    binding.displayLayout.show()
                    binding.progressSync.hide()
                    binding.btnStatus.gone()
                    binding.btnStatusBordered.show()
                    binding.btnStatusBordered.setText(R.string.disconnect)
                    binding.ivStatus.setImageResource(R.drawable.ic_bluetooth_connected)
                    binding.tvNameHelper.setLowerText(R.string.connected)
                }
            }
        }
    }

    // Formats the resource with the given arguments, then lowercases the result with the locale
    // that getCurrentLocale returns for the current resource configuration.
    private fun TextView.setLowerText(@StringRes placeholderRes: Int, vararg fmtArgs: Any) {
        text = context.getString(
                placeholderRes,
                *fmtArgs
            ).lowercase(
                context.resources.configuration.getCurrentLocale()
            )
    }

    // The alert card and the update card each hold one message. Every matching condition calls
    // showAlert or showUpdateCard in turn, so the last match in code order is what stays visible.
    // Example: with both isBleError and isConnectionError set, the connection error text is shown.
    // Example: a connected band in REQUEST_UPDATE_FW with non-empty fwData ends with the NEW_FW
    // card.
    private fun showHideAlerts(info: WristbandStateInfo, state: DeviceState) {
        val connected = state == DeviceState.CONNECTED || state == DeviceState.SYNCING

        var alertVisible = false
        // Advice is cleared on every update and comes back only when its condition still holds and
        // the settings do not ignore it.
        hideAdvice()
        // The no-skin-contact alert is raised only while connected and not charging.
        if (!info.isOnHand && connected && !info.isCharging) {
            showAlert(
                R.string.no_contact_with_skin,
                R.drawable.ic_pause_circle_filled,
                false,
                0,
                AlertState.BAD_CONTACT
            )
            alertVisible = true
            // The entry checked here and the one in the BLE error branch are read from the
            // settings delivered through setDashboardSettings.
            if (!settings.isIgnoring(3, 2)) {
                showAdvice(R.string.advice_no_contact)
            }
        }

        if (info.clientState == ClientState.REQUEST_NEW_PIN_CODE) {
            showAlert(
                R.string.new_pin_required,
                R.drawable.ic_error_red,
                true,
                R.string.update_pin,
                AlertState.NEW_PIN
            )
            alertVisible = true
        }
        if (info.clientState == ClientState.REQUEST_PIN_CODE) {
            showAlert(R.string.pin_required, R.drawable.ic_error_red, true, R.string.update_pin, AlertState.OLD_PIN)
            alertVisible = true
        }

        if (info.isBleError) {
            showAlert(R.string.bluetooth_error, R.drawable.ic_error_red, false, 0, AlertState.BLE_ERROR)
            alertVisible = true
            if (!settings.isIgnoring(3, 1)) {
                showAdvice(R.string.advice_ble_error)
            }
        }

        if (info.isConnectionError) {
            showAlert(R.string.gobe_connection_error_desc, R.drawable.ic_error_red, false, 0, AlertState.NOT_FOUND)
            alertVisible = true
        }

        // The alert card collapses only when no condition above matched; otherwise the last shown
        // alert stays.
        if (!alertVisible) {
            hideAlert()
        }

        var updateVisible = false

        if (state == DeviceState.DISCONNECTED_BLE_OFF) {
            val text = getString(R.string.gobe_bluetooth_disabled_desc)
            showUpdateCard(false, 0, text, R.string.enable, UpdateState.BLUETOOTH)
            updateVisible = true
        }

        // The firmware request states map to CONNECTED in fromStates, so connected is true here
        // and a non-empty fwData replaces this card with NEW_FW.
        if (info.clientState == ClientState.REQUEST_FUNC_FW || info.clientState == ClientState.REQUEST_UPDATE_FW) {
            val text = getString(R.string.fw_need)
            showUpdateCard(true, R.drawable.ic_error_red, text, R.string.update, UpdateState.NEED_FW)
            updateVisible = true
        }

        if (connected && !info.fwData.isEmpty()) {
            val text = getString(R.string.fw_available)
            showUpdateCard(true, R.drawable.ic_installing_purple, text, R.string.update, UpdateState.NEW_FW)
            updateVisible = true
        }

        if (state == DeviceState.NEED_PERMISSIONS) {
            val text = getString(R.string.need_bluetooth_permissions_desc)
            showUpdateCard(false, 0, text, R.string.ok, UpdateState.NEED_PERMISSIONS)
            updateVisible = true
        }

        if (!updateVisible) {
            hideUpdateCard()
        }

        // Any rename or PIN dialog is closed when the band is not connected, since their actions
        // need a connection. alertDialog is dismissed and dropped only if it is still showing.
        if (!connected) {
            setNameDialogFragment?.dismiss()
            setNameDialogFragment = null
            enterPinDialogFragment?.dismiss()
            enterPinDialogFragment = null
            if (alertDialog?.isShowing == true) {
                alertDialog?.dismiss()
                alertDialog = null
            }
        }
    }

    // Does nothing when the same AlertState is already tagged, so repeated updates with the same
    // alert do not redraw it. buttonRes is read only when haveButton is true; callers pass 0
    // otherwise.
    private fun showAlert(@StringRes stringRes: Int, @DrawableRes icRes: Int, haveButton: Boolean, @StringRes buttonRes: Int, state: AlertState) {
        binding?.let {
            if (it.alertLayout.tag != state) {
                Timber.d("showAlert")
                it.badContactErrorText.setText(stringRes)
                it.alertIv.setImageResource(icRes)

                it.alarmButDiv.gone(!haveButton)
                it.alertBtn.gone(!haveButton)
                if (haveButton) {
                    it.alertBtn.setText(buttonRes)
                }
                // The tag both marks the alert as shown and tells handleAlert which action the
                // button should run.
                it.alertLayout.tag = state
                expandView(it.alertLayout)
            }
        }
    }

    private fun hideAlert() {
        Timber.d("hideAlert")
        binding?.let {
            // Clearing the tag lets the next showAlert redraw even the same alert.
            it.alertLayout.tag = null
            collapseView(it.alertLayout)
        }
    }

    // Unlike showAlert, this always redraws. isOk chooses between the larger text with an icon and
    // the small text only. The button is always re-enabled, undoing the disable done by its click
    // listener.
    private fun showUpdateCard(
        isOk: Boolean,
        @DrawableRes icRes: Int,
        text: String,
        @StringRes buttonRes: Int,
        state: UpdateState
    ) {
        binding?.let {
            it.alertView.tag = state

            it.newFirmwareText.gone(!isOk)
            it.updateIv.gone(!isOk)
            it.textLittle.gone(isOk)

            if (isOk) {
                it.newFirmwareText.text = text
                it.updateIv.setImageResource(icRes)
            } else {
                it.textLittle.text = text
            }

            it.btnUpdate.show()
            it.btnUpdate.setText(buttonRes)
            it.btnUpdate.isEnabled = true
            expandView(it.alertView)
        }
    }

    // Clears the tag so a later click on the update button finds no UpdateState and does nothing.
    private fun hideUpdateCard() {
        binding?.let {
            it.alertView.tag = null
            collapseView(it.alertView)
            clicked = false
        }
    }

    private fun showAdvice(@StringRes text: Int) {
        binding?.let {
            it.textAdvice.setText(text)
            expandView(it.adviceRoot)
        }
    }

    private fun hideAdvice() {
        binding?.let {
            collapseView(it.adviceRoot)
        }
    }

    // Expanding and collapsing only change visibility; all cards go through these two helpers.
    private fun expandView(view: View) {
        view.show()
    }

    private fun collapseView(view: View) {
        view.gone()
    }

    // Only RESULT_OK from the firmware update flow shows the success snackbar; other results for
    // that code are dropped.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            // request code passed to the firmware update screen
            1000 -> {
                if (resultCode == Activity.RESULT_OK) {
                    binding?.root?.also {
                        Snackbar.make(it, R.string.successfully_updated, Snackbar.LENGTH_SHORT).show()
                    }
                }
            }
            else -> super.onActivityResult(requestCode, resultCode, data)
        }
    }

    // String resource holding the manual link, chosen by setGoBe3.
    private var manualUrl: Int? = null

    companion object {
        /**
         * Creates the fragment with no arguments; all data arrives later through the presenters.
         */
        fun instance(): Fragment =
            GoBePageFragment()
    }

    // Stored in the alertLayout tag by showAlert and read back by handleAlert.
    enum class AlertState {
        BAD_CONTACT,
        NEW_PIN,
        OLD_PIN,
        BLE_OFF,
        BLE_ERROR,
        NOT_FOUND
    }

    // Stored in the alertView tag by showUpdateCard and read back by onUpdateFirmwareClick.
    enum class UpdateState {
        BLUETOOTH,
        NEW_FW,
        NEED_FW,
        NEED_PERMISSIONS
    }

    enum class DeviceState {
        NEED_PERMISSIONS,
        NOT_LINKED,
        DISCONNECTED_BLE_OFF,
        DISCONNECTED_BLE_ON,
        CONNECTING,
        CONNECTED,
        SYNCING;

        companion object {
            /**
             * Rules are checked in order and the first match wins, so a missing permission
             * outranks everything and Bluetooth off outranks any client state. Examples: READY
             * with TasksState.SYNC gives SYNCING; REQUEST_PIN_CODE gives CONNECTING; no permission
             * problem, Bluetooth not off or active, a client state not listed here and an empty
             * wristbandMac gives NOT_LINKED; the same with a MAC gives DISCONNECTED_BLE_ON.
             */
            internal fun fromStates(stateInfo: WristbandStateInfo): DeviceState {
                return when {
                    !stateInfo.hasBluetoothConnectPermission -> NEED_PERMISSIONS
                    stateInfo.btState == BluetoothState.BT_OFF -> DISCONNECTED_BLE_OFF
                    stateInfo.clientState == ClientState.READY -> {
                        if (stateInfo.tasksState == TasksState.SYNC) {
                            SYNCING
                        } else {
                            CONNECTED
                        }
                    }
                    // Bands asking for firmware count as connected, so the connected controls stay
                    // available and showHideAlerts shows the firmware card.
                    stateInfo.clientState == ClientState.REQUEST_FUNC_FW || stateInfo.clientState == ClientState.REQUEST_UPDATE_FW -> {
                        CONNECTED
                    }
                    // PIN requests and an active Bluetooth state are both shown as still
                    // connecting.
                    stateInfo.clientState == ClientState.REQUEST_PIN_CODE
                            || stateInfo.clientState == ClientState.REQUEST_NEW_PIN_CODE
                            || stateInfo.btState == BluetoothState.BT_ACTIVE
                    -> {
                        CONNECTING
                    }
                    // An empty MAC means not linked only after every connection rule above has
                    // failed.
                    stateInfo.wristbandMac.isEmpty() -> NOT_LINKED
                    else -> DISCONNECTED_BLE_ON
                }
            }
        }
    }
}
