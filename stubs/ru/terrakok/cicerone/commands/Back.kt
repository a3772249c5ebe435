// Stand-in for Cicerone 5 (ru.terrakok.cicerone): closes the current screen.
package ru.terrakok.cicerone.commands

class Back : Command
