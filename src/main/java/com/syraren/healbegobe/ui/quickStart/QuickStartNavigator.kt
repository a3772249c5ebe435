/*
 * Adjusts each batch of Cicerone navigation commands to the chosen quick-start scenario before
 * SupportAppNavigator runs it, so one shared screen flow can be shortened or sent to other
 * screens. applyCommands picks a rewrite function, drops Forward commands to the support screen,
 * and opens the Intercom chat afterwards when such a command ended the batch. Replace commands go
 * through fragmentReplace, which keeps localStackCopy in step with the fragment back stack, and
 * through setupFragmentTransaction, which sets the slide, fade and shared-element transitions.
 * Leaving the activity can start MainActivity first.
 */
package com.syraren.healbegobe.ui.quickStart

import android.view.Gravity
import android.view.View
import androidx.core.app.SharedElementCallback
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentTransaction
import androidx.transition.Fade
import androidx.transition.Slide
import androidx.transition.TransitionInflater
import androidx.transition.TransitionSet
import com.google.android.material.appbar.AppBarLayout
import com.syraren.healbegobe.R
import com.syraren.healbegobe.main.util.Bluetooth
import com.syraren.healbegobe.main.util.PermissionsHelper
import com.syraren.healbegobe.presentation.screens.QuickStartScreens
import com.syraren.healbegobe.ui.mainscreen.MainActivity
import com.syraren.healbegobe.ui.quickStart.fragments.ConnectFragment
import com.syraren.healbegobe.ui.quickStart.fragments.EnterPinFragment
import com.syraren.healbegobe.ui.quickStart.fragments.SetupPinFragment
import com.syraren.intercom.IntercomChat
import ru.terrakok.cicerone.Screen
import ru.terrakok.cicerone.android.support.SupportAppNavigator
import ru.terrakok.cicerone.android.support.SupportAppScreen
import ru.terrakok.cicerone.commands.Back
import ru.terrakok.cicerone.commands.BackTo
import ru.terrakok.cicerone.commands.Command
import ru.terrakok.cicerone.commands.Forward
import ru.terrakok.cicerone.commands.Replace

class QuickStartNavigator(
    activity: FragmentActivity,
    containerId: Int,
    private val permissionsHelper: PermissionsHelper,
    private val scenario: QuickStartNavigationScenarios,
    private val createMainActivityOnExit: Boolean,
    private val intercomChat: IntercomChat
) : SupportAppNavigator(activity, containerId) {

    companion object

    /**
     * Rewrite rules for RESTORE_PIN, keyed by the target screen of a Replace. Values are lambdas,
     * so each lookup builds a new command, and a Replace whose screen has no entry stays as it is.
     */
    private val restorePinReplaceMap by lazy {
        mapOf(
            QuickStartScreens.WelcomeScreen to { Replace(QuickStartScreens.RestorePinScreen) },
            QuickStartScreens.EnterPinScreen to { Back() },
            QuickStartScreens.ConnectScreen to { Back() }
        )
    }

    /**
     * Rewrite rules shared by SETUP_PIN and CHANGE_PIN, used the same way as restorePinReplaceMap.
     */
    private val setupPinReplaceMap by lazy {
        mapOf(
            QuickStartScreens.WelcomeScreen to { Replace(QuickStartScreens.SetupPinScreen) },
            QuickStartScreens.SearchScreen to { Back() }
        )
    }

    // Replaces the current fragment; keeps a back stack entry only when the local stack isn't empty
    override fun fragmentReplace(command: Replace) {
        val screen = command.screen as SupportAppScreen
        screen.fragmentParams
        val fragment = createFragment(screen)
        val fragmentTransaction = fragmentManager.beginTransaction()
        setupFragmentTransaction(
            command.screen,
            fragmentManager.findFragmentById(containerId),
            fragment,
            fragmentTransaction
        )
        // With a non-empty stack, the top entry and its key are swapped for the new screen, so the
        // depth stays the same. For example, stack [A, B] plus Replace(C) gives [A, C]. With an
        // empty stack the root fragment is replaced without a back stack entry.
        if (localStackCopy.size > 0) {
            fragmentManager.popBackStack()
            localStackCopy.removeLast()
            fragmentTransaction.replace(containerId, fragment!!)
            fragmentTransaction.addToBackStack(screen.screenKey)
            localStackCopy.add(screen.screenKey)
        } else {
            fragmentTransaction.replace(containerId, fragment!!)
        }
        fragmentTransaction.commit()
    }

    /**
     * FIRMWARE_UPDATE: Welcome leads to the update-available screen and Search turns into Back.
     * Connect leads to firmware installation only when a PIN fragment is present, and otherwise
     * goes Back.
     */
    private fun updateCommandsForFirmwareUpdateScenario(commands: Array<Command>) =
        commands.map { command ->
            if (command is Replace) {
                when (command.screen) {
                    QuickStartScreens.WelcomeScreen ->
                        Replace(QuickStartScreens.FirmwareUpdateAvailableScreen)
                    QuickStartScreens.SearchScreen ->
                        Back()
                    QuickStartScreens.ConnectScreen -> {
                        // indexOfFirst gives -1 when no EnterPinFragment or SetupPinFragment is
                        // attached, which selects Back below.
                        val indexOfPinFragment = fragmentManager.fragments.indexOfFirst {
                            it is EnterPinFragment || it is SetupPinFragment
                        }
                        if (indexOfPinFragment >= 0)
                            Replace(QuickStartScreens.FirmwareInstallationScreen)
                        else
                            Back()
                    }
                    else -> command
                }
            } else command
        }.toTypedArray()

    private fun updateCommandsForRestorePinScenario(commands: Array<Command>) =
        commands.map { command ->
            if (command is Replace) {
                restorePinReplaceMap[command.screen]?.invoke() ?: command
            } else command
        }.toTypedArray()

    /**
     * SET_GOBE_NAME only redirects Replace(WelcomeScreen). All other commands pass through
     * unchanged.
     */
    private fun updateCommandsForSetGoBeNameScenario(commands: Array<Command>) =
        commands.map { command ->
            if (command is Replace && command.screen == QuickStartScreens.WelcomeScreen) {
                Replace(QuickStartScreens.SetGoBeNameScreen)
            } else command
        }.toTypedArray()

    private fun updateCommandsForSetupPinScenario(commands: Array<Command>) =
        commands.map { command ->
            if (command is Replace) {
                setupPinReplaceMap[command.screen]?.invoke() ?: command
            } else command
        }.toTypedArray()

    /**
     * SHORT: a Replace to Welcome restarts the flow only when the command just before it is
     * BackTo(null), which returns to the root. Any other Replace to Welcome, including one at
     * index 0 where getOrNull(-1) is null, becomes Back.
     */
    private fun updateCommandsForShortScenario(commands: Array<Command>) =
        commands.mapIndexed { index, command ->
            if (command is Replace && command.screen === QuickStartScreens.WelcomeScreen) {
                val prevCommand = commands.getOrNull(index - 1)
                if (prevCommand != null && prevCommand is BackTo && prevCommand.screen == null) {
                    Replace(
                        when {
                            // The checks run in order. Missing permissions win over Bluetooth
                            // being off. For example, with permissions granted and Bluetooth off,
                            // [BackTo(null), Replace(Welcome)] becomes [BackTo(null),
                            // Replace(BluetoothScreen)].
                            Bluetooth.hasAllBluetoothPermission.not() ->
                                QuickStartScreens.BluetoothPermissionsScreen
                            Bluetooth.isOn().not() ->
                                QuickStartScreens.BluetoothScreen
                            else ->
                                QuickStartScreens.SearchScreen
                        }
                    )
                } else {
                    Back()
                }
            } else command
        }.toTypedArray()

    override fun applyCommands(commands: Array<Command>) {
        // An empty batch is passed on as it is. The call to last() below would throw on an empty
        // array.
        if (commands.isEmpty()) {
            super.applyCommands(commands)
            return
        }

        val updatedCommands = when (scenario) {
            QuickStartNavigationScenarios.FULL ->
                commands
            QuickStartNavigationScenarios.SHORT ->
                updateCommandsForShortScenario(commands)
            QuickStartNavigationScenarios.RESTORE_PIN ->
                updateCommandsForRestorePinScenario(commands)
            QuickStartNavigationScenarios.SET_GOBE_NAME ->
                updateCommandsForSetGoBeNameScenario(commands)
            QuickStartNavigationScenarios.FIRMWARE_UPDATE ->
                updateCommandsForFirmwareUpdateScenario(commands)
            QuickStartNavigationScenarios.SETUP_PIN ->
                updateCommandsForSetupPinScenario(commands)
            // CHANGE_PIN reuses the setup-pin rules.
            QuickStartNavigationScenarios.CHANGE_PIN ->
                updateCommandsForSetupPinScenario(commands)
        }

        // The last command is taken before the support forwards are filtered out, so a trailing
        // support command is still detected.
        val lastCommand = updatedCommands.last()

        // Support forwards are removed from every position, but the chat opens only when one was
        // the final command.
        super.applyCommands(updatedCommands.filterNot(::isGoToSupport).toTypedArray())

        if (isGoToSupport(lastCommand))
            QuickStartScreens.SupportIntercomScreen.openChat(intercomChat)
    }

    override fun activityBack() {
        // When the flag is set, MainActivity is started before the base class closes this
        // activity.
        if (createMainActivityOnExit)
            MainActivity.start(activity)
        super.activityBack()
    }

    /**
     * Only Replace commands get custom transitions here. Other commands that reach this hook get
     * none.
     */
    override fun setupFragmentTransaction(
        command: Command,
        currentFragment: Fragment?,
        nextFragment: Fragment?,
        fragmentTransaction: FragmentTransaction
    ) {
        if (command is Replace) {
            setupFragmentTransaction(command.screen, currentFragment, nextFragment, fragmentTransaction)
        }
    }

    fun setupFragmentTransaction(
        screen: Screen,
        currentFragment: Fragment?,
        nextFragment: Fragment?,
        fragmentTransaction: FragmentTransaction
    ) {
        // Default exit for the incoming fragment. When that fragment is later the current one in
        // this method, the next statement overwrites it.
        nextFragment?.exitTransition = Slide(Gravity.BOTTOM).setDuration(150)
        // PIN fragments slide down when leaving, except EnterPinFragment going to
        // RestorePinScreen, which fades. All other fragments fade, each over 150 ms.
        currentFragment?.exitTransition =
            when (currentFragment) {
                is SetupPinFragment, is EnterPinFragment -> {
                    if ((currentFragment is EnterPinFragment) && (screen == QuickStartScreens.RestorePinScreen))
                        Fade().setDuration(150)
                    else
                        Slide(Gravity.BOTTOM).setDuration(150)
                }
                else -> Fade().setDuration(150)
            }

        when {
            // Going from Connect to either PIN screen, the next fragment slides up from the bottom
            // with the default duration, and no shared elements are set.
            currentFragment is ConnectFragment &&
                    screen in listOf(QuickStartScreens.SetupPinScreen, QuickStartScreens.EnterPinScreen) -> {
                nextFragment?.enterTransition = Slide(Gravity.BOTTOM)
            }
            else -> {
                // The 150 ms start delay makes the new fragment appear after the outgoing 150 ms
                // exit has finished.
                nextFragment?.enterTransition =
                    Fade().setDuration(150).setStartDelay(150)

                // The shared elements use no_transition inside a set with the same delay, so they
                // move to their final state without animating.
                nextFragment?.sharedElementEnterTransition = TransitionSet()
                    .addTransition(
                        TransitionInflater.from(activity)
                            .inflateTransition(android.R.transition.no_transition)!!
                    ).setDuration(150).setStartDelay(150)

                // Each listed view is shared only if the current fragment's view contains it and
                // it has a transition name. The next fragment needs views with matching names for
                // them to pair.
                currentFragment?.view?.let {
                    addSharedElement(it, R.id.app_bar_layout, fragmentTransaction)
                    addSharedElement(it, R.id.btn_close, fragmentTransaction)
                    addSharedElement(it, R.id.logo, fragmentTransaction)
                    addSharedElement(it, R.id.title, fragmentTransaction)
                    addSharedElement(it, R.id.icon, fragmentTransaction)
                    addSharedElement(it, R.id.header, fragmentTransaction)
                    addSharedElement(it, R.id.button, fragmentTransaction)
                    addSharedElement(it, R.id.btn_cancel, fragmentTransaction)
                }
                nextFragment?.setEnterSharedElementCallback(
                    object : SharedElementCallback() {
                        override fun onSharedElementEnd(sharedElementNames: MutableList<String>?, sharedElements: MutableList<View>?, sharedElementSnapshots: MutableList<View>?) {
                            (sharedElements?.firstOrNull { it is AppBarLayout }?.parent as? View)?.run {
                                background = null
                            }
                        }
                    }
                )
            }
        }
    }

    // Shares the child view with the given id under its transition name, if it has one
    private fun addSharedElement(view: View, id: Int, transaction: FragmentTransaction) {
        view.findViewById<View>(id)?.let {
            // A view without a transition name is skipped, because the transaction needs a name to
            // match it in the next fragment.
            val transitionName = it.transitionName ?: return
            transaction.addSharedElement(it, transitionName)
        }
    }

    private fun isGoToSupport(command: Command): Boolean {
        // Matches only Forward commands whose screen is the support Intercom screen. Replace or
        // other commands to that screen do not count.
        return command is Forward && command.screen is QuickStartScreens.SupportIntercomScreen
    }
}
