/*
 * Asks the user to confirm stopping the connection. When the listener reports another device name,
 * it offers a retry with that device plus a separate cancel option; otherwise it shows only a
 * plain yes. Clicks map to onCancel, onProceed or onUseOtherDevice on the listener.
 */
package com.syraren.healbegobe.connection_ui.holders;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import butterknife.InjectView;
import butterknife.OnClick;

import com.syraren.healbegobe.R;

import unnamed.BaseHolder;
import unnamed.HolderListener;

public class CancelHolder extends BaseHolder {
    @InjectView(R.id.another) View another;
    @InjectView(R.id.separator)
    View separator;
    @InjectView(R.id.done)
    Button done;

    @OnClick(R.id.another)
    void done() { if (listener != null) listener.onCancel(); }

    @OnClick(R.id.skip)
    void skip() { if (listener != null) listener.onProceed(); }

    @OnClick(R.id.done)
    void current() { if (listener != null && listener.getOtherDeviceName() != null) listener.onUseOtherDevice();
                     else if (listener != null) listener.onCancel();}

    public CancelHolder(LayoutInflater inf, HolderListener ls) {
        super(inf, ls);
        // ls is dereferenced directly here, so the constructor needs a non-null listener even
        // though the click handlers test for null.
        if (ls.getOtherDeviceName() != null) {
            // The device name fills the placeholder of the connection_retry_btn format string.
            done.setText(inf.getContext().getString(R.string.connection_retry_btn, ls.getOtherDeviceName()));
            another.setVisibility(View.VISIBLE);
            separator.setVisibility(View.VISIBLE);
        } else {
            another.setVisibility(View.GONE);
            separator.setVisibility(View.GONE);
            done.setText(R.string.Question_Yes);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.connection_ui_cancel;
    }
}
