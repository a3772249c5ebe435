// Stand-in for Cicerone 5 (ru.terrakok.cicerone): applies commands as fragment transactions in one container, or starts activities.
package ru.terrakok.cicerone.android.support

import android.content.Intent
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import ru.terrakok.cicerone.Navigator
import ru.terrakok.cicerone.commands.Back
import ru.terrakok.cicerone.commands.BackTo
import ru.terrakok.cicerone.commands.Command
import ru.terrakok.cicerone.commands.Forward
import ru.terrakok.cicerone.commands.Replace
import java.util.LinkedList

open class SupportAppNavigator(
    protected val activity: FragmentActivity,
    protected val containerId: Int
) : Navigator {

    protected val fragmentManager: FragmentManager = activity.supportFragmentManager

    /** Keys of the fragment back stack, kept in step with the fragment manager's entries. */
    protected var localStackCopy = LinkedList<String>()

    override fun applyCommands(commands: Array<Command>) {
        fragmentManager.executePendingTransactions()
        copyStackToLocal()
        for (command in commands) applyCommand(command)
    }

    private fun copyStackToLocal() {
        localStackCopy = LinkedList()
        for (i in 0 until fragmentManager.backStackEntryCount) {
            localStackCopy.add(fragmentManager.getBackStackEntryAt(i).name ?: "")
        }
    }

    protected open fun applyCommand(command: Command) {
        when (command) {
            is Forward -> activityForward(command)
            is Replace -> activityReplace(command)
            is BackTo -> backTo(command)
            is Back -> fragmentBack()
        }
    }

    protected open fun activityForward(command: Forward) {
        val screen = command.screen as SupportAppScreen
        val intent = screen.getActivityIntent(activity)
        if (intent != null) startIfResolvable(intent) else fragmentForward(command)
    }

    /** Starts the activity when some app on the phone handles the intent; returns whether it did. */
    private fun startIfResolvable(intent: Intent): Boolean {
        if (intent.resolveActivity(activity.packageManager) == null) return false
        activity.startActivity(intent)
        return true
    }

    protected open fun fragmentForward(command: Forward) {
        val screen = command.screen as SupportAppScreen
        showFragment(command, screen, addToBackStack = true)
    }

    /** Puts the screen's fragment into the container, as a new back stack entry when asked. */
    private fun showFragment(command: Command, screen: SupportAppScreen, addToBackStack: Boolean) {
        val fragment = createFragment(screen)
        val transaction = fragmentManager.beginTransaction()
        setupFragmentTransaction(command, fragmentManager.findFragmentById(containerId), fragment, transaction)
        transaction.replace(containerId, fragment!!)
        if (addToBackStack) {
            transaction.addToBackStack(screen.screenKey)
            localStackCopy.add(screen.screenKey)
        }
        transaction.commit()
    }

    protected open fun fragmentBack() {
        if (localStackCopy.size > 0) {
            fragmentManager.popBackStack()
            localStackCopy.removeLast()
        } else {
            activityBack()
        }
    }

    protected open fun activityBack() {
        activity.finish()
    }

    protected open fun activityReplace(command: Replace) {
        val screen = command.screen as SupportAppScreen
        val intent: Intent? = screen.getActivityIntent(activity)
        if (intent != null) {
            if (startIfResolvable(intent)) activity.finish()
        } else {
            fragmentReplace(command)
        }
    }

    protected open fun fragmentReplace(command: Replace) {
        val screen = command.screen as SupportAppScreen
        if (localStackCopy.size > 0) {
            fragmentManager.popBackStack()
            localStackCopy.removeLast()
            showFragment(command, screen, addToBackStack = true)
        } else {
            showFragment(command, screen, addToBackStack = false)
        }
    }

    /** Goes back to the screen's entry of the chain, or to the root when the command names no screen. */
    protected open fun backTo(command: BackTo) {
        val screen = command.screen
        if (screen == null) {
            backToRoot()
            return
        }
        val index = localStackCopy.indexOf(screen.screenKey)
        if (index != -1) {
            repeat(localStackCopy.size - index - 1) { localStackCopy.removeLast() }
            fragmentManager.popBackStack(screen.screenKey, 0)
        } else {
            backToUnexisting(screen as SupportAppScreen)
        }
    }

    private fun backToRoot() {
        fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        localStackCopy.clear()
    }

    /** Called when BackTo names a screen that is not in the chain: goes back to the root. */
    protected open fun backToUnexisting(screen: SupportAppScreen) {
        backToRoot()
    }

    protected open fun createFragment(screen: SupportAppScreen): Fragment? {
        screen.getFragment()?.let { return it }
        val params = screen.fragmentParams
            ?: throw RuntimeException("Can't create a fragment for the screen ${screen.screenKey}")
        return fragmentManager.fragmentFactory
            .instantiate(activity.classLoader, params.fragmentClass.name)
            .apply { arguments = params.arguments }
    }

    /** Sets animations and shared elements of the transaction; the default does nothing. */
    protected open fun setupFragmentTransaction(
        command: Command,
        currentFragment: Fragment?,
        nextFragment: Fragment?,
        fragmentTransaction: FragmentTransaction
    ) = Unit
}
