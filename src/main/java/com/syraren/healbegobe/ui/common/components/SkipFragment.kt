/*
 * Base fragment for screens with a skip button. The button is looked up on each access, wired in
 * onViewCreated, labelled from a SkipActivity host in onActivityCreated and unwired in
 * onDestroyView; clicks reach the overridable onSkipButtonClick.
 */
package com.syraren.healbegobe.ui.common.components

import android.os.Bundle
import android.view.View
import android.widget.Button
import com.syraren.healbegobe.R
import com.syraren.healbegobe.ui.common.base.BaseMvpFragment
import com.syraren.healbegobe.ui.common.base.SkipActivity

open class SkipFragment : BaseMvpFragment() {

    /**
     * Null when the layout lacks the button; requireView throws before the view exists or after it
     * is destroyed.
     */
    val skipButton: Button?
        get() = requireView().findViewById(R.id.skip_button)

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(
            view,
            savedInstanceState
        )
        skipButton?.setOnClickListener { onSkipButtonClick() }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        if (activity is SkipActivity) {
            skipButton?.setText((activity as SkipActivity).skipButtonTextResource())
        }
    }

    override fun onDestroyView() {
        skipButton?.setOnClickListener(null)
        super.onDestroyView()
    }

    open fun onSkipButtonClick() {
        if (activity is SkipActivity) {
            (activity as SkipActivity).skip()
        }
    }
}
