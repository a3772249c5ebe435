/*
 * Shows a quick-start screen that checks for a firmware update and offers to install it, with
 * FirmwareUpdateAvailableViewModel driving its state. onCreateView inflates the binding,
 * onViewCreated wires the two buttons and pads the layout for system bars, and onActivityCreated
 * adds back handling and then starts the check and the observers. Observers switch the hint and
 * install button between checking and ready, show dialogs for network or no-firmware errors, and
 * keep the header in step with TitleLiveData. onDestroyView clears listeners and insets before
 * dropping the binding.
 */
package com.syraren.healbegobe.ui.quickStart.fragments.firmware

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.core.graphics.Insets
import androidx.lifecycle.Observer
import com.syraren.healbegobe.R
import com.syraren.healbegobe.databinding.FragmentQuickStartFirmwareUpdateAvailableBinding
import com.syraren.healbegobe.presentation.componentViewModel.BaseViewModel
import com.syraren.healbegobe.presentation.componentViewModel.common.GoBeNameViewModel
import com.syraren.healbegobe.presentation.componentViewModel.common.SupportViewModel
import com.syraren.healbegobe.presentation.componentViewModel.firmware.CheckingAvailableFirmwares
import com.syraren.healbegobe.presentation.componentViewModel.firmware.FirmwareUpdateAvailableError
import com.syraren.healbegobe.presentation.componentViewModel.firmware.FirmwareUpdateAvailableViewModel
import com.syraren.healbegobe.presentation.componentViewModel.firmware.FirmwaresCount
import com.syraren.healbegobe.ui.common.gone
import com.syraren.healbegobe.ui.common.base.BaseActivity
import com.syraren.healbegobe.ui.common.base.BaseVMFragment
import com.syraren.healbegobe.ui.common.tools.WindowInsetsHelper
import com.syraren.healbegobe.ui.common.tools.string
import org.koin.androidx.viewmodel.ext.android.viewModel

class FirmwareUpdateAvailableFragment :
    BaseVMFragment() {
    /**
     * Set in onCreateView and nulled in onDestroyView, so every later use goes through a safe call
     * and does nothing once the view is gone.
     */
    private var binding: FragmentQuickStartFirmwareUpdateAvailableBinding? = null

    private val supportViewModel: SupportViewModel by viewModel()
    private val gobeNameViewModel: GoBeNameViewModel by viewModel()

    override val viewModels: List<BaseViewModel>
        get() = listOf(supportViewModel, viewModel)

    private val viewModel: FirmwareUpdateAvailableViewModel by viewModel()

    @SuppressLint("SetTextI18n")
    private fun observeViewModel(): Unit = with(viewModel) {

        // FirmwaresCount shows the install button with the install-needed hint, while
        // CheckingAvailableFirmwares hides it and shows the checking hint.
        firmwareState.observe(viewLifecycleOwner) {
            when (it) {
                is FirmwaresCount -> {
                    binding?.button.gone(false)
                    binding?.hint?.apply {
                        text = context.string(R.string.update_install_needed)
                    }
                }
                CheckingAvailableFirmwares -> {
                    binding?.button.gone()
                    binding?.hint?.apply {
                        text = context.string(R.string.checking_avail)
                    }
                }
            }
        }

        errorState.observe(viewLifecycleOwner, Observer {
            // A network error offers a retry that reruns updateFirmwareState or a cancel, a
            // missing firmware leads to cancel, and other errors are ignored; context?.let skips
            // the dialog when the fragment is detached.
            it?.contentIfNotHandled?.let { error ->
                when (error) {
                    FirmwareUpdateAvailableError.NETWORK_DISCONNECTED -> context?.let {
                        FirmwareDialogs.noInternetConnectionDialog(it,
                            {
                                updateFirmwareState()
                            },
                            {
                                viewModel.cancel()
                            })
                    }
                    FirmwareUpdateAvailableError.NO_FIRMWARE_AVAILABLE -> context?.let {
                        FirmwareDialogs.noUpdatesAvailableDialog(it, supportViewModel, true, {
                            viewModel.cancel()
                        })
                    }
                    else -> {
                    }
                }
            }
        })

        // Plain text takes precedence over a string resource with arguments
        fun HeaderData.updateTitle(): HeaderData {
            val headerData = this
            binding?.header?.apply {
                val headerText = headerData.text
                val headerResId = headerData.resId
                if (headerText != null) {
                    setText(headerText)
                } else if (headerResId != null) {
                    // The stored args are spread into the format string, so a resource with
                    // placeholders gets its values filled in.
                    setText(context.string(headerResId, *headerData.args))
                }
            }
            return this
        }

        // Each emission rebuilds the header text from the current HeaderData through updateTitle.
        TitleLiveData(
            requireContext(),
            this,
            gobeNameViewModel
        ).observe(viewLifecycleOwner, Observer { it.updateTitle() })

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return FragmentQuickStartFirmwareUpdateAvailableBinding.inflate(inflater, container, false)
                .also { binding = it }.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The local copy lets the apply block below work on one snapshot of the binding.
        val binding = binding

        binding?.apply {
            bind(this)

            // Both margins are read once from the inflated layout, so each insets pass adds to the
            // layout margin instead of piling up: a 16px margin with a 24px status bar gives 40px,
            // and a repeat pass with 24px still gives 40px.
            val titleTopMargin =
                (title.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0
            val cancelButtonBottomMargin =
                (btnCancel.layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin ?: 0

            WindowInsetsHelper.attach(
                root,
                consume = false,
                applyInsets = { systemBarsInsets: Insets, _: Boolean ->
                    this@FirmwareUpdateAvailableFragment.binding?.apply {
                        (title.layoutParams as ViewGroup.MarginLayoutParams).apply {
                            topMargin = systemBarsInsets.top + titleTopMargin
                        }.let {
                            // Assigning the params back makes the view take the new margin.
                            title.layoutParams = it
                        }
                        (btnCancel.layoutParams as ViewGroup.MarginLayoutParams).apply {
                            bottomMargin = systemBarsInsets.bottom + cancelButtonBottomMargin
                        }.let {
                            btnCancel.layoutParams = it
                        }
                    }
                }
            )
        }
    }

    /**
     * The install button starts the update and the cancel button cancels, both through the view
     * model.
     */
    private fun bind(binding: FragmentQuickStartFirmwareUpdateAvailableBinding) {
        binding.button.setOnClickListener {
            viewModel.update()
        }
        binding.btnCancel.setOnClickListener {
            viewModel.cancel()
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Bound to viewLifecycleOwner, the callback is removed with the view; while it is in
        // place, back presses go to the view model instead of the default back handling.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, object : OnBackPressedCallback(true){
            override fun handleOnBackPressed() {
                viewModel.onBackPressed()
            }

        })
        // The check and observers run unless the host is a BaseActivity whose sdkInitialized is
        // false; a host that is not a BaseActivity also passes.
        if ((activity as? BaseActivity)?.sdkInitialized != false) {
            viewModel.updateFirmwareState()
            observeViewModel()
        }
    }

    override fun onDestroyView() {
        // Listeners and the insets callback are cleared while the views still exist, before the
        // binding is dropped and super runs.
        binding?.apply {
            unbind(this)
            WindowInsetsHelper.detach(root)
        }
        binding = null
        super.onDestroyView()
    }

    private fun unbind(binding: FragmentQuickStartFirmwareUpdateAvailableBinding) {
        binding.button.setOnClickListener(null)
        binding.btnCancel.setOnClickListener(null)
    }
}
