/*
 * Runs the first quick-start screen. It inflates a view binding, sends toolbar navigation,
 * main-button taps and back presses to WelcomeViewModel, and fills the header with the user's
 * first name when it arrives. The binding exists only between onCreateView and onDestroyView. The
 * inset callback and the name observer read it through the nullable field, so a late call after
 * teardown does nothing. Window insets pad the app bar and lift the button above the system bars.
 */
package com.syraren.healbegobe.ui.quickStart.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import com.syraren.healbegobe.R
import com.syraren.healbegobe.databinding.FragmentQuickStartWelcomeBinding
import com.syraren.healbegobe.presentation.componentViewModel.quickStart.BaseQuickStartViewModel
import com.syraren.healbegobe.presentation.componentViewModel.quickStart.WelcomeViewModel
import com.syraren.healbegobe.ui.common.setPaddings
import com.syraren.healbegobe.ui.common.tools.WindowInsetsHelper
import com.syraren.healbegobe.ui.common.tools.string
import com.syraren.healbegobe.ui.quickStart.BaseQuickStartFragment
import org.koin.androidx.viewmodel.ext.android.viewModel

class WelcomeFragment : BaseQuickStartFragment() {

    private var binding: FragmentQuickStartWelcomeBinding? = null

    /**
     * The base quick-start fragment receives this list; here it holds only the welcome view model.
     */
    override val viewModels: List<BaseQuickStartViewModel>
        get() = listOf(viewModel)

    private val viewModel by viewModel<WelcomeViewModel>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        FragmentQuickStartWelcomeBinding.inflate(inflater, container, false)
            .also { binding = it }
            .root

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding?.let { binding ->
            bind(binding)

            // The button's bottom margin from the layout is read once, before any insets arrive,
            // and is used as a fixed base. With a 16 px margin and a 48 px navigation bar, every
            // pass sets 64 px, not 112 px on the second pass. If the params are not margin params,
            // the base is 0.
            val lp = binding.button.layoutParams as? ViewGroup.MarginLayoutParams
            val buttonBottomMargin = lp?.bottomMargin ?: 0

            WindowInsetsHelper.attach(
                binding.root,
                consume = false,
                applyInsets = { systemBarsInsets, _ ->
                    this.binding?.let {
                        it.appBarLayout.setPaddings(top = systemBarsInsets.top)
                        val margin = it.button.layoutParams as ViewGroup.MarginLayoutParams
                        margin.bottomMargin = buttonBottomMargin + systemBarsInsets.bottom
                        // Assigning the params back requests a layout so the new margin takes
                        // effect.
                        it.button.layoutParams = margin
                    }
                })
        }
    }

    private fun bind(binding: FragmentQuickStartWelcomeBinding) {
        binding.toolbar.setNavigationOnClickListener {
            viewModel.close()
        }
        binding.button.setOnClickListener {
            viewModel.goForward()
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The callback is tied to viewLifecycleOwner, so it is removed when the view is destroyed
        // and is not registered twice when the view is recreated.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() = viewModel.onBackPressed()
        })
        observeViewModel()
    }

    private fun observeViewModel() {
        viewModel.userFirstName.observe(viewLifecycleOwner) {
            // If the fragment has no context, the header text becomes null.
            binding?.header?.text = context?.string(R.string.welcome_name, it)
        }
    }

    override fun onDestroyView() {
        binding?.let { binding ->
            unbind(binding)
            // The inset listener is detached while the root view is still reachable, before the
            // binding is dropped.
            WindowInsetsHelper.detach(binding.root)
        }
        binding = null
        super.onDestroyView()
    }

    private fun unbind(binding: FragmentQuickStartWelcomeBinding) {
        binding.toolbar.setNavigationOnClickListener(null)
        binding.button.setOnClickListener(null)
    }
}
