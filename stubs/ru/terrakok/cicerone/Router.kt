// Stand-in for Cicerone 5 (ru.terrakok.cicerone): turns navigation calls into commands for the navigator.
package ru.terrakok.cicerone

import ru.terrakok.cicerone.commands.Back
import ru.terrakok.cicerone.commands.BackTo
import ru.terrakok.cicerone.commands.Command
import ru.terrakok.cicerone.commands.Forward
import ru.terrakok.cicerone.commands.Replace

/**
 * Unlike Cicerone's Router, this stub has no newRootChain or finishChain.
 */
open class Router {
    internal val commandBuffer = CommandBuffer()

    protected open fun executeCommands(vararg commands: Command) {
        commandBuffer.executeCommands(arrayOf(*commands))
    }

    fun navigateTo(screen: Screen) = executeCommands(Forward(screen))

    fun replaceScreen(screen: Screen) = executeCommands(Replace(screen))

    fun newRootScreen(screen: Screen) = executeCommands(BackTo(null), Replace(screen))

    fun newChain(vararg screens: Screen) = executeCommands(*screens.map { Forward(it) }.toTypedArray())

    fun backTo(screen: Screen?) = executeCommands(BackTo(screen))

    fun exit() = executeCommands(Back())
}
