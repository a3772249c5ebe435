// Stand-in for Cicerone 5 (ru.terrakok.cicerone): opens a new screen on top of the chain.
package ru.terrakok.cicerone.commands

import ru.terrakok.cicerone.Screen

class Forward(val screen: Screen) : Command
