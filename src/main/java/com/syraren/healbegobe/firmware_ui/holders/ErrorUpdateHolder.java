/*
 * Shows the update-error layout with a single button that reports onDone to the listener. Clicks
 * are ignored while no listener is set.
 */
package com.syraren.healbegobe.firmware_ui.holders;

import android.view.LayoutInflater;

import butterknife.OnClick;

import unnamed.BaseHolder;
import unnamed.HolderListener;

public class ErrorUpdateHolder extends BaseHolder {

    public ErrorUpdateHolder(LayoutInflater inflater,
                             HolderListener listener) {
        super(inflater, listener);
    }

    @Override
    protected int getLayoutId() {
        return 2130903120;
    }

    @OnClick(2131624221)
    void done() {
        if (listener != null) listener.onDone();
    }
}
