// Stand-in for Cicerone 5 (ru.terrakok.cicerone): applies the router's commands to the screen.
package ru.terrakok.cicerone

import ru.terrakok.cicerone.commands.Command

interface Navigator {
    fun applyCommands(commands: Array<Command>)
}
