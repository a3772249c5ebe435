/*
 * Full-screen overlay showing one day's fat, carbohydrate and protein amounts. start adds it on
 * top of the activity content, and close pops it from the back stack. The day offset travels in
 * the arguments bundle, is copied into saved state, and is passed to the presenter's subscribe in
 * onViewCreated. update renders each NutrientsDayViewData through the view binding and does
 * nothing while there is no binding.
 */
package com.syraren.healbegobe.ui.graph.energy

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.addCallback
import androidx.core.os.bundleOf
import androidx.transition.Slide
import com.syraren.healbegobe.databinding.FragmentNutrientsBinding
import com.syraren.healbegobe.main.util.IntentUtils
import com.syraren.healbegobe.presentation.presenters.graph.NutrientsPresenter
import com.syraren.healbegobe.presentation.viewmodel.graph.NutrientsDayViewData
import com.syraren.healbegobe.presentation.views.graph.NutrientsView
import com.syraren.healbegobe.ui.common.base.BaseMvpFragment
import com.syraren.healbegobe.ui.common.gone
import com.syraren.healbegobe.ui.common.setPaddings
import com.syraren.healbegobe.ui.common.show
import com.syraren.healbegobe.ui.common.tools.WindowInsetsHelper
import kotlin.math.roundToInt
import moxy.presenter.InjectPresenter
import com.syraren.healbegobe.ui.common.formatter.formatDateForDayTab
import com.syraren.healbegobe.ui.common.formatter.weightGramsSpannable
import com.syraren.healbegobe.ui.common.formatter.percentSpannable

class NutrientsFragment : BaseMvpFragment(), NutrientsView {

    @InjectPresenter
    internal lateinit var presenter: NutrientsPresenter

    /**
     * Set in onCreateView. While it is null, update, the inset callback and onDestroyView skip
     * their work.
     */
    private var binding: FragmentNutrientsBinding? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return FragmentNutrientsBinding.inflate(inflater, container, false).also { binding = it }
            .root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding?.let {
            bind(it)
            // Only the top system bar inset is used, applied as top padding on the app bar so the
            // toolbar clears the status bar.
            WindowInsetsHelper.attach(it.root, consume = false, applyInsets = { systemBarsInsets, _ ->
                binding?.let { b -> b.appBarLayout.setPaddings(top = systemBarsInsets.top) }
            })
        }

        // Arguments take precedence over saved state. If a bundle lacks the key, or neither
        // exists, the day offset is 0.
        val argDaysBack = when {
            arguments != null -> requireArguments().getInt(ARGS_DAYS_BACK)
            savedInstanceState != null -> savedInstanceState.getInt(ARGS_DAYS_BACK, 0)
            else -> 0
        }

        // Called on every view creation, including after a recreation.
        presenter.subscribe(argDaysBack)
    }

    private fun bind(binding: FragmentNutrientsBinding) {
        binding.toolbar.setNavigationOnClickListener { close() }
    }

    override fun update(data: NutrientsDayViewData) {
        binding?.let {
            val context = it.root.context

            it.nutrientsHeader.text = context.formatDateForDayTab(data.daysBack)

            it.noDataText.gone(data.isValid)

            // Each group is shown only when its percent is above zero. Grams are rounded to whole
            // numbers, so 12.6 g of fat is displayed as 13.
            if (data.isValid) {
                if (data.fatPercent > 0) {
                    it.fatValue.text = weightGramsSpannable(context, data.fat.roundToInt())
                    it.fatPercentText.text = context.percentSpannable(data.fatPercent)
                    it.groupFat.show()
                } else {
                    it.groupFat.gone()
                }
                if (data.carbohydratesPercent > 0) {
                    it.carbohydratesValue.text = weightGramsSpannable(context, data.carbohydrates.roundToInt())
                    it.carbohydratesPercentText.text = context.percentSpannable(data.carbohydratesPercent)
                    it.groupCarbohydrates.show()
                } else {
                    it.groupCarbohydrates.gone()
                }
                if (data.proteinPercent > 0) {
                    it.proteinValue.text = weightGramsSpannable(context, data.protein.roundToInt())
                    it.proteinPercentText.text = context.percentSpannable(data.proteinPercent)
                    it.groupProtein.show()
                } else {
                    it.groupProtein.gone()
                }
            } else {
                // Invalid data hides all three groups, so values from a previous update do not
                // stay on screen.
                it.groupFat.gone()
                it.groupCarbohydrates.gone()
                it.groupProtein.gone()
            }
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Back presses close the overlay. The callback is tied to viewLifecycleOwner, so it is
        // removed when the view is destroyed.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner) {
            close()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Only the argument value is saved. Without arguments nothing is written, and
        // onViewCreated would then fall back to 0.
        arguments?.let {
            outState.putInt(ARGS_DAYS_BACK, it.getInt(ARGS_DAYS_BACK))
        }
        super.onSaveInstanceState(outState)
    }

    override fun onDestroyView() {
        binding?.let {
            unbind(it)
            // Removes the insets handling attached in onViewCreated.
            WindowInsetsHelper.detach(it.root)
        }
        super.onDestroyView()
    }

    private fun unbind(binding: FragmentNutrientsBinding) {
        binding.toolbar.setNavigationOnClickListener(null)
    }

    private fun close() {
        // Pops the top back stack entry, which is this fragment's transaction when it is the
        // topmost one.
        activity?.supportFragmentManager?.popBackStack()
    }

    companion object {

        private const val ARGS_DAYS_BACK = "arg_days_back"

        /**
         * Adds the fragment over android.R.id.content, sliding in and out from the end edge, and
         * records it on the back stack so close and back can remove it. If the context does not
         * resolve to a fragment activity, nothing is shown.
         */
        fun start(context: Context, daysBack: Int) {
            val f = NutrientsFragment()
            f.arguments = bundleOf(ARGS_DAYS_BACK to daysBack)
            f.enterTransition = Slide(Gravity.END)
            f.exitTransition = Slide(Gravity.END)

            IntentUtils.getFragmentActivityOrNull(context)?.supportFragmentManager?.let {
                it.beginTransaction()
                    .add(android.R.id.content, f)
                    .addToBackStack("NutrientsFragment")
                    .commit()
            }
        }
    }
}
