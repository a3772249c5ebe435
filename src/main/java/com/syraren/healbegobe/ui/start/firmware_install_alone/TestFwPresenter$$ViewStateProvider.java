/*
 * Supplies TestFwPresenter's view state: every getViewState call creates a new
 * FirmwareUpdateView$$State, through which the presenter's view commands are routed.
 */
package com.syraren.healbegobe.ui.start.firmware_install_alone;

import com.arellomobile.mvp.MvpView;
import com.arellomobile.mvp.ViewStateProvider;
import com.arellomobile.mvp.viewstate.MvpViewState;
import com.syraren.healbegobe.presentation.views.FirmwareUpdateView$$State;

public class TestFwPresenter$$ViewStateProvider extends ViewStateProvider {

    @Override public MvpViewState<? extends MvpView> getViewState() {
        return new FirmwareUpdateView$$State();
    }
}
