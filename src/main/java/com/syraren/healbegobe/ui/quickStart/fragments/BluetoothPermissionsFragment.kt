/*
 * Runs the quick-start step that asks for Bluetooth permissions, or location on releases before
 * Android S. The view model drives the flow: a button tap hands the permission launcher to
 * goForward, and each permission result goes back through checkPermission. The first resume after
 * a view is created calls viewAttached, and later resumes call viewResumed. The tryToRationale
 * LiveData picks the icon, warning, hint and button texts. Window insets pad the app bar and raise
 * the button above the navigation bar, and onDestroyView clears the binding, listeners and attach
 * flag.
 */
package com.syraren.healbegobe.ui.quickStart.fragments

import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.contract.ActivityResultContracts
import com.syraren.healbegobe.R
import com.syraren.healbegobe.databinding.FragmentQuickStartBluetoothPermissionsBinding
import com.syraren.healbegobe.presentation.componentViewModel.BaseViewModel
import com.syraren.healbegobe.presentation.componentViewModel.quickStart.BluetoothPermissionsViewModel
import com.syraren.healbegobe.ui.common.base.BaseVMFragment
import com.syraren.healbegobe.ui.common.gone
import com.syraren.healbegobe.ui.common.setPaddings
import com.syraren.healbegobe.ui.common.tools.WindowInsetsHelper
import org.koin.androidx.viewmodel.ext.android.viewModel
import java.util.concurrent.atomic.AtomicBoolean

class BluetoothPermissionsFragment : BaseVMFragment() {
    private val viewModel: BluetoothPermissionsViewModel by viewModel()

    private var binding: FragmentQuickStartBluetoothPermissionsBinding? = null

    /**
     * Tracks whether viewAttached has run for the current view; onDestroyView resets it so a
     * recreated view attaches again.
     */
    private val viewHasBeenAttached = AtomicBoolean(false)

    /**
     * Registered as a field initializer so registration happens before the fragment starts, as the
     * Activity Result API requires; the granted map is ignored and the view model re-checks state
     * itself.
     */
    private val requestBluetoothPermissionsLauncher =
        registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) {
            requestResultReturned()
        }

    override val viewModels: List<BaseViewModel>
        get() = listOf(viewModel)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentQuickStartBluetoothPermissionsBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding?.also { binding ->
            bind(binding)

            // Captures the layout's own margin once, so every insets pass adds to the original
            // value instead of stacking, e.g. 16 + 48 inset gives 64 each time; it falls back to 0
            // without margin params.
            val buttonBottomMargin = binding.button.run {
                (layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin ?: 0
            }

            WindowInsetsHelper.attach(binding.root, consume = false, applyInsets = { systemBarsInsets, _ ->
                this@BluetoothPermissionsFragment.binding?.also { binding ->
                    binding.appBarLayout.setPaddings(top = systemBarsInsets.top)

                    binding.button.apply {
                        layoutParams = (layoutParams as ViewGroup.MarginLayoutParams).apply {
                            bottomMargin = systemBarsInsets.bottom + buttonBottomMargin
                        }
                    }
                }
            })
        }
    }

    private fun bind(binding: FragmentQuickStartBluetoothPermissionsBinding) {
        binding.toolbar.setNavigationOnClickListener { viewModel.close() }
        binding.button.setOnClickListener { viewModel.goForward(requestBluetoothPermissionsLauncher) }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val backCallback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                viewModel.onBackPressed()
            }
        }

        // Bound to viewLifecycleOwner, so the callback is removed when the view is destroyed and
        // re-added with the next view.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, backCallback)
        observeViewModel()
    }

    private fun observeViewModel() {
        viewModel.tryToRationale.observe(viewLifecycleOwner) { tryToRationale ->
            binding?.also { binding ->

                binding.icon.setImageResource(
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) R.drawable.ic_location_on else R.drawable.ic_nearby_off
                )

                // The warning text is only refreshed when tryToRationale is false; in the other
                // case the previous text is left as is.
                binding.warning.gone(tryToRationale)
                if (!tryToRationale) {
                    binding.warning.setText(
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) R.string.warn_permission else R.string.need_bluetooth_permissions_desc
                    )
                }

                // The hint's visibility depends on both tryToRationale and the SDK level, while
                // its text depends on the SDK level alone.
                binding.hint.gone(!tryToRationale && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
                binding.hint.setText(
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) R.string.requires_location_services else R.string.needs_bluetooth
                )

                // In rationale mode the button reads OK, otherwise it points the user to settings.
                binding.button.setText(
                    if (tryToRationale) {
                        R.string.ok
                    } else {
                        R.string.settings_menu
                    }
                )
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Posting defers the attach-or-resume choice until the current resume work on the main
        // thread has finished.
        Handler(Looper.getMainLooper()).post {
            synchronized(viewHasBeenAttached) {
                // First resume after the view is created attaches, later ones only resume
                if (viewHasBeenAttached.compareAndSet(false, true)) {
                    viewModel.viewAttached(requestBluetoothPermissionsLauncher)
                } else {
                    viewModel.viewResumed()
                }
            }
        }
    }

    override fun onDestroyView() {
        binding?.also { binding ->
            unbind(binding)
            WindowInsetsHelper.detach(binding.root)
        }
        binding = null
        // Cleared so the next onViewCreated and onResume pair calls viewAttached rather than
        // viewResumed.
        viewHasBeenAttached.set(false)
        super.onDestroyView()
    }

    private fun unbind(binding: FragmentQuickStartBluetoothPermissionsBinding) {
        binding.toolbar.setNavigationOnClickListener(null)
        binding.button.setOnClickListener(null)
    }

    private fun requestResultReturned() {
        viewModel.checkPermission(requestBluetoothPermissionsLauncher, true)
    }
}
