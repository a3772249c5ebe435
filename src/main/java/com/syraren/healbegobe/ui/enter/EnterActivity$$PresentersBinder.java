/*
 * Tells Moxy how to create EnterActivity's presenter and where to put it. The list holds one field
 * description tagged "enterPresenter". That description builds a new EnterPresenter and stores it
 * in the activity's enterPresenter field.
 */
package com.syraren.healbegobe.ui.enter;

import com.syraren.healbegobe.presentation.presenters.EnterPresenter;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpPresenter;
import moxy.PresenterBinder;
import moxy.presenter.PresenterField;

public class EnterActivity$$PresentersBinder extends PresenterBinder<EnterActivity> {

    public EnterActivity$$PresentersBinder() {
    }

    @Override
    public List<PresenterField<? super EnterActivity>> getPresenterFields() {
        // Sized for the single presenter field this activity declares.
        List presenterBinders = new ArrayList<>(1);
        EnterPresenterBinder binder = new EnterPresenterBinder();
        presenterBinders.add(binder);
        return presenterBinders;
    }

    public class EnterPresenterBinder extends PresenterField<EnterActivity> {
        public EnterPresenterBinder() {
            super("enterPresenter", null, EnterPresenter.class);
        }

        @Override
        public void bind(EnterActivity target, MvpPresenter presenter) {
            // The cast assumes the presenter Moxy passes is an EnterPresenter, matching the class
            // given to the constructor.
            target.enterPresenter = (EnterPresenter)presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(EnterActivity target) {
            // Ignores target and builds a fresh EnterPresenter with no arguments on each call.
            return new EnterPresenter();
        }
    }
}
