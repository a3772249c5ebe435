/*
 * Connects three presenter types to GoBePageFragment's fields for Moxy. Each inner binder gives
 * the name of one fragment field, a null argument and the presenter class. It creates a fresh
 * presenter when asked and stores a given presenter into that field by casting it.
 * getPresenterFields gathers one instance of each binder into a list in the order page, Bluetooth,
 * state.
 */
package com.syraren.healbegobe.ui.gobepage

import com.syraren.healbegobe.presentation.presenters.EnableBluetoothPresenter
import com.syraren.healbegobe.presentation.presenters.GoBePagePresenter
import com.syraren.healbegobe.presentation.presenters.WristbandStatePresenter
import java.util.ArrayList
import moxy.MvpPresenter
import moxy.PresenterBinder
import moxy.presenter.PresenterField

/**
 * Moxy binder for GoBePageFragment: one field per @InjectPresenter presenter, each made new on request.
 */
class `GoBePageFragment$$PresentersBinder` : PresenterBinder<GoBePageFragment>() {

    inner class PagePresenterBinder : PresenterField<GoBePageFragment>(
        "pagePresenter",
        null,
        GoBePagePresenter::class.java
    ) {
        override fun bind(target: GoBePageFragment, presenter: MvpPresenter<*>) {
            // The cast throws ClassCastException if a presenter of any other type is passed in.
            target.pagePresenter = presenter as GoBePagePresenter
        }

        override fun providePresenter(target: GoBePageFragment): MvpPresenter<*> {
            // Nothing is read from target, so each new presenter starts without any data from the
            // fragment.
            return GoBePagePresenter()
        }
    }

    inner class BluetoothPresenterBinder : PresenterField<GoBePageFragment>(
        "bluetoothPresenter",
        null,
        EnableBluetoothPresenter::class.java
    ) {
        override fun bind(target: GoBePageFragment, presenter: MvpPresenter<*>) {
            target.bluetoothPresenter = presenter as EnableBluetoothPresenter
        }

        override fun providePresenter(target: GoBePageFragment): MvpPresenter<*> {
            return EnableBluetoothPresenter()
        }
    }

    inner class StatePresenterBinder : PresenterField<GoBePageFragment>(
        "statePresenter",
        null,
        WristbandStatePresenter::class.java
    ) {
        override fun bind(target: GoBePageFragment, presenter: MvpPresenter<*>) {
            target.statePresenter = presenter as WristbandStatePresenter
        }

        override fun providePresenter(target: GoBePageFragment): MvpPresenter<*> {
            return WristbandStatePresenter()
        }
    }

    override fun getPresenterFields(): List<PresenterField<in GoBePageFragment>> {
        // The capacity of 3 matches the three binders added below. A binder left out of this list
        // is never used, so its field stays unset.
        return ArrayList<PresenterField<in GoBePageFragment>>(3).apply {
            add(PagePresenterBinder())
            add(BluetoothPresenterBinder())
            add(StatePresenterBinder())
        }
    }

}
