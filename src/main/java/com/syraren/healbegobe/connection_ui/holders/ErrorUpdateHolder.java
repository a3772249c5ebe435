/*
 * Shows the firmware update error screen, whose single button reports onCancel to the listener
 * when one is set.
 */
package com.syraren.healbegobe.connection_ui.holders;

import android.view.LayoutInflater;

import butterknife.OnClick;

import com.syraren.healbegobe.R;

import unnamed.BaseHolder;
import unnamed.HolderListener;

public class ErrorUpdateHolder extends BaseHolder {

    @OnClick(R.id.done)
    void done() { if (listener != null) listener.onCancel(); }

    public ErrorUpdateHolder(LayoutInflater inf, HolderListener ls) {
        super(inf, ls);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.connection_ui_update_error;
    }
}
