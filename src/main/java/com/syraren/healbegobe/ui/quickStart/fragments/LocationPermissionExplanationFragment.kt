/*
 * Shows a screen explaining the location permission and forwards every user action to
 * LocationPermissionExplanationViewModel. The view binding lives only between onCreateView and
 * onDestroyView, so each view access goes through the nullable field. The view model's
 * shouldShowRationale stream drives the warning and the button label. Back presses are intercepted
 * and routed to the view model. Each resume tells the view model whether the current view is
 * appearing for the first time or coming back.
 */
package com.syraren.healbegobe.ui.quickStart.fragments

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback

import com.syraren.healbegobe.R
import com.syraren.healbegobe.databinding.FragmentQuickStartLocationPermissionExplanationBinding
import com.syraren.healbegobe.presentation.componentViewModel.quickStart.LocationPermissionExplanationViewModel
import com.syraren.healbegobe.ui.common.base.BaseVMFragment

import com.syraren.healbegobe.ui.common.gone
import java.util.concurrent.atomic.AtomicBoolean

import org.koin.androidx.viewmodel.ext.android.viewModel

class LocationPermissionExplanationFragment : BaseVMFragment() {
    private var binding: FragmentQuickStartLocationPermissionExplanationBinding? = null
    private val viewModel: LocationPermissionExplanationViewModel by viewModel()
    private val viewHasBeenAttached = AtomicBoolean(false)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentQuickStartLocationPermissionExplanationBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding?.let { bind(it) }
    }

    private fun bind(binding: FragmentQuickStartLocationPermissionExplanationBinding) {

        binding.button.setOnClickListener {
            viewModel.goForward()
        }

        binding.btnClose.setOnClickListener {
            viewModel.close()
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Registering with viewLifecycleOwner removes the callback when the view is destroyed, so
        // a recreated view does not stack a second handler.
        requireActivity().onBackPressedDispatcher.addCallback(
            viewLifecycleOwner,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    viewModel.onBackPressed()
                }
            }
        )

        observeViewModel()
    }

    private fun observeViewModel() {
        // shouldShow true passes true to gone for the warning and labels the button with
        // R.string.ok; false labels it with R.string.settings_menu.
        viewModel.shouldShowRationale.observe(viewLifecycleOwner, { shouldShow ->
            binding?.let { binding ->
                binding.warning.gone(shouldShow)
                binding.button.setText(
                    if (shouldShow) R.string.ok
                    else R.string.settings_menu
                )
            }
        })
    }

    override fun onResume() {
        super.onResume()
        // Posting defers the call until the main thread finishes its current message. The atomic
        // compare-and-set makes the first resume of each view call viewAttached, and every later
        // resume call viewResumed.
        Handler(Looper.getMainLooper()).post {
            synchronized(viewHasBeenAttached) {
                if (viewHasBeenAttached.compareAndSet(false, true)) {
                    viewModel.viewAttached()
                } else {
                    viewModel.viewResumed()
                }
            }
        }
    }

    override fun onDestroyView() {
        binding?.let { unbind(it) }
        binding = null
        // Resetting the flag makes the next view created for this fragment report viewAttached
        // again instead of viewResumed.
        viewHasBeenAttached.set(false)
        super.onDestroyView()
    }

    private fun unbind(binding: FragmentQuickStartLocationPermissionExplanationBinding) {
        binding.button.setOnClickListener(null)
        binding.btnClose.setOnClickListener(null)
    }
}
