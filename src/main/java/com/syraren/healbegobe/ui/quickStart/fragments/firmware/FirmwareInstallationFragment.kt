/*
 * Runs the quick-start firmware update screen: it inflates a view binding, adds system bar insets
 * to the title and cancel button margins, and starts an update once the activity is created.
 * Screen state comes from FirmwareInstallationViewModel, combined with the name and connecting
 * view models through derived LiveData objects. Their values drive the icon, header, state text,
 * hint, progress bar, battery view and both buttons. Errors arrive as events and open dialogs
 * whose buttons call back into repeat, cancel or abort. The binding exists only between
 * onCreateView and onDestroyView, so every observer reads it null-safely.
 */
package com.syraren.healbegobe.ui.quickStart.fragments.firmware

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.MarginLayoutParams
import androidx.activity.OnBackPressedCallback
import androidx.core.view.updateLayoutParams
import androidx.lifecycle.Observer
import com.syraren.healbegobe.R
import com.syraren.healbegobe.databinding.FragmentQuickStartFirmwareBinding
import com.syraren.healbegobe.main.util.archhelpers.Event
import com.syraren.healbegobe.presentation.componentViewModel.BaseViewModel
import com.syraren.healbegobe.presentation.componentViewModel.common.GoBeNameViewModel
import com.syraren.healbegobe.presentation.componentViewModel.common.IsConnectingViewModel
import com.syraren.healbegobe.presentation.componentViewModel.common.SupportViewModel
import com.syraren.healbegobe.presentation.componentViewModel.firmware.FirmwareInstallationError
import com.syraren.healbegobe.presentation.componentViewModel.firmware.FirmwareInstallationState
import com.syraren.healbegobe.presentation.componentViewModel.firmware.FirmwareInstallationViewModel
import com.syraren.healbegobe.ui.common.base.BaseActivity
import com.syraren.healbegobe.ui.common.base.BaseVMFragment
import com.syraren.healbegobe.ui.common.formatter.getCurrentLocale
import com.syraren.healbegobe.ui.common.gone
import com.syraren.healbegobe.ui.common.hide
import com.syraren.healbegobe.ui.common.tools.WindowInsetsHelper
import com.syraren.healbegobe.ui.common.tools.string
import org.koin.androidx.viewmodel.ext.android.viewModel

class FirmwareInstallationFragment : BaseVMFragment() {
    /**
     * Set in onCreateView and cleared in onDestroyView; any callback running outside that window
     * sees null and does nothing.
     */
    private var binding: FragmentQuickStartFirmwareBinding? = null

    private val gobeNameViewModel by viewModel<GoBeNameViewModel>()
    private val viewModel by viewModel<FirmwareInstallationViewModel>()
    private val isConnectingViewModel by viewModel<IsConnectingViewModel>()
    private val supportViewModel by viewModel<SupportViewModel>()

    /**
     * Only supportViewModel and viewModel are returned here; gobeNameViewModel and
     * isConnectingViewModel serve only as sources for the derived LiveData in observeViewModel.
     */
    override val viewModels: List<BaseViewModel>
        get() =
        listOf(
            supportViewModel,
            viewModel,
        )

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        FragmentQuickStartFirmwareBinding.inflate(inflater, container, false)
            .also { binding = it }
            .root

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding?.let { binding ->
            bind(binding)

            // Margins are read once, before insets are attached, so each inset pass adds to the
            // layout value rather than to an already shifted margin: a top margin of 16 with an
            // inset of 24 gives 40 on every pass. Params that are not MarginLayoutParams fall back
            // to 0.
            val titleTopMargin = (binding.title.layoutParams as? MarginLayoutParams)?.topMargin ?: 0
            val cancelButtonBottomMargin = (binding.btnCancel.layoutParams as? MarginLayoutParams)?.bottomMargin ?: 0

            // Original margins are kept and the system bar insets are added on top of them
            WindowInsetsHelper.attach(binding.root, consume = false, applyInsets = { systemBarsInsets, _ ->
                this.binding?.apply {
                    // Uses the fragment's binding field, not the captured local, so an inset pass
                    // that arrives after onDestroyView changes nothing.
                    title.updateLayoutParams<MarginLayoutParams> {
                        topMargin = systemBarsInsets.top + titleTopMargin
                    }
                    btnCancel.updateLayoutParams<MarginLayoutParams> {
                        bottomMargin = systemBarsInsets.bottom + cancelButtonBottomMargin
                    }
                }
            })
        }
    }

    /**
     * Click listeners set here are removed in unbind when the view is destroyed.
     */
    private fun bind(binding: FragmentQuickStartFirmwareBinding) {
        binding.apply {
            button.setOnClickListener {
                viewModel.startUpdate()
            }
            btnCancel.setOnClickListener {
                viewModel.cancel()
            }
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // The callback is created enabled and tied to viewLifecycleOwner, so while the view exists
        // back presses go to viewModel.onBackPressed instead of the default handling, and the
        // callback is removed with the view.
        requireActivity().onBackPressedDispatcher.addCallback(
            viewLifecycleOwner,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    viewModel.onBackPressed()
                }
            }
        )

        // When the activity is a BaseActivity whose SDK is not initialized, only the back callback
        // is registered: no observers, no transition start and no update. Otherwise observers are
        // attached before startUpdate is called.
        if (activity is BaseActivity && !(activity as BaseActivity).sdkInitialized)
            return
        observeViewModel()
        startPostponedEnterTransition()
        viewModel.startUpdate()
    }

    private fun observeViewModel() {
        IsIconEnabledLiveData(viewModel, isConnectingViewModel)
            .observe(viewLifecycleOwner) { isEnabled ->
                binding?.apply {
                    icon.isEnabled = isEnabled
                    progress.isEnabled = isEnabled
                }
            }

        HeaderLiveData(viewModel, gobeNameViewModel)
            .observe(viewLifecycleOwner) { data ->
                binding?.header?.let { header ->
                    when {
                        // A literal text takes precedence over a resource id; when both are null
                        // the header keeps its previous text.
                        data.text != null -> header.text = data.text
                        data.resId != null -> header.text = header.context.string(data.resId, *data.args)
                    }
                }
            }

        StateTextLiveData(viewModel, isConnectingViewModel)
            .observe(viewLifecycleOwner) { resId ->
                binding?.apply {
                    // Lowercasing uses the locale from the current configuration, so case rules
                    // follow the app's language.
                    state.text = state.context.string(resId).lowercase(
                        state.context.resources.configuration.getCurrentLocale()
                    )
                }
            }

        HintVisibilityLiveData(viewModel, isConnectingViewModel)
            .observe(viewLifecycleOwner) { isVisible ->
                binding?.hint.hide(!isVisible)
            }

        viewModel.installationState.observe(viewLifecycleOwner, object : Observer<FirmwareInstallationState?> {
            // Held in the observer object, so it is null only until the first value of this
            // observation arrives.
            var prevInstallationState: FirmwareInstallationState? = null
            override fun onChanged(installationState: FirmwareInstallationState?) {
                binding?.apply {
                    // CHARGE_IS_NEEDED replaces the icon, progress and state text with the battery
                    // view and start button, and switches the hint to the charging message.
                    val isEmptyBattery = installationState == FirmwareInstallationState.CHARGE_IS_NEEDED

                    icon.hide(isEmptyBattery)
                    battery.gone(!isEmptyBattery)

                    progress.hide(isEmptyBattery)
                    if (!isEmptyBattery) {
                        // The bar mode is left untouched only for RECONNECTING after an earlier
                        // value, so a reconnect keeps the previous mode. UPLOADING sets
                        // determinate and every other state sets indeterminate. Example: UPLOADING
                        // then RECONNECTING keeps a determinate bar at its last progress.
                        val isCurrentIndeterminate =
                            installationState != FirmwareInstallationState.RECONNECTING ||
                                    prevInstallationState == null
                        if (isCurrentIndeterminate) {
                            progress.isIndeterminate = installationState != FirmwareInstallationState.UPLOADING
                        }
                    }

                    state.gone(isEmptyBattery)
                    hint.setText(
                        if (isEmptyBattery) R.string.сharge_not_enough
                        else R.string.gobe_connection_error_desc
                    )

                    // The start button appears only in the charge state.
                    button.gone(!isEmptyBattery)

                    // Cancel is hidden while flashing, waiting or checking, and shown in every
                    // other state, including null.
                    val hideCancel = installationState == FirmwareInstallationState.FLASHING
                            || installationState == FirmwareInstallationState.WAITING
                            || installationState == FirmwareInstallationState.CHECKING
                    btnCancel.gone(hideCancel)

                    prevInstallationState = installationState
                }
            }
        })

        viewModel.showError.observe(viewLifecycleOwner, object : Observer<Event<*>?> {
            override fun onChanged(event: Event<*>?) {
                event?.let {
                    // A null event, null content or a null context (fragment detached) shows no
                    // dialog.
                    val error = event.contentIfNotHandled as FirmwareInstallationError?
                    error?.let {
                        context?.let {
                            when (error) {
                                // Download and connectivity errors offer repeat or abort, and
                                // upload, flashing and general failures offer repeat or cancel. A
                                // missing firmware offers abort through the support dialog. Any
                                // other error shows nothing.
                                FirmwareInstallationError.DOWNLOAD_ERROR,
                                FirmwareInstallationError.NO_INTERNET_CONNECTION ->
                                    FirmwareDialogs.noInternetConnectionDialog(it, ::repeat, ::abort)
                                FirmwareInstallationError.UPLOAD_ERROR,
                                FirmwareInstallationError.FLASHING_ERROR,
                                FirmwareInstallationError.INSTALLATION_HAS_FAILED ->
                                    FirmwareDialogs.updateFailedDialog(it, ::repeat, ::cancel)
                                FirmwareInstallationError.NO_AVAILABLE_FIRMWARES ->
                                    FirmwareDialogs.noUpdatesAvailableDialog(it, supportViewModel, true, ::abort)
                                else -> {}
                            }
                        }
                    }
                }
            }
        })

        // The value is visible as fill only while the bar is determinate, which the state observer
        // sets for UPLOADING.
        viewModel.uploadingProgress.observe(viewLifecycleOwner) { progress ->
            binding?.progress?.progress = progress
        }

        viewModel.chargeIsNeeded.observe(viewLifecycleOwner) { isNeeded ->
            binding?.apply {
                // Keeps the battery's current percent and passes the negated flag. The start
                // button stays disabled while a charge is still needed.
                battery.setBatteryLevel(battery.percent.toInt(), isNeeded.not())
                button.isEnabled = isNeeded.not()
            }
        }
    }

    /**
     * repeat, cancel and abort are passed as function references to the dialogs in the error
     * observer.
     */
    private fun repeat() {
        viewModel.startUpdate()
    }

    private fun cancel() {
        viewModel.cancel()
    }

    private fun abort() {
        viewModel.abort()
    }

    /**
     * Listeners are cleared and insets detached while the views still exist, then the binding is
     * nulled before the superclass call.
     */
    override fun onDestroyView() {
        binding?.let { binding ->
            unbind(binding)
            WindowInsetsHelper.detach(binding.root)
        }
        binding = null
        super.onDestroyView()
    }

    private fun unbind(binding: FragmentQuickStartFirmwareBinding) {
        binding.apply {
            button.setOnClickListener(null)
            btnCancel.setOnClickListener(null)
        }
    }
}
