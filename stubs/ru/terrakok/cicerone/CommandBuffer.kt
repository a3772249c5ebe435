// Stand-in for Cicerone 5 (ru.terrakok.cicerone): keeps commands while no navigator is set and applies them once one is.
package ru.terrakok.cicerone

import ru.terrakok.cicerone.commands.Command
import java.util.LinkedList

internal class CommandBuffer : NavigatorHolder {
    private var navigator: Navigator? = null
    private val pendingCommands = LinkedList<Array<Command>>()

    override fun setNavigator(navigator: Navigator) {
        this.navigator = navigator
        while (pendingCommands.isNotEmpty()) {
            val current = this.navigator ?: break
            current.applyCommands(pendingCommands.poll()!!)
        }
    }

    override fun removeNavigator() {
        navigator = null
    }

    fun executeCommands(commands: Array<Command>) {
        val current = navigator
        if (current != null) current.applyCommands(commands) else pendingCommands.add(commands)
    }
}
