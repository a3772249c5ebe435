/*
 * Shows the weight flow's intro step asking whether the user wants to lose weight. Confirm moves
 * forward to goal selection, and cancel ends the flow through the router, waiting for it on the
 * injected scheduler. Back chooses between two earlier intro screens, depending on Play services
 * being installed and the Google Fit sync setting in storage. The view binding exists only from
 * onCreateView to onDestroyView, and every callback reads it through the nullable field.
 */
package com.syraren.healbegobe.ui.graph.weight.weight_intro_fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.core.view.updateLayoutParams
import com.syraren.analytics.IAnalyticsService
import com.syraren.analytics.events.AnalyticsScreens
import com.syraren.googlefit.util.GooglePlayServicesUtils
import com.syraren.healbegobe.databinding.FragmentWeightIntroWantLoseWeightBinding
import com.syraren.healbegobe.presentation.screens.WeightScreens.ConfirmWeightIntroScreen
import com.syraren.healbegobe.presentation.screens.WeightScreens.SelectGoalIntroScreen
import com.syraren.healbegobe.presentation.screens.WeightScreens.TrackGoogleFitIntroScreen
import com.syraren.healbegobe.ui.common.base.BaseActivity
import com.syraren.healbegobe.ui.common.base.BaseMvpFragment
import com.syraren.healbegobe.ui.common.tools.WindowInsetsHelper
import com.syraren.healbegobe.ui.graph.weight.WeightRouter
import io.reactivex.Scheduler
import org.koin.android.ext.android.getKoin
import org.koin.android.ext.android.inject

class WantLoseWeightIntroFragment : BaseMvpFragment() {

    //--------------------------------------------------------------------------------------------------------------
    // variables
    //--------------------------------------------------------------------------------------------------------------
    private var binding: FragmentWeightIntroWantLoseWeightBinding? = null

    private val googlePlayServicesUtils: GooglePlayServicesUtils by inject<GooglePlayServicesUtils>()
    private val scheduler: Scheduler by inject()

    // Router lives in the activity scope, falling back to the weight flow scope
    private val router: WeightRouter by lazy {
        // An activity that is not a BaseActivity resolves the router from the fixed "weight_scope"
        // id.
        val scopeId = (activity as? BaseActivity)?.scopeId ?: "weight_scope"
        getKoin().getScope(scopeId).get<WeightRouter>()
    }

    private val analytics: IAnalyticsService by inject()

    //--------------------------------------------------------------------------------------------------------------
    // life cycle
    //--------------------------------------------------------------------------------------------------------------

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so returning to this screen reports it again.
        analytics.setCurrentScreen(
            this::class.java.simpleName,
            AnalyticsScreens.WANT_WEIGHT_LOOSE_INTRO
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        this.binding = FragmentWeightIntroWantLoseWeightBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val binding = binding ?: return
        bind(binding)

        // The layout margins are read once, before any insets apply, so each insets callback adds
        // to the base value instead of stacking. For example, a 16px top margin and a 24px status
        // bar give 40px every time, not 64px on the second pass.
        val titlePaddingTop = (binding.title.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0
        val cancelButtonPaddingBottom = (binding.cancelBtn.layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin ?: 0
        WindowInsetsHelper.attach(binding.root, applyInsets = { systemBarsInsets, imeVisible ->
            this.binding?.let { binding ->
                binding.title.updateLayoutParams<ViewGroup.MarginLayoutParams> {
                    topMargin = systemBarsInsets.top + titlePaddingTop
                }
                binding.cancelBtn.updateLayoutParams<ViewGroup.MarginLayoutParams> {
                    bottomMargin = systemBarsInsets.bottom + cancelButtonPaddingBottom
                }
            }
        })
    }

    private fun bind(binding: FragmentWeightIntroWantLoseWeightBinding) {
        binding.buttonConfirm.setOnClickListener { router.navigateTo(SelectGoalIntroScreen) }
        binding.cancelBtn.setOnClickListener {
            // blockingAwait waits for cancelFlow on the injected scheduler's thread, not in the
            // click callback itself, and rethrows any cancel error on that thread.
            scheduler.scheduleDirect {
                router.cancelFlow().blockingAwait()
            }
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Tying the callback to viewLifecycleOwner removes it when the view is destroyed. Passing
        // true makes it take over back presses while the view exists.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, object : OnBackPressedCallback(true){
            override fun handleOnBackPressed() {
                // Play services installed with Fit sync off returns to the Google Fit intro. Any
                // other case, including Play services missing, returns to the confirm-weight
                // intro.
                if (googlePlayServicesUtils.hasGooglePlayInstalled() && !storage.isGoogleFitSyncEnabled()) {
                    router.backTo(TrackGoogleFitIntroScreen)
                } else {
                    router.backTo(ConfirmWeightIntroScreen)
                }
            }
        })
    }

    override fun onDestroyView() {
        // Clears the listeners and insets handling before the binding reference is dropped, so no
        // callback outlives the view.
        binding?.let {
            unbind(it)
            WindowInsetsHelper.detach(it.root)
        }
        binding = null
        super.onDestroyView()
    }

    private fun unbind(binding: FragmentWeightIntroWantLoseWeightBinding) {
        binding.buttonConfirm.setOnClickListener(null)
        binding.cancelBtn.setOnClickListener(null)
    }
}
