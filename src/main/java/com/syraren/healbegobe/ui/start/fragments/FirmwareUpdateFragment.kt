/*
 * Renders each stage of a firmware update on one screen, driven by FirmwareUpdatePresenter through
 * the FirmwareUpdateView callbacks and by UserPresenter for the support email. The stage callbacks
 * share one set of widgets: the progress bar, three texts, the image, two buttons and the battery
 * indicator. Each callback sets the visibility and content it needs, so stages can follow each
 * other in any order. Most of them also rebind button_abort and store an exit action in onBack, so
 * the back key follows the latest stage. Leaving goes through cancel or returnToStart depending on
 * the stage, and goForward/goBackward choose a route by the host activity's router type.
 */
package com.syraren.healbegobe.ui.start.fragments

import android.os.Bundle
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment

import com.arellomobile.mvp.presenter.InjectPresenter
import com.syraren.healbegobe.R
import com.syraren.healbegobe.main.util.IntentUtils
import com.syraren.healbegobe.presentation.presenters.FirmwareUpdatePresenter
import com.syraren.healbegobe.presentation.presenters.UserPresenter
import com.syraren.healbegobe.presentation.views.FirmwareUpdateView
import com.syraren.healbegobe.presentation.views.UserView
import com.syraren.healbegobe.ui.common.ActivityWindowManager
import com.syraren.healbegobe.ui.common.ViewUtils
import com.syraren.healbegobe.ui.common.ViewUtils.gone
import com.syraren.healbegobe.ui.common.ViewUtils.hide
import com.syraren.healbegobe.ui.common.ViewUtils.show
import com.syraren.healbegobe.ui.common.base.BaseMvpFragment
import com.syraren.healbegobe.ui.common.formatter.PercentFormatter
import com.syraren.healbegobe.ui.common.tools.ContextExtensions
import com.syraren.healbegobe.ui.common.tools.NavigationListener
import com.syraren.healbegobe.ui.start.firmware_install_alone.FirmwareRouter
import com.syraren.healbegobe.ui.start.first_connect.StartRouter
import com.syraren.healbegobe.ui.start.first_connect.StartState
import com.syraren.healbegobe.ui.start.second_connect.ConnectRouter
import com.syraren.healbesdk.business_api.gobe.firmware.FirmwareUpdateState
import com.syraren.healbesdk.business_api.tasks.entity.ServiceInfo
import com.syraren.healbesdk.device_api.ClientState

import kotlinx.android.synthetic.main.fragment_firmware_update.*

import timber.log.Timber

/**
 * Shows the steps of a firmware update and lets the user leave or abort it.
 */
class FirmwareUpdateFragment : BaseMvpFragment(), FirmwareUpdateView,
    UserView,
    NavigationListener {
    /**
     * Always reports the back press as handled, so until a stage callback sets onBack, pressing
     * back does nothing at all.
     */
    override fun onBackPressed(): Boolean {
        onBack?.run { invoke() }
        return true
    }

    /**
     * Assigned by the generated presenter binder; here it is used only to request the user's data
     * for the support email.
     */
    @InjectPresenter
    internal lateinit var userPresenter: UserPresenter

    /**
     * Stage 1 of 3 with an indeterminate bar; "later" and back go through onAbort, which asks for
     * confirmation and then returns to start rather than cancelling.
     */
    override fun onDownloading() {
        ViewUtils.show(progress)
        Timber.d("onDownloading")
        progress.isIndeterminate = true
        gone(progress_val_text)
        gone(error_text)
        step_text.text = ContextExtensions.string(step_text.context, R.string.update_stage, 1, 3)
        show(progress_text)
        progress_text.text = getString(R.string.update_checking)
        image.setImageResource(R.drawable.img_download)
        button_abort.text = getString(R.string.update_later)

        gone(button)
        show(button_abort)
        gone(indicator)

        button_abort.setOnClickListener { onAbort() }
        onBack = ::onAbort
    }

    override fun onGoBeDisconnected(
        showProgress: Boolean,
        name: String,
        vararg clientStates: ClientState
    ) {
        // An empty vararg falls back to CONNECTING, so a caller that passes no state gets the
        // "connecting to name" message.
        val clientState = clientStates.getOrElse(0, { ClientState.CONNECTING })
        Timber.d("onGoBeDisconnected")

        progress.let { ViewUtils.hide(it, !showProgress) }
        gone(progress_val_text)
        show(progress_text)
        when (clientState) {
            ClientState.CONNECTING -> {
                progress_text.text = getString(R.string.connecting_to_device_name, name)
            }
            ClientState.DISCONNECTING,
            ClientState.DISCONNECTED -> {
                progress_text.setText(R.string.disconnected)
            }
            ClientState.CONNECTED -> {
                progress_text.text = getString(R.string.device_connected, name)
            }
        }
        show(error_text)
        error_text.setText(R.string.disconnected_from_go_be)
        error_text.requestLayout()

        image.setImageResource(R.drawable.empty_get_data)
        button_abort.text = getString(R.string.update_later)
        show(button_abort)
        // Resetting to a determinate 0 stops any indeterminate animation left by a checking or
        // downloading stage while the device is disconnected.
        progress.isIndeterminate = false
        progress.progress = 0
        gone(indicator)

        gone(button)

        button_abort.setOnClickListener { onAbort() }
        onBack = ::onAbort
    }

    override fun onGoBeConnected() {
        Timber.d("onGoBeConnected")

        show(progress)

        show(progress_text)
        progress_text.setText(R.string.connected)

        gone(progress_val_text)

        gone(error_text)

        image.setImageResource(R.drawable.img_download)
        button_abort.text = getString(R.string.update_later)

        show(button_abort)
        gone(indicator)

        gone(button)

        button_abort.setOnClickListener { onAbort() }
        onBack = ::onAbort
    }

    /**
     * Unlike onChecking, this pre-check shows the requirements title instead of a stage number,
     * and its exit is onLater, which cancels without a dialog.
     */
    override fun onCheckingAvail() {
        Timber.v("onChecking")

        show(progress)

        progress.isIndeterminate = true

        gone(progress_val_text)
        gone(error_text)
        step_text.setText(R.string.update_requirements)

        show(progress_text)
        progress_text.setText(R.string.device_check_for_updates)
        image.setImageResource(R.drawable.img_download)
        button_abort.text = getString(R.string.update_later)

        gone(button)
        show(button_abort)
        gone(indicator)

        button_abort.setOnClickListener { onLater() }
        onBack = ::onLater
    }

    override fun onChecking() {
        Timber.v("onChecking")

        show(progress)

        progress.isIndeterminate = true

        gone(progress_val_text)
        gone(error_text)
        step_text.text = ContextExtensions.string(
            step_text.context, R.string.update_stage, 1, 3
        )

        show(progress_text)
        progress_text.setText(R.string.update_checking)
        image.setImageResource(R.drawable.img_download)
        button_abort.text = getString(R.string.update_later)

        gone(button)
        show(button_abort)
        gone(indicator)

        button_abort.setOnClickListener { onAbort() }
        onBack = ::onAbort
    }

    /**
     * Only moves the bar and the percent text; mode and visibility stay as the current stage set
     * them, so after onInstalling a value of 42 shows on both, while after onChecking the bar is
     * indeterminate and the text is gone.
     */
    override fun postProgress(percent: Int) {
        Timber.v(percent.toString())

        show(progress)
        progress.progress = percent
        progress_val_text.text = PercentFormatter.percentString(progress_val_text.context, percent)
    }

    /**
     * Exit action for the back key, replaced by each stage callback that sets it; null until the
     * first of them runs.
     */
    private var onBack: (() -> Unit)? = null

    /**
     * The bar is pinned determinate at 100 and button_abort is hidden, so the visible way on is
     * button (continueOrFinish); back still runs onLater, which cancels.
     */
    override fun onUploadingSuccess() {
        Timber.d("onUploadingSuccess")

        show(progress)
        progress.isIndeterminate = false
        progress.progress = 100

        gone(progress_val_text)
        gone(error_text)
        show(progress_text)
        progress_text.text = getString(R.string.firmware_installation_complete_please_wait)

        gone(button_abort)

        image.setImageResource(R.drawable.img_done)

        gone(indicator)
        show(button)
        button.setText(R.string.update_now)
        button.setOnClickListener { presenter.continueOrFinish() }
        onBack = ::onLater
    }

    /**
     * Handled as onRequired with a count of 0, the variant for an update that cannot go ahead.
     */
    override fun onNotAvailable() {
        Timber.d("onNotAvailable")

        onRequired(0)
    }

    /**
     * count selects one of two layouts. With 0 it shows the unavailable image, the charge-device
     * text, an OK button that starts the support email, and help text holding the support address.
     * Otherwise it shows the download image, a plural level text and an update-now button that
     * asks the presenter to check charge.
     */
    override fun onRequired(count: Int) {
        Timber.d("onRequired %d", count)

        image.setImageResource(
            if (count == 0) R.drawable.img_download_unavaliable_reason
            else R.drawable.img_download
        )
        step_text.setText(R.string.update_requirements)
        // Without a context, meaning the fragment is detached, the level text keeps its previous
        // value.
        context?.let { progress_val_text.text = ContextExtensions.quantityString(it, R.plurals.level_percentage, count) }
        progress_text.setText(if (count == 0) R.string.update_charge_device else R.string.how_to_charge)
        button_abort.text = getString(R.string.update_later)

        button.text = getString(if (count == 0) R.string.button_title_ok else R.string.update_now)
        val link = getString(R.string.support_mail)
        error_text.text = getString(R.string.update_help, link)

        show(button_abort)
        hide(progress)
        gone(progress_val_text, count == 0)
        show(progress_text)
        gone(error_text, count != 0)

        show(button)
        gone(indicator)

        button_abort.setOnClickListener { onLater() }
        onBack = ::onLater
        button.setOnClickListener {
            if (count == 0) userPresenter.requestDataForMail() else presenter.checkCharge()
        }
    }

    /**
     * The battery thresholds are checked case by case: 15 or below shows the unavailable image and
     * the charge help text. Above 100 the value shows as an unknown percent, and exactly 0 labels
     * the button OK. For example, 10 gives the unavailable image, "10%" and the help text, while
     * 255 gives "unknown". button starts the update, and its visibility follows isCharging.
     */
    override fun onChargeRequired(batteryLevel: Int, isCharging: Boolean) {
        Timber.d("onChargeRequired %d", batteryLevel)

        image.setImageResource(
            if (batteryLevel <= 15) R.drawable.img_download_unavaliable_reason
            else R.drawable.img_download
        )
        step_text.setText(R.string.update_charging)
        progress_val_text.text = if (batteryLevel <= 100) "$batteryLevel%" else getString(R.string.unknown_percent)
        button_abort.text = getString(R.string.update_later)

        button.text = getString(if (batteryLevel == 0) R.string.button_title_ok else R.string.update_now)
        error_text.text = if (batteryLevel <= 15) getString(R.string.update_charge_help) else ""
        indicator.setBatteryLevel(batteryLevel, isCharging)

        show(button_abort)
        hide(progress)

        show(progress_val_text)
        gone(progress_text)
        gone(error_text, batteryLevel > 15)

        hide(button, !isCharging)
        show(indicator)

        button_abort.setOnClickListener { onLater() }
        onBack = ::onLater
        button.setOnClickListener { presenter.startUpdate() }
    }

    /**
     * Arrives after UserPresenter.requestDataForMail; if the fragment has no context by then, no
     * email intent is sent.
     */
    override fun onUserDataRequested(name: String, lastName: String, email: String, serviceInfo: ServiceInfo, gobeName: String) {
        context?.let {
            val sub = it.getString(R.string.email_fw_sup)
            IntentUtils.sendEmail(it, sub, name, lastName, email, serviceInfo, gobeName)
        }
    }

    /**
     * Stage 2 of 3: determinate, with the value text reset to 0% so postProgress updates are
     * visible from the first one.
     */
    override fun onInstalling() {
        Timber.d("onInstalling")

        show(progress)
        progress.isIndeterminate = false

        show(progress_val_text)
        progress_val_text.text = "0%"
        gone(error_text)
        step_text.text = ContextExtensions.string(step_text.context, R.string.update_stage, 2, 3)

        show(progress_text)
        progress_text.setText(R.string.update_flashing_step)
        image.setImageResource(R.drawable.img_download)
        button_abort.text = getString(R.string.update_later)

        show(button_abort)
        gone(button)
        gone(indicator)

        button_abort.setOnClickListener { onAbort() }
        onBack = ::onAbort
    }

    /**
     * Stage 3 hides both buttons, so only the back key can leave, and it goes through the
     * flashing-specific dialog and then cancel, not returnToStart.
     */
    override fun onFlashing() {
        Timber.d("onFlashing")

        show(progress)
        progress.isIndeterminate = true

        gone(progress_val_text)
        gone(error_text)
        step_text.text = ContextExtensions.string(step_text.context, R.string.update_stage, 3, 3)

        show(progress_text)
        progress_text.setText(R.string.update_flashing)
        image.setImageResource(R.drawable.img_download)
        button_abort.text = getString(R.string.update_later)

        gone(button_abort)
        gone(button)
        gone(indicator)

        button_abort.setOnClickListener { onAbortFromFlashing() }
        onBack = ::onAbortFromFlashing
    }

    /**
     * The state picks the message: an upload error gives the flashing-step failure and a download
     * or checking error gives the download failure. Any other state keeps whatever text error_text
     * already had. The numeric code is shown through the general_error format.
     */
    override fun onError(state: FirmwareUpdateState, code: Long) {
        show(progress)
        Timber.d("onError($code) $state")

        gone(progress_val_text)

        if (state == FirmwareUpdateState.FW_UPLOAD_ERROR) {
            error_text.setText(R.string.update_flashing_step_fail)
        } else if (state == FirmwareUpdateState.FW_DOWNLOAD_ERROR
            || state == FirmwareUpdateState.FW_CHECKING_ERROR
        ) {
            error_text.setText(R.string.update_download_fail)
        }
        show(error_text)

        progress_text.text = getString(R.string.general_error, code)
        show(progress_text)
        progress_text.requestLayout()

        image.setImageResource(R.drawable.empty_get_data)
        button_abort.text = getString(R.string.update_later)

        show(button_abort)
        gone(button)
        progress.isIndeterminate = false
        progress.progress = 0
        gone(indicator)

        button_abort.setOnClickListener { onAbort() }
        onBack = ::onAbort
    }

    /**
     * The terminal error screen. progress_text carries a tappable support address, button returns
     * to start without confirmation, and abort and back both cancel.
     */
    override fun onFinalError() {
        Timber.d("onFinalError")

        show(progress)

        gone(progress_val_text)
        show(progress_text)
        initSupportLink()

        show(error_text)
        error_text.setText(R.string.general_error_final)
        error_text.requestLayout()


        image.setImageResource(R.drawable.empty_get_data)
        progress.isIndeterminate = false
        progress.progress = 0
        button_abort.text = getString(R.string.update_later)

        show(button_abort)
        button.setText(R.string.go_to_start)
        show(button)
        gone(indicator)

        button.setOnClickListener { presenter.returnToStart() }
        button_abort.setOnClickListener { onLater() }
        onBack = ::onLater
    }

    /**
     * Requires the formatted message to contain the address verbatim, since the span range comes
     * from indexOf. LinkMovementMethod is what lets the ClickableSpan receive taps.
     */
    private fun initSupportLink() {
        val email = getString(R.string.support_mail)
        val fullText = getString(R.string.fw_final_error_stat, email)
        val emailStart = fullText.indexOf(email)
        val emailAdapted = SpannableString.valueOf(fullText)
        emailAdapted.setSpan(emailSpan(), emailStart, emailStart + email.length, 256)
        progress_text.text = emailAdapted

        progress_text.movementMethod = LinkMovementMethod.getInstance()
    }

    /**
     * A tap asks UserPresenter for the user's data, which returns through onUserDataRequested to
     * build the email.
     */
    private fun emailSpan() = object : ClickableSpan() {
        override fun onClick(widget: View) {
            userPresenter.requestDataForMail()
        }
    }


    /**
     * Cancels the update in the way the hosting activity needs.
     */
    private fun cancel() {
        // These are independent checks, so the call depends only on which router types the host
        // implements; under StartRouter the presenter also disconnects.
        if (activity is StartRouter) presenter.cancelDisconnectAndBack()
        if (activity is ConnectRouter) presenter.cancelAndBack()
        if (activity is FirmwareRouter) presenter.cancelAndBack()
    }

    /**
     * Runs r only on the positive button; the negative button just dismisses. With no activity
     * attached, no dialog appears and r never runs.
     */
    private fun alert(r: () -> Unit) {
        activity?.let {
            AlertDialog.Builder(it, R.style.DialogStyle)
                .setTitle(R.string.popup_title_are_you_sure)
                .setMessage(R.string.popup_text_are_you_sure_not_update)
                .setPositiveButton(R.string.do_update) { _, _ ->
                    r()
                }
                .setNegativeButton(R.string.button_title_cancel, null)
                .show()
        }
    }

    /**
     * Same confirmation as alert but with the message for leaving during flashing.
     */
    private fun alertFlashing(r: () -> Unit) {
        activity?.let {
            AlertDialog.Builder(it, R.style.DialogStyle)
                .setTitle(R.string.popup_title_are_you_sure)
                .setMessage(R.string.popup_text_are_you_sure_not_update_on_flashing)
                .setPositiveButton(R.string.do_update) { _, _ ->
                    r()
                }
                .setNegativeButton(R.string.button_title_cancel, null)
                .show()
        }
    }

    /**
     * Cancels at once, without a confirmation dialog.
     */
    private fun onLater() {
        cancel()
    }

    /**
     * After confirmation it returns to start; cancel is not called on this path.
     */
    private fun onAbort() {
        alert {
            presenter.returnToStart()
        }
    }

    private fun onAbortFromFlashing() {
        alertFlashing(::cancel)
    }

    /**
     * Each safe cast acts only when the host implements that router, so an unrelated host ignores
     * the call.
     */
    override fun goForward() {
        (activity as? StartRouter)?.goMain()
        (activity as? ConnectRouter)?.goFinish()
        (activity as? FirmwareRouter)?.goFinish()
    }

    /**
     * Under FirmwareRouter both directions end in goFinish.
     */
    override fun goBackward() {
        (activity as? StartRouter)?.setState(StartState.WELCOME, true)
        (activity as? ConnectRouter)?.exit()
        (activity as? FirmwareRouter)?.goFinish()
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_firmware_update, container, false)
    }


    /**
     * Shifts the header and the abort button by margins so they clear the status and navigation
     * bars.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        ActivityWindowManager.adjustStatusBarByMargins(header)
        ActivityWindowManager.adjustNavigationBarByMargins(button_abort)
    }

    companion object {
        fun instance(): Fragment = FirmwareUpdateFragment()
    }

    /**
     * The main stage presenter, assigned by the generated binder before the view callbacks are
     * used.
     */
    @InjectPresenter
    internal lateinit var presenter: FirmwareUpdatePresenter
}
