/*
 * Connects HelpActivity's presenter property to Moxy. It declares a single field named "presenter"
 * with no tag, creates a new HelpPresenter for it, and casts the supplied presenter back to
 * HelpPresenter when assigning it.
 */
package com.syraren.healbegobe.ui.help

import com.syraren.healbegobe.presentation.presenters.HelpPresenter
import moxy.MvpPresenter
import moxy.presenter.PresenterField

class `HelpActivity$$PresentersBinder` : moxy.PresenterBinder<HelpActivity>() {
  override fun getPresenterFields() = arrayListOf<PresenterField<in HelpActivity>>(PresenterBinder())

  inner class PresenterBinder : PresenterField<HelpActivity>("presenter", null, HelpPresenter::class.java) {
    override fun bind(target: HelpActivity, presenter: MvpPresenter<*>?) {
      target.presenter = presenter as HelpPresenter
    }

    override fun providePresenter(delegateTag: HelpActivity) = HelpPresenter()
  }
}
