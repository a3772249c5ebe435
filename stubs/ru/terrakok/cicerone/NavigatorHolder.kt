// Stand-in for Cicerone 5 (ru.terrakok.cicerone): where the activity sets and removes its navigator.
package ru.terrakok.cicerone

interface NavigatorHolder {
    fun setNavigator(navigator: Navigator)
    fun removeNavigator()
}
