// Stand-in for Cicerone 5 (ru.terrakok.cicerone): a screen, named by its key in the navigation chain.
package ru.terrakok.cicerone

abstract class Screen {
    open val screenKey: String
        get() = javaClass.name
}
