/*
 * Error screen whose only action is its button, which asks the listener to go back; without a
 * listener the tap does nothing.
 */
package com.syraren.healbegobe.first_conn.holders;

import android.view.LayoutInflater;

import butterknife.OnClick;

import unnamed.BaseHolder;
import unnamed.HolderListener;

public class ErrorUpdateHolder extends BaseHolder {

    @OnClick(2131624221)
    void done() {
        if (listener != null) {
            listener.onBack();
        }
    }

    public ErrorUpdateHolder(LayoutInflater inflater, HolderListener listener) {
        super(inflater, listener);
    }

    @Override
    protected int layoutId() {
        return 2130903120;
    }
}
