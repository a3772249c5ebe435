/*
 * Shows the start screen of the lose-weight intro, with the presenter filling it through init and
 * showSaving. The layout binding exists only between onCreateView and onDestroyView, and every
 * view callback checks it for null, so calls that arrive after the view is gone do nothing. The
 * confirm button calls presenter.finish and system back calls presenter.goBack, so the presenter
 * decides how the screen is left. The title and the confirm button get extra margin for the system
 * bar insets.
 */
package com.syraren.healbegobe.ui.graph.weight.weight_intro_fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import com.syraren.analytics.IAnalyticsService
import com.syraren.analytics.events.AnalyticsScreens
import com.syraren.healbegobe.R
import com.syraren.healbegobe.databinding.FragmentWeightIntroStartLoseBinding
import com.syraren.healbegobe.main.userdata.storage.entity.WeightIntroEntity
import com.syraren.healbegobe.presentation.presenters.base.BasePresenter
import com.syraren.healbegobe.presentation.presenters.weight.StartLoseWeightIntroPresenter
import com.syraren.healbegobe.presentation.views.weight.StartLoseWeightIntroView
import com.syraren.healbegobe.ui.common.base.BaseMvpFragment
import com.syraren.healbegobe.ui.common.tools.WindowInsetsHelper
import com.syraren.healbegobe.ui.common.tools.string
import com.syraren.healbesdk.business_api.user.data.WeightUnits
import moxy.presenter.InjectPresenter
import org.koin.android.ext.android.inject
import com.syraren.healbegobe.ui.common.formatter.weightString
import com.syraren.healbegobe.ui.common.formatter.weightTimePeriod
import com.syraren.healbegobe.ui.common.hide

class StartLoseWeightIntroFragment : BaseMvpFragment(), StartLoseWeightIntroView {

    private val analytics: IAnalyticsService by inject()

    @InjectPresenter
    internal lateinit var presenter: StartLoseWeightIntroPresenter

    private var binding: FragmentWeightIntroStartLoseBinding? = null

    /**
     * Exposes the presenter to BaseMvpFragment as a list, and a new list is built on every read.
     */
    override val presenters: List<BasePresenter<*>> get() = mutableListOf(presenter)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = FragmentWeightIntroStartLoseBinding.inflate(inflater, container, false)
        .also { binding = it }
        .run { root }

    override fun onResume() {
        super.onResume()
        analytics.setCurrentScreen(this::class.java.simpleName, AnalyticsScreens.START_LOSE_WEIGHT_INTRO)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding?.run {
            bind(this)

            // The base margins are read once, before insets are attached, so each inset pass adds
            // to the layout's own margin instead of stacking on the previous result; a layout
            // without margin params falls back to 0.
            val titleLayoutParams = title.layoutParams as? ViewGroup.MarginLayoutParams
            val titleTopMargin = titleLayoutParams?.topMargin ?: 0

            val buttonConfirmLayoutParams = buttonConfirm.layoutParams as? ViewGroup.MarginLayoutParams
            val confirmButtonBottomMargin = buttonConfirmLayoutParams?.bottomMargin ?: 0

            // Shift the title and the confirm button out from under the system bars
            WindowInsetsHelper.attach(root, applyInsets = { insets, _ ->
                binding?.run {

                    title.apply {
                        val params = layoutParams as ViewGroup.MarginLayoutParams
                        // With a 16 px layout margin and a 24 px top inset, the title's top margin
                        // becomes 40 px, and it stays 40 px on any repeated pass with the same
                        // inset.
                        params.topMargin = titleTopMargin + insets.top
                        // Reassigning layoutParams makes the view request a new layout with the
                        // changed margin.
                        layoutParams = params
                    }

                    buttonConfirm.apply {
                        val params1 = layoutParams as ViewGroup.MarginLayoutParams
                        params1.bottomMargin = confirmButtonBottomMargin + insets.bottom
                        layoutParams = params1
                    }
                }
            })
        }
    }

    private fun bind(binding: FragmentWeightIntroStartLoseBinding) {
        binding.run {
            buttonConfirm.setOnClickListener {
                presenter.finish()
            }
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The callback is tied to viewLifecycleOwner, so it is removed when the view is destroyed.
        // Passing true enables it, so it handles back presses in place of the default behaviour.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                presenter.goBack()
            }
        })
    }

    override fun onDestroyView() {
        // The click listener is cleared and the inset helper detached before the binding reference
        // is dropped.
        binding?.let { binding ->
            unbind(binding)
            WindowInsetsHelper.detach(binding.root)
        }
        binding = null
        super.onDestroyView()
    }

    private fun unbind(binding: FragmentWeightIntroStartLoseBinding) {
        binding.run {
            buttonConfirm.setOnClickListener(null)
        }
    }

    override fun init(weightGoal: WeightIntroEntity.GoalData, weightUnits: WeightUnits) {
        binding?.run {
            // Nothing is shown if the fragment is no longer attached to a context.
            val context = context ?: return
            goal.text = weightString(context, weightGoal.goalWeight, weightUnits)

            // For example, a start weight of 90 and a goal of 80 gives 10 to lose. It is shown in
            // the user's units together with the span from the start date to the goal date.
            val loseWeight = weightGoal.startWeight - weightGoal.goalWeight
            val weightGoalTime = weightGoal.goalDate - weightGoal.startDate
            subtitle.text = context.string(R.string.way_to_lose_weight,
                weightString(context, loseWeight, weightUnits),
                context.weightTimePeriod(weightGoalTime)
            )
        }
    }

    override fun showSaving(saving: Boolean) {
        binding?.run {
            // hide gets opposite flags for the button and the progress view, so the two always
            // switch state together while saving.
            buttonConfirm.hide(saving)
            confirmProgress.hide(!saving)
        }
    }
}
