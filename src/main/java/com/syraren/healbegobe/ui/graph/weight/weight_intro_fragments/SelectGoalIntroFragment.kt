/*
 * Hosts the goal-weight picker screen. The user drags a seek bar and the presenter gets every
 * change, then pushes back the range, texts, warning state and saving spinners through the
 * SelectGoalView callbacks. The seek bar position also goes to the presenter in onStop and is kept
 * in the saved-state bundle, so it survives rotation and backgrounding. The view binding lives
 * only between onCreateView and onDestroyView, and every view callback does nothing while it is
 * null.
 */
package com.syraren.healbegobe.ui.graph.weight.weight_intro_fragments

import org.koin.core.annotation.KoinInternalApi
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar
import androidx.activity.OnBackPressedCallback
import androidx.core.view.marginBottom
import androidx.core.view.marginTop
import androidx.core.view.updateLayoutParams
import com.syraren.analytics.IAnalyticsService
import com.syraren.analytics.events.AnalyticsScreens
import com.syraren.healbegobe.R
import com.syraren.healbegobe.databinding.FragmentWeightIntroSetGoalBinding
import com.syraren.healbegobe.presentation.presenters.base.BasePresenter
import com.syraren.healbegobe.presentation.presenters.weight.SelectGoalPresenter
import com.syraren.healbegobe.presentation.views.weight.SelectGoalView
import com.syraren.healbegobe.ui.common.base.BaseMvpFragment
import com.syraren.healbegobe.ui.common.tools.WindowInsetsHelper
import com.syraren.healbesdk.business_api.user.data.WeightUnits
import java.math.RoundingMode
import moxy.presenter.InjectPresenter
import org.koin.android.ext.android.getKoinScope
import com.syraren.healbegobe.ui.common.formatter.weightString
import com.syraren.healbegobe.ui.common.gone
import com.syraren.healbegobe.ui.common.hide
import com.syraren.healbegobe.ui.common.tools.string

class SelectGoalIntroFragment : BaseMvpFragment(), SelectGoalView, SeekBar.OnSeekBarChangeListener {

    /**
     * Set in onCreateView and cleared in onDestroyView; all view access goes through binding?.run,
     * so presenter calls that arrive without a view are dropped.
     */
    private var binding: FragmentWeightIntroSetGoalBinding? = null

    @OptIn(KoinInternalApi::class)
    private val analytics by lazy { getKoinScope().get<IAnalyticsService>() }

    @InjectPresenter
    internal lateinit var presenter: SelectGoalPresenter

    /**
     * Becomes true only in initSeekBar; showCancelSaving checks it so that ending the cancel
     * spinner cannot enable confirm before the seek bar has a range.
     */
    private var seekBarInited = false

    override fun onResume() {
        super.onResume()
        analytics.setCurrentScreen(
            SelectGoalIntroFragment::class.java.simpleName,
            AnalyticsScreens.SELECT_GOAL_INTRO
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View = FragmentWeightIntroSetGoalBinding.inflate(inflater, container, false).apply {
        binding = this
    }.root

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

	    binding?.run {
		    bind(this)
		    // Layout margins are kept so the system bar insets are added on top of them
		    val titleStartTopPadding = title.marginTop
		    val buttonStartBottomPadding = cancelBtn.marginBottom

            // The callback looks up binding again because it may fire after onDestroyView. It adds
            // the insets to the captured original margins, so repeated calls do not stack; for
            // example, a top margin of 16 with an inset of 24 gives 40 every time.
            WindowInsetsHelper.attach(root,
			    applyInsets = { systemBarsInsets, _ ->
                    binding?.run {
	                    title.updateLayoutParams<ViewGroup.MarginLayoutParams> {
			                    topMargin = titleStartTopPadding + systemBarsInsets.top
	                    }

	                    cancelBtn.updateLayoutParams<ViewGroup.MarginLayoutParams> {
			                    bottomMargin = buttonStartBottomPadding + systemBarsInsets.bottom
	                    }
                    }
			    })
	    }

        // The default of -1 marks a missing key, so any stored progress from 0 upward is handed
        // back to the presenter.
        if (savedInstanceState != null) {
            val value = savedInstanceState.getInt(GOAL_WEIGHT, -1)
            if (value >= 0) {
                presenter.setSelectedWeight(value)
            }
        }
    }

    private fun bind(binding: FragmentWeightIntroSetGoalBinding) {
        binding.buttonConfirm.setOnClickListener { presenter.setGoal() }
        binding.cancelBtn.setOnClickListener { presenter.cancelFlow() }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Registered against viewLifecycleOwner, so it is removed with the view; the presenter
        // handles back instead of the default pop.
        requireActivity().onBackPressedDispatcher.addCallback(
            viewLifecycleOwner,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    presenter.goBack()
                }
            })
    }

    override fun onStop() {
        binding?.run {
            // Lets the presenter keep the current selection while the fragment is stopped.
            presenter.setSelectedWeight(seekBar.progress)
        }
        super.onStop()
    }

    override fun onDestroyView() {
        binding?.run {
            unbind(this)
	        WindowInsetsHelper.detach(root)
        }
        binding = null
        super.onDestroyView()
    }

    private fun unbind(binding: FragmentWeightIntroSetGoalBinding) {
        binding.buttonConfirm.setOnClickListener(null)
        binding.cancelBtn.setOnClickListener(null)
        binding.seekBar.setOnSeekBarChangeListener(null)
    }

    override fun initSeekBar(selected: Int, max: Int) { binding?.run {
	    // Max is set before progress because a ProgressBar clamps progress to its current max,
	    // which would cut off a selection above the old max.
	    seekBar.max = max
	    seekBar.progress = selected
	    // The listener is attached after the progress is set, so this initial value is not echoed
	    // back to the presenter.
	    seekBar.setOnSeekBarChangeListener(this@SelectGoalIntroFragment)
	    buttonConfirm.isEnabled = true
	    seekBarInited = true
    }
    }

    override fun initTexts(min: Double, max: Double, selected: Double, units: WeightUnits) {
        val context = context ?: return
	    binding?.run {
            this.selected.text = weightString(context, selected, units)

		    // The recommended_goal format gets the upper bound rounded up first, then the lower
		    // bound rounded down.
		    subtitle.text = context.string(R.string.recommended_goal,
		            weightString(context, max, units, RoundingMode.CEILING),
		            weightString(context, min, units, RoundingMode.FLOOR))
	    }
    }

    override fun showAlert(alertState: SelectGoalView.AlertState,
            alert: Double?, units: WeightUnits) {

        val context = context ?: return
	    binding?.run {
		    // The comment view shows for every state except HIDE; for SHOW_LOW with a null alert,
		    // it shows its previous text.
		    comment.gone(alertState == SelectGoalView.AlertState.HIDE)
		    when (alertState) {
			    SelectGoalView.AlertState.SHOW_HIGH -> comment.setText(R.string.weight_too_high)
			    SelectGoalView.AlertState.SHOW_LOW -> alert?.run {
				    comment.text = context.string(R.string.weight_too_low, weightString(comment.context, alert, units))
			    }
			    else -> {
			    }
		    }
	    }
    }

    override fun showGoNextSaving(saving: Boolean) {
	    binding?.run {
		    // Swaps the confirm button for its progress indicator and blocks cancel while saving.
		    buttonConfirm.hide(saving)
		    confirmProgress.hide(!saving)
		    cancelBtn.isEnabled = !saving
	    }
    }

    override fun showCancelSaving(saving: Boolean) {
	    binding?.run {
		    cancelBtn.hide(saving)
		    cancelProgress.hide(!saving)
		    buttonConfirm.isEnabled = !saving && seekBarInited
	    }
    }

    override fun onStartTrackingTouch(seekBar: SeekBar) {

    }

    override fun onStopTrackingTouch(seekBar: SeekBar) {

    }

    /**
     * Every change goes to the presenter, whether or not it came from the user.
     */
    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
        presenter.onProgressSelected(progress)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        binding?.run {
            // Progress is saved only while a view exists.
            outState.putInt(GOAL_WEIGHT, seekBar.progress)
            super.onSaveInstanceState(outState)
        }
    }

    override val presenters: List<BasePresenter<*>> get() = listOf(presenter)

    companion object {
        // The key is prefixed with the class's canonical name.
        private val GOAL_WEIGHT = SelectGoalIntroFragment::class.java.canonicalName + "GOAL_WEIGHT"
    }
}
