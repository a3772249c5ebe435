/*
 * Step that inflates holder_no_device, hides the scan_another view as soon as it is built, and
 * passes a click on ok to the listener's onNext.
 */
package com.syraren.healbegobe.first_conn.holders;

import android.view.LayoutInflater;
import android.view.View;

import butterknife.InjectView;
import butterknife.OnClick;

import com.syraren.healbegobe.R;

import unnamed.BaseHolder;
import unnamed.HolderListener;

public class NoDevicesHolder extends BaseHolder {

    @InjectView(R.id.scan_another)
    View another;

    @OnClick(R.id.ok)
    void done() {
        // With a null listener the click does nothing.
        if (listener != null) listener.onNext();
    }

    public NoDevicesHolder(LayoutInflater inflater, HolderListener listener) {
        super(inflater, listener);
        // This needs the another field to be bound already, so it must run after the base
        // constructor has finished.
        another.setVisibility(View.GONE);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.holder_no_device;
    }
}
