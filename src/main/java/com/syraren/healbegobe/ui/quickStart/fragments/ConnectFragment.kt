/*
 * Shows the quick-start connect screen: it inflates a view binding, keeps the toolbar and warning
 * clear of the system bars using insets, and pushes connection state, hint visibility and the
 * gobeName value from three view models into the views. The back-press callback is registered in
 * onActivityCreated, and observation and the first viewAttached call start there too. Both are
 * skipped when the hosting BaseActivity reports sdkInitialized as false. The binding field is
 * shared by every callback and cleared in onDestroyView, so observers and the insets callback all
 * read it through a null check.
 */
package com.syraren.healbegobe.ui.quickStart.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.MarginLayoutParams

import androidx.activity.OnBackPressedCallback
import androidx.core.view.updateLayoutParams
import androidx.lifecycle.Observer

import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.syraren.healbegobe.R
import com.syraren.healbegobe.databinding.FragmentQuickStartConnectBinding
import com.syraren.healbegobe.presentation.componentViewModel.common.GoBeNameViewModel
import com.syraren.healbegobe.presentation.componentViewModel.common.IsConnectingViewModel
import com.syraren.healbegobe.presentation.componentViewModel.quickStart.BaseQuickStartViewModel
import com.syraren.healbegobe.presentation.componentViewModel.quickStart.ConnectViewModel
import com.syraren.healbegobe.ui.common.base.BaseActivity
import com.syraren.healbegobe.ui.common.formatter.getCurrentLocale
import com.syraren.healbegobe.ui.common.hide
import com.syraren.healbegobe.ui.common.setPaddings
import com.syraren.healbegobe.ui.common.tools.WindowInsetsHelper
import com.syraren.healbegobe.ui.quickStart.BaseQuickStartFragment
import com.syraren.healbegobe.ui.quickStart.QuickStartActivity

import org.koin.androidx.viewmodel.ext.android.viewModel

class ConnectFragment: BaseQuickStartFragment() {

    private val isConnectingViewModel by viewModel<IsConnectingViewModel>()
    private val gobeNameViewModel by viewModel<GoBeNameViewModel>()
    /**
     * Internal rather than private, and it is the only entry returned from viewModels.
     */
    internal val viewModel by viewModel<ConnectViewModel>()

    /**
     * Non-null only between onCreateView and onDestroyView.
     */
    private var binding: FragmentQuickStartConnectBinding? = null

    private fun observeViewModel() {
        isConnectingViewModel.isConnectionEstablished.observe(viewLifecycleOwner, Observer {
            binding?.hint?.let { hint ->
                val stringResId = if (it) R.string.connecting else R.string.searching
                hint.text = hint.context.getString(stringResId)
                    .lowercase(hint.context.resources.configuration.getCurrentLocale())
            }
        })
        isConnectingViewModel.showHint.observe(viewLifecycleOwner, Observer {
            binding?.let { binding ->
                binding.warning.hide(!it)
                binding.icon.isEnabled = !it
                binding.progress.isEnabled = !it
            }
        })
        gobeNameViewModel.gobeName.observe(viewLifecycleOwner, Observer {
            binding?.title?.text = it
        })
        // Each event is handled only once
        viewModel.noInternetConnection.observe(viewLifecycleOwner, Observer { event ->
            event?.contentIfNotHandled?.let {
                context?.let {
                    // The dialog can't be cancelled, so a button must be pressed. Retry calls
                    // viewAttached without a scenario argument, and cancel takes the same
                    // onBackPressed path as the system back button.
                    MaterialAlertDialogBuilder(it)
                        .setTitle(R.string.check_internet_connection)
                        .setMessage(R.string.connection_failed)
                        .setCancelable(false)
                        .setPositiveButton(R.string.retry) { di, i ->
                            viewModel.viewAttached()
                        }
                        .setNegativeButton(R.string.cancel) { di, i ->
                            viewModel.onBackPressed()
                        }
                        .show()
                }
            }
        })
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentQuickStartConnectBinding.inflate(inflater, container, false)
            .apply {
                this@ConnectFragment.binding = this
            }
        // The non-null assertion holds because binding was assigned just above.
        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding?.let { binding ->
            bind(binding)
            // The layout's own bottom margin is captured once, before any insets arrive, so each
            // pass sets the original plus the inset instead of adding up. For example, 16 plus a
            // 48 inset gives 64, and a repeat pass still gives 64. Layout params that aren't
            // margin params give 0.
            val bottomMargin = binding.warning.layoutParams.let { (it as? MarginLayoutParams)?.bottomMargin } ?: 0
            // The callback reads the field rather than the captured parameter, so it does nothing
            // once onDestroyView has cleared it.
            WindowInsetsHelper.attach(binding.root, false, false, { systemBarsInsets, _ ->
                this@ConnectFragment.binding?.let { binding ->
                    binding.appBarLayout.setPaddings(top = systemBarsInsets.top)
                    binding.warning.updateLayoutParams<MarginLayoutParams> {
                        this.bottomMargin = systemBarsInsets.bottom + bottomMargin
                    }
                }
            })
        }
    }

    private fun bind(binding: FragmentQuickStartConnectBinding) {
        binding.toolbar.setNavigationOnClickListener { viewModel.close() }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Tied to viewLifecycleOwner, so it goes away with the view. It is added before the SDK
        // check, so back still reaches the view model even when observation is skipped.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                viewModel.onBackPressed()
            }
        })

        // Nothing is observed until the SDK is initialized
        if ((activity as? BaseActivity)?.sdkInitialized == false) {
            return
        }
        // Only a BaseActivity whose sdkInitialized is false stops here. A host that isn't a
        // BaseActivity gives null, which passes the check.
        observeViewModel()
        // The scenario is null when the host isn't a QuickStartActivity.
        viewModel.viewAttached((activity as? QuickStartActivity)?.quickStartScenario)
    }

    override fun onDestroyView() {
        binding?.let { binding ->
            unbind(binding)
            // Detach runs while the binding is still available to reach its root view.
            WindowInsetsHelper.detach(binding.root)
        }
        binding = null
        super.onDestroyView()
    }

    private fun unbind(binding: FragmentQuickStartConnectBinding) {
        binding.toolbar.setNavigationOnClickListener(null)
    }

    /**
     * Only ConnectViewModel is listed; the connecting and name view models are left out.
     */
    override val viewModels: List<BaseQuickStartViewModel>
        get() = listOf(viewModel)
}
