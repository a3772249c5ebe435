/*
 * Quick-start screen where the user turns on Bluetooth through the view model. The fragment
 * inflates a view binding and wires the toolbar, the button and back presses to view model calls.
 * It also pads the app bar and the button by the system window insets. The binding lives only
 * between onCreateView and onDestroyView, where listeners and the insets hook are removed.
 * viewAttached is reported once per created view, posted to the main looper from onResume.
 */
package com.syraren.healbegobe.ui.quickStart.fragments

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import com.syraren.healbegobe.databinding.FragmentQuickStartBluetoothBinding
import com.syraren.healbegobe.presentation.componentViewModel.quickStart.BaseQuickStartViewModel
import com.syraren.healbegobe.presentation.componentViewModel.quickStart.BluetoothViewModel
import com.syraren.healbegobe.ui.common.setPaddings
import com.syraren.healbegobe.ui.common.tools.WindowInsetsHelper
import com.syraren.healbegobe.ui.quickStart.BaseQuickStartFragment
import org.koin.androidx.viewmodel.ext.android.viewModel
import java.util.concurrent.atomic.AtomicBoolean

class BluetoothFragment : BaseQuickStartFragment() {

    private val viewModel: BluetoothViewModel by viewModel()
    private var binding: FragmentQuickStartBluetoothBinding? = null
    /**
     * Set only after viewAttached has run, so later resumes of the same view skip the report;
     * cleared in onDestroyView.
     */
    private var viewHasBeenAttached = AtomicBoolean(false)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return FragmentQuickStartBluetoothBinding
                .inflate(inflater, container, false)
                .also { binding = it }
                .root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding?.let { binding ->
            bind(binding)

            // The layout's own bottom margin is read once, before any insets apply, so each pass
            // adds to that base instead of stacking. For example, a 16 px margin with a 48 px
            // inset gives 64, and a later 24 px inset gives 40, not 88. It falls back to 0 when
            // the params have no margins.
            val buttonBottomMargin = (binding.button.layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin
                    ?: 0

            WindowInsetsHelper.attach(binding.root, consume = false, applyInsets = { insets, _ ->
                this@BluetoothFragment.binding?.let { binding ->
                    binding.appBarLayout.setPaddings(top = insets.top)
                    val params = binding.button.layoutParams as ViewGroup.MarginLayoutParams
                    params.bottomMargin = insets.bottom + buttonBottomMargin
                    binding.button.layoutParams = params
                }
            })
        }
    }

    private fun bind(binding: FragmentQuickStartBluetoothBinding) = with(binding) {
        toolbar.setNavigationOnClickListener {
            viewModel.close()
        }
        button.setOnClickListener {
            viewModel.startBluetooth()
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        requireActivity().onBackPressedDispatcher
                .addCallback(viewLifecycleOwner, object : OnBackPressedCallback(true) {
                    override fun handleOnBackPressed() {
                        viewModel.onBackPressed()
                    }
                })

        observeViewModel()
    }

    private fun observeViewModel() = with(viewModel) {
        // The button is disabled while enabling is in progress, which blocks repeated
        // startBluetooth calls.
        this.bluetoothEnablingInProgress.observe(viewLifecycleOwner) { inProgress ->
            binding?.button?.isEnabled = !inProgress
        }
    }

    override fun onResume() {
        super.onResume()
        if (!viewHasBeenAttached.get()) {
            Handler(Looper.getMainLooper()).post {
                synchronized(viewHasBeenAttached) {
                    viewModel.viewAttached()
                    viewHasBeenAttached.compareAndSet(false, true)
                }
            }
        }
    }

    override fun onDestroyView() {
        binding?.let { binding ->
            unbind(binding)
            WindowInsetsHelper.detach(binding.root)
        }
        binding = null
        // Cleared so that a recreated view reports viewAttached again.
        viewHasBeenAttached.set(false)
        super.onDestroyView()
    }

    private fun unbind(binding: FragmentQuickStartBluetoothBinding) = with(binding) {
        toolbar.setNavigationOnClickListener(null)
        button.setOnClickListener(null)
    }

    /**
     * Hands this screen's single view model to the base fragment.
     */
    override val viewModels: List<BaseQuickStartViewModel>
        get() = listOf(viewModel)
}
