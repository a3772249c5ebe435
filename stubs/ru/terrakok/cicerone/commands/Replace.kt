// Stand-in for Cicerone 5 (ru.terrakok.cicerone): replaces the current screen.
package ru.terrakok.cicerone.commands

import ru.terrakok.cicerone.Screen

class Replace(val screen: Screen) : Command
