/*
 * Shows the wristband status card: its name, battery, Bluetooth permission icon, connection state,
 * sync progress and a bottom warning row, all redrawn from one WristbandStateInfo passed to
 * setWristbandStateInfo. DeviceState.fromStates folds the client, task and Bluetooth states into
 * one display state, which both the battery and connection sections use. Taps on the card and on
 * the bottom button go to a weakly held DashboardClickListener. The button's tag, set when the
 * bottom row is drawn, decides which listener method a tap calls.
 */
package com.syraren.healbegobe.ui.mainscreen.adapter.holders

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import androidx.core.content.ContextCompat.getColor
import com.syraren.healbegobe.R
import com.syraren.healbegobe.databinding.DashboardSensorLayoutBinding
import com.syraren.healbegobe.presentation.viewmodel.BluetoothState
import com.syraren.healbegobe.presentation.viewmodel.WristbandStateInfo
import com.syraren.healbegobe.ui.common.formatter.getCurrentLocale
import com.syraren.healbegobe.ui.common.formatter.percentString
import com.syraren.healbegobe.ui.common.gone
import com.syraren.healbegobe.ui.common.show
import com.syraren.healbegobe.ui.mainscreen.adapter.DashboardClickListener
import com.syraren.healbesdk.business_api.tasks.entity.TasksState
import com.syraren.healbesdk.device_api.ClientState
import java.lang.ref.WeakReference
import timber.log.Timber

/**
 * Wristband related view.
 */
@Suppress("LeakingThis")
class SensorView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet
) : FrameLayout(context, attrs) {

    /**
     * Held weakly so this view does not keep the listener alive. Taps are dropped before
     * setListener is called or once the listener has been collected.
     */
    private var listenerWeakReference: WeakReference<DashboardClickListener>? = null

    /**
     * Set when the enable-Bluetooth button is tapped. It keeps that button disabled through the
     * next BT_OFF redraw and is cleared at the end of every setBottomView call, so it only affects
     * one redraw.
     */
    private var clicked: Boolean = false
    private var binding: DashboardSensorLayoutBinding =
        DashboardSensorLayoutBinding
            .inflate(LayoutInflater.from(context), this, true)


    init {
        // Click handlers are attached once. They read the listener reference when tapped, so
        // setListener can be called after construction.
        bind()
    }

    fun setListener(listener: DashboardClickListener) {
        listenerWeakReference = WeakReference(listener)
    }

    private fun bind() {
        binding.root.setOnClickListener {
            listenerWeakReference?.get()?.onWristbandClicked()
        }
        binding.turnBt.setOnClickListener {
            // The tag comes from setBottomView, so a button that has not been drawn yet does
            // nothing. Disabling the button on tap blocks repeated taps until a later redraw
            // enables it again.
            when (it.tag as? ButtonAction) {
                ButtonAction.ENABLE_BLUETOOTH -> {
                    clicked = true
                    it.isEnabled = false
                    listenerWeakReference?.get()?.onBluetoothClicked()
                }
                ButtonAction.REQUEST_PERMISSIONS -> {
                    it.isEnabled = false
                    listenerWeakReference?.get()?.onNeedBluetoothPermissionClicked()
                }
                null -> Unit
            }
        }
    }
    private fun setWristbandName(binding: DashboardSensorLayoutBinding, wristbandStateInfo: WristbandStateInfo) {
        var wristbandName: CharSequence = wristbandStateInfo.wristbandName
        // An empty name falls back to a fixed string resource.
        if (wristbandName.isEmpty()) {
            wristbandName = binding.root.context.getString(R.string.syraren_gobe)
        }
        binding.title.text = wristbandName
    }

    private fun setConnectionState(binding: DashboardSensorLayoutBinding, stateInfo: WristbandStateInfo) {
        // The bar is hidden first on every redraw; setSyncProgress shows it again only while
        // syncing.
        binding.progress.gone()
        val context = binding.root.context
        val deviceState = DeviceState.fromStates(stateInfo)
        when (deviceState) {
            DeviceState.CONNECTED, DeviceState.SYNCING -> {
                binding.round.setCardBackgroundColor(ContextCompat.getColor(context, R.color.main_purple))
                // While syncing, the status text is not set here. setSyncProgress writes the
                // percentage text instead, and it runs after this method.
                if (stateInfo.tasksState != TasksState.SYNC) {
                    binding.status.setLowerText(R.string.connected) }
                binding.status.setTextColor(ContextCompat.getColor(context, R.color.light_black_54))
                binding.warnIcon.gone()
            }
            DeviceState.CONNECTING -> {
                binding.status.setLowerText(R.string.connecting)
                binding.status.setTextColor(ContextCompat.getColor(context, R.color.light_black_54))
                binding.round.setCardBackgroundColor(ContextCompat.getColor(context, R.color.light_black_38))
                binding.warnIcon.gone()
            }
            DeviceState.DISCONNECTED -> {
                binding.round.setCardBackgroundColor(
                    ContextCompat.getColor(
                        context,
                        R.color.light_black_38
                    )
                )
                // A non-empty MAC means a wristband is linked but not connected. An empty MAC
                // shows the red "not linked" warning and icon.
                if (stateInfo.wristbandMac.isNotEmpty()) {
                    binding.status.setLowerText(R.string.not_connected)
                    binding.status.setTextColor(ContextCompat.getColor(context, R.color.light_black_54))
                    binding.warnIcon.gone()
                } else {
                    binding.status.setLowerText(R.string.device_not_linked)
                    binding.status.setTextColor(
                        ContextCompat.getColor(
                            context,
                            R.color.validation_or_heart_red
                        )
                    )
                    binding.warnIcon.setImageResource(R.drawable.ic_cant_find)
                    binding.warnIcon.show()
                }
            }
            DeviceState.PIN_CODE -> {
                binding.status.setLowerText(R.string.pin_need)
                binding.status.setTextColor(
                    ContextCompat.getColor(
                        context,
                        R.color.validation_or_heart_red
                    )
                )
                binding.round.setCardBackgroundColor(
                    ContextCompat.getColor(
                        context,
                        R.color.light_black_38
                    )
                )
                binding.warnIcon.setImageResource(R.drawable.ic_cant_find)
                binding.warnIcon.show()
            }
            DeviceState.REQUEST_FW -> {
                binding.status.setLowerText(R.string.fw_need)
                binding.status.setTextColor(
                    ContextCompat.getColor(
                        context,
                        R.color.validation_or_heart_red
                    )
                )
                binding.round.setCardBackgroundColor(
                    ContextCompat.getColor(
                        context,
                        R.color.light_black_38
                    )
                )
                binding.warnIcon.setImageResource(R.drawable.ic_cant_find)
                binding.warnIcon.show()
            }
        }
    }

    private fun setSyncProgress(binding: DashboardSensorLayoutBinding, stateInfo: WristbandStateInfo) {
        val tasksState = stateInfo.tasksState
        val syncProgress = stateInfo.syncProgress
        // This condition matches exactly the SYNCING case of fromStates. For example, syncProgress
        // 40 is used both as the format argument of the status text and as the bar's progress
        // value.
        if (tasksState == TasksState.SYNC && stateInfo.clientState == ClientState.READY) {
            binding.status.setLowerText(R.string.synchronization_p_dd, syncProgress)
            binding.progress.progress = syncProgress
            binding.progress.show()
        } else {
            binding.progress.gone()
        }
    }

    private fun setBluetoothState(binding: DashboardSensorLayoutBinding, stateInfo: WristbandStateInfo) {
        binding.bluetooth.setImageResource(
            if (stateInfo.hasBluetoothConnectPermission) {
                R.drawable.ic_connection_icon
            } else {
                R.drawable.ic_nearby_off
            }
        )
    }

    private fun setChargingValue(binding: DashboardSensorLayoutBinding, stateInfo: WristbandStateInfo) {
        val deviceState = DeviceState.fromStates(stateInfo)
        Timber.v(deviceState.toString())
        // && binds tighter than ||, so noDevice is true when the state is neither CONNECTED nor
        // SYNCING, or when neither charging nor a valid level is reported. Example: CONNECTED,
        // charging, invalid level gives noDevice false, so the indicator is drawn but the numeric
        // level stays hidden.
        val noDevice = deviceState != DeviceState.CONNECTED &&
                deviceState != DeviceState.SYNCING ||
                !stateInfo.isCharging && !stateInfo.isBatteryLevelValid
        // The numeric percentage also needs a valid level, while the indicator can still show
        // charging without one.
        val isNormalBatteryValueHidden = noDevice || !stateInfo.isBatteryLevelValid
        binding.indicator.gone(noDevice)
        binding.batteryLevel.gone(isNormalBatteryValueHidden)

        if (!noDevice) {
            binding.indicator.setBatteryLevel(
                stateInfo.batteryLevel,
                stateInfo.isCharging
            )
        }
        if (!isNormalBatteryValueHidden) {
            binding.batteryLevel.text = percentString(binding.batteryLevel.context, stateInfo.batteryLevel)
        }
    }

    /**
     * Redraws every section from scratch on each call. setConnectionState must come before
     * setSyncProgress so the sync text and bar are not overwritten.
     */
    fun setWristbandStateInfo(stateInfo: WristbandStateInfo) {
        val binding = this.binding
        setWristbandName(binding, stateInfo)
        setChargingValue(binding, stateInfo)
        setBluetoothState(binding, stateInfo)
        setConnectionState(binding, stateInfo)
        setSyncProgress(binding, stateInfo)
        setBottomView(binding, stateInfo)
    }

    @Suppress("NestedBlockDepth")
    private fun setBottomView(binding: DashboardSensorLayoutBinding, stateInfo: WristbandStateInfo) {
        val context = binding.root.context

        // The first matching branch wins. The order is permission, Bluetooth off, BLE error,
        // connection error, no skin contact, then firmware available. Example: with Bluetooth off
        // and firmware available, only the enable-Bluetooth prompt is shown. If nothing matches,
        // the whole warning row is hidden.
        when {
            !stateInfo.hasBluetoothConnectPermission -> {
                binding.warnText.setText(R.string.need_bluetooth_permissions_desc)
                binding.warnText.setTextColor(getColor(context, R.color.light_black_54))

                binding.warnDiv.show()
                binding.warnText.show()
                binding.turnBt.isEnabled = true
                // This tag is read by the turnBt click handler in bind.
                binding.turnBt.tag = ButtonAction.REQUEST_PERMISSIONS
                binding.turnBt.setText(R.string.ok)
                binding.turnBt.show()
                binding.badContact.gone()
                binding.warnCont.show()
            }
            stateInfo.btState == BluetoothState.BT_OFF -> {
                binding.warnText.setText(R.string.enable_bluetooth)
                binding.warnText.setTextColor(getColor(context, R.color.light_black_54))

                binding.warnDiv.show()
                binding.warnText.show()
                // Right after a tap, clicked keeps the button disabled for this one redraw while
                // the enable request is pending.
                if (!clicked) {
                    binding.turnBt.isEnabled = true
                }
                binding.turnBt.tag = ButtonAction.ENABLE_BLUETOOTH
                binding.turnBt.setText(R.string.enable)
                binding.turnBt.show()
                binding.badContact.gone()
                binding.warnCont.show()
            }
            stateInfo.isBleError -> {
                binding.warnText.setText(R.string.bluetooth_error)
                binding.warnText.setTextColor(getColor(context, R.color.validation_or_heart_red))
                binding.badContact.setImageResource(R.drawable.ic_cant_find)

                binding.warnDiv.show()
                binding.warnText.show()
                binding.turnBt.gone()
                binding.badContact.show()
                binding.warnCont.show()
            }
            stateInfo.isConnectionError -> {
                binding.warnText.setText(R.string.gobe_connection_error_short)
                binding.warnText.setTextColor(getColor(context, R.color.validation_or_heart_red))
                binding.badContact.setImageResource(R.drawable.ic_cant_find)

                binding.warnDiv.show()
                binding.warnText.show()
                binding.turnBt.gone()
                binding.badContact.show()
                binding.warnCont.show()
            }
            // The missing-contact warning is only shown when the client is READY and the wristband
            // is not charging.
            !stateInfo.isOnHand && stateInfo.clientState == ClientState.READY
                    && stateInfo.isCharging.not() -> {
                binding.warnText.setText(R.string.no_contact)
                binding.warnText.setTextColor(getColor(context, R.color.light_black_54))
                binding.badContact.setImageResource(R.drawable.ic_bad_contact)

                binding.warnDiv.show()
                binding.warnText.show()
                binding.turnBt.gone()
                binding.badContact.show()
                binding.warnCont.show()
            }
            !stateInfo.fwData.isEmpty() -> {
                binding.warnText.setText(R.string.fw_available)
                binding.warnText.setTextColor(getColor(context, R.color.alert_pink))
                binding.badContact.setImageResource(R.drawable.ic_installing)

                binding.warnDiv.show()
                binding.warnText.show()
                binding.turnBt.gone()
                binding.badContact.show()
                binding.warnCont.show()
            }
            else -> {
                binding.warnDiv.gone()
                binding.warnText.gone()
                binding.turnBt.gone()
                binding.badContact.gone()
                binding.warnCont.gone()
            }
        }
        // Reset after every redraw, so a tap's disabled state lasts exactly one redraw.
        clicked = false
    }

    enum class DeviceState {
        DISCONNECTED, CONNECTING, CONNECTED, SYNCING, PIN_CODE, REQUEST_FW;

        companion object {
            /**
             * Checks run in order and READY wins. BT_ACTIVE is checked before the firmware
             * requests, so a REQUEST_UPDATE_FW client with active Bluetooth maps to CONNECTING
             * rather than REQUEST_FW.
             */
            fun fromStates(stateInfo: WristbandStateInfo): DeviceState {
                val wristbandState = stateInfo.clientState
                val tasksState = stateInfo.tasksState
                return when {
                    wristbandState == ClientState.READY ->
                        when (tasksState) {
                            TasksState.SYNC -> SYNCING
                            else -> CONNECTED
                        }
                    wristbandState == ClientState.REQUEST_PIN_CODE
                            || wristbandState == ClientState.REQUEST_NEW_PIN_CODE -> PIN_CODE
                    stateInfo.btState == BluetoothState.BT_ACTIVE -> CONNECTING
                    wristbandState == ClientState.REQUEST_FUNC_FW
                            || wristbandState == ClientState.REQUEST_UPDATE_FW -> REQUEST_FW
                    else -> DISCONNECTED
                }
            }
        }
    }

    /**
     * Formats the string resource with any arguments, such as the sync percentage, then lowercases
     * the result using the configuration's current locale.
     */
    private fun TextView.setLowerText(@StringRes status: Int, vararg args: Any) {
        text = context.resources.configuration.getCurrentLocale()
            .run { context.getString(status, *args).lowercase(this) }
    }

    /**
     * Stored as the turnBt tag so one click handler can serve both bottom-row prompts.
     */
    private enum class ButtonAction {
        ENABLE_BLUETOOTH, REQUEST_PERMISSIONS
    }

}
