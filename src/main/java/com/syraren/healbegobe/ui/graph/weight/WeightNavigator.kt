/*
 * Cicerone navigator that chooses fragment transition animations. WeightFragment transitions
 * always fade, while other screens slide for forward and back moves. It also changes how a move
 * back to a screen missing from the stack is handled.
 */
package com.syraren.healbegobe.ui.graph.weight

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentTransaction

import com.syraren.healbegobe.R

import ru.terrakok.cicerone.android.support.SupportAppNavigator
import ru.terrakok.cicerone.android.support.SupportAppScreen
import ru.terrakok.cicerone.commands.BackTo
import ru.terrakok.cicerone.commands.Command
import ru.terrakok.cicerone.commands.Forward
import ru.terrakok.cicerone.commands.Replace

class WeightNavigator(
        activity: FragmentActivity,
        containerId: Int
) : SupportAppNavigator(activity, containerId) {

    /**
     * When the target screen is not in the stack, this pops to the root (BackTo with null) and
     * then replaces the root with the target.
     */
    override fun backToUnexisting(screen: SupportAppScreen) {
        backTo(BackTo(null))
        fragmentReplace(Replace(screen))
    }

    override fun setupFragmentTransaction(
            command: Command,
            currentFragment: Fragment?,
            nextFragment: Fragment?,
            fragmentTransaction: FragmentTransaction
    ) {
        // When there is no current fragment, the transition fades unless WeightFragment is
        // opening, in which case no animation is set. Any move into or out of WeightFragment
        // fades. Otherwise, Forward slides, Replace fades, and any other command plays the reverse
        // slide. For example, a Forward from WeightFragment to another fragment fades, because
        // that check comes before the command check.
        if (currentFragment == null) {
            if (nextFragment !is WeightFragment)
                fadeIn(fragmentTransaction)
        } else if (nextFragment is WeightFragment) {
            fadeIn(fragmentTransaction)
        } else if (currentFragment is WeightFragment) {
            fadeIn(fragmentTransaction)
        } else when (command) {
            is Forward -> forward(fragmentTransaction)
            is Replace -> fadeIn(fragmentTransaction)
            else -> back(fragmentTransaction)
        }
    }

    /**
     * The same fade is used for enter, exit and both pop animations.
     */
    private fun fadeIn(fragmentTransaction: FragmentTransaction) {
        fragmentTransaction
                .setCustomAnimations(
                        R.anim.fade_enter,
                        R.anim.fade_exit,
                        R.anim.fade_enter,
                        R.anim.fade_exit
                )
    }

    /**
     * The new fragment enters from the right and the old one leaves to the left; popping reverses
     * the directions.
     */
    private fun forward(fragmentTransaction: FragmentTransaction) {
        fragmentTransaction
                .setCustomAnimations(
                        R.anim.enter_from_right,
                        R.anim.exit_to_left,
                        R.anim.enter_from_left,
                        R.anim.exit_to_right
                )
    }

    private fun back(fragmentTransaction: FragmentTransaction) {
        fragmentTransaction
                .setCustomAnimations(
                        R.anim.enter_from_left,
                        R.anim.exit_to_right,
                        R.anim.enter_from_right,
                        R.anim.exit_to_left
                )
    }
}
