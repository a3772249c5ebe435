/*
 * Shows the quick-start screen for a scan that found nothing, offering close, repeat-scan and
 * hints actions. The binding lives only from onCreateView to onDestroyView, where bind and unbind
 * attach and clear the click listeners. Window insets pad the app bar and lift the hints button.
 * The system back press goes to this screen's own view model. The base class receives both view
 * models through viewModels.
 */
package com.syraren.healbegobe.ui.quickStart.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.core.view.updateLayoutParams
import com.syraren.healbegobe.databinding.FragmentQuickStartNothingFoundBinding
import com.syraren.healbegobe.presentation.componentViewModel.quickStart.BaseQuickStartViewModel
import com.syraren.healbegobe.presentation.componentViewModel.quickStart.FoundNothingViewModel
import com.syraren.healbegobe.presentation.componentViewModel.quickStart.HintsViewModel
import com.syraren.healbegobe.ui.common.setPaddings
import com.syraren.healbegobe.ui.common.tools.WindowInsetsHelper
import com.syraren.healbegobe.ui.quickStart.BaseQuickStartFragment
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel

class FoundNothingFragment : BaseQuickStartFragment() {

    /**
     * Non-null only while the view exists; the insets callback checks it so it cannot touch a
     * destroyed view.
     */
    private var binding: FragmentQuickStartNothingFoundBinding? = null

    override val viewModels: List<BaseQuickStartViewModel>
        get() = listOf(hintsViewModel, viewModel)

    /**
     * Koin shares this one with the host activity, while the one below is scoped to this fragment.
     */
    private val hintsViewModel: HintsViewModel by sharedViewModel()
    private val viewModel: FoundNothingViewModel by viewModel()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = FragmentQuickStartNothingFoundBinding.inflate(inflater, container, false)
        this.binding = binding
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding?.apply {
            bind(this)


            // The margin is read once, before any insets apply, so each callback adds to the
            // layout value rather than to its own result: with a 16 px margin and a 48 px inset it
            // stays 64 px, not 112. Layout params without margins count as 0.
            val hintsButtonBottomMargin = btnHints.layoutParams.let { it as? ViewGroup.MarginLayoutParams }?.bottomMargin
                    ?: 0

            WindowInsetsHelper.attach(root, consume = false, applyInsets = { insets, _ ->
                val binding = binding ?: return@attach
                binding.appBarLayout.setPaddings(top = insets.top)
                binding.btnHints.updateLayoutParams<ViewGroup.MarginLayoutParams> {
                    this.bottomMargin = hintsButtonBottomMargin + insets.bottom
                }
            })
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Tied to the view lifecycle, so the callback is removed when the view is destroyed.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, object : OnBackPressedCallback(true) {

            override fun handleOnBackPressed() {
                viewModel.onBackPressed()
            }
        })

        // Access the shared view model so it gets created here
        hintsViewModel
    }

    override fun onDestroyView() {
        binding?.apply {
            unbind(this)
            WindowInsetsHelper.detach(root)
        }
        // Cleared only after the listeners and insets are detached, because those steps still need
        // the views.
        binding = null
        super.onDestroyView()
    }

    private fun bind(binding: FragmentQuickStartNothingFoundBinding) {
        binding.toolbar.setNavigationOnClickListener { viewModel.close() }
        binding.button.setOnClickListener { viewModel.repeatScan() }
        binding.btnHints.setOnClickListener { HintsFragment.start(it.context) }
    }

    private fun unbind(binding: FragmentQuickStartNothingFoundBinding) {
        binding.toolbar.setNavigationOnClickListener(null)
        binding.button.setOnClickListener(null)
        binding.btnHints.setOnClickListener(null)
    }
}
