// Stand-in for Cicerone 5 (ru.terrakok.cicerone): goes back to a screen of the chain, or to the root when screen is null.
package ru.terrakok.cicerone.commands

import ru.terrakok.cicerone.Screen

class BackTo(val screen: Screen?) : Command
