/*
 * Defines the Cicerone screens for the weight section. Each nested object extends
 * SupportAppScreen, and its getFragment builds a new fragment every time it is called. The same
 * screen object can therefore be passed to router commands again and again, and no fragment state
 * is carried from one visit to the next.
 */
package com.syraren.healbegobe.presentation.screens

import androidx.fragment.app.Fragment
import com.syraren.healbegobe.ui.graph.weight.WeightFragment
import com.syraren.healbegobe.ui.graph.weight.weight_intro_fragments.ConfirmWeightIntroFragment
import com.syraren.healbegobe.ui.graph.weight.weight_intro_fragments.SelectGoalIntroFragment
import com.syraren.healbegobe.ui.graph.weight.weight_intro_fragments.SelectPlanIntroFragment
import com.syraren.healbegobe.ui.graph.weight.weight_intro_fragments.StartLoseWeightIntroFragment
import com.syraren.healbegobe.ui.graph.weight.weight_intro_fragments.TrackGoogleFitIntroFragment
import com.syraren.healbegobe.ui.graph.weight.weight_intro_fragments.WantLoseWeightIntroFragment
import ru.terrakok.cicerone.android.support.SupportAppScreen

/**
 * Only a namespace, so callers write WeightScreens.WeightScreen and so on; it holds no state of
 * its own.
 */
object WeightScreens {
    object WeightScreen : SupportAppScreen() {
        override fun getFragment(): Fragment {
            return WeightFragment()
        }
    }

    /**
     * The intro screens below follow the same pattern. Their order here has no effect on the order
     * they appear in, which depends only on the router calls that use them.
     */
    object ConfirmWeightIntroScreen : SupportAppScreen() {
        override fun getFragment(): Fragment {
            return ConfirmWeightIntroFragment()
        }
    }

    object TrackGoogleFitIntroScreen : SupportAppScreen() {
        override fun getFragment(): Fragment {
            return TrackGoogleFitIntroFragment()
        }
    }

    object WantLoseWeightIntroScreen : SupportAppScreen() {
        override fun getFragment(): Fragment {
            return WantLoseWeightIntroFragment()
        }
    }

    object SelectGoalIntroScreen : SupportAppScreen() {
        override fun getFragment(): Fragment {
            return SelectGoalIntroFragment()
        }
    }

    object SelectPlanIntroScreen : SupportAppScreen() {
        override fun getFragment(): Fragment {
            return SelectPlanIntroFragment()
        }
    }

    object StartLoseWeightIntroScreen : SupportAppScreen() {
        override fun getFragment(): Fragment {
            return StartLoseWeightIntroFragment()
        }
    }
}
