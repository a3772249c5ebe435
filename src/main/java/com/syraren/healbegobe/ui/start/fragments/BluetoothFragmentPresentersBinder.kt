/*
 * Tells the MVP library how to create and attach the single presenter of BluetoothFragment. It
 * declares one local presenter field, builds a fresh BluetoothPresenter when asked, and writes it
 * into the fragment's presenter property.
 */
package com.syraren.healbegobe.ui.start.fragments

import com.arellomobile.mvp.MvpPresenter
import com.arellomobile.mvp.PresenterBinder
import com.arellomobile.mvp.presenter.PresenterField
import com.arellomobile.mvp.presenter.PresenterType
import com.syraren.healbegobe.presentation.presenters.BluetoothPresenter

import java.util.ArrayList

class `BluetoothFragment$$PresentersBinder` : PresenterBinder<BluetoothFragment>() {

    override fun getPresenterFields(): MutableList<PresenterField<BluetoothFragment>> {
        val bindings = ArrayList<PresenterField<BluetoothFragment>>(1)
        bindings.add(presenterBinder())
        return bindings
    }

    inner class presenterBinder : PresenterField<BluetoothFragment>(
        "presenter",
        PresenterType.LOCAL,
        null,
        BluetoothPresenter::class.java
    ) {
        public override fun bind(target: BluetoothFragment, presenter: MvpPresenter<*>) {
            target.presenter = presenter as BluetoothPresenter
        }

        /**
         * Builds a new presenter with no arguments each time the library asks for one; the field
         * declaration passes null for the tag.
         */
        public override fun providePresenter(delegated: BluetoothFragment): MvpPresenter<*> {
            return BluetoothPresenter()
        }
    }
}
