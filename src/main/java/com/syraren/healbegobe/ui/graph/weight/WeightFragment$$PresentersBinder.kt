/*
 * Tells Moxy how WeightFragment's two presenters are created and assigned: getPresenterFields
 * lists a PresenterField per presenter, providePresenter supplies an instance, and bind stores it
 * in the fragment's field.
 */
package com.syraren.healbegobe.ui.graph.weight

import com.syraren.healbegobe.presentation.presenters.weight.WeightHistoryPresenter
import com.syraren.healbegobe.presentation.presenters.weight.WeightPresenter
import java.util.ArrayList
import moxy.MvpPresenter
import moxy.PresenterBinder
import moxy.presenter.PresenterField

/**
 * Moxy binder for WeightFragment: one field per @InjectPresenter presenter, each made new on request.
 */
class `WeightFragment$$PresentersBinder` : PresenterBinder<WeightFragment>() {

    /**
     * The arguments are the field name, a null second argument and the presenter class; the class
     * must match the cast in bind.
     */
    inner class MWeightPresenterBinder : PresenterField<WeightFragment>(
        "mWeightPresenter",
        null,
        WeightPresenter::class.java
    ) {
        override fun bind(target: WeightFragment, presenter: MvpPresenter<*>) {
            // A presenter of any other class throws ClassCastException here.
            target.mWeightPresenter = presenter as WeightPresenter
        }

        override fun providePresenter(target: WeightFragment): MvpPresenter<*> {
            // No arguments are passed, so the presenter gets nothing from the fragment.
            return WeightPresenter()
        }
    }

    inner class MWeightHistoryPresenterBinder : PresenterField<WeightFragment>(
        "mWeightHistoryPresenter",
        null,
        WeightHistoryPresenter::class.java
    ) {
        override fun bind(target: WeightFragment, presenter: MvpPresenter<*>) {
            target.mWeightHistoryPresenter = presenter as WeightHistoryPresenter
        }

        override fun providePresenter(target: WeightFragment): MvpPresenter<*> {
            return WeightHistoryPresenter()
        }
    }

    override fun getPresenterFields(): List<PresenterField<in WeightFragment>> {
        // Capacity 2 fits the two fields added, and the list keeps this order.
        return ArrayList<PresenterField<in WeightFragment>>(2).apply {
            add(MWeightPresenterBinder())
            add(MWeightHistoryPresenterBinder())
        }
    }

}
