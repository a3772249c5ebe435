/*
 * Step that inflates holder_turn_on and, when ok is clicked, tells the listener to move on through
 * onNext.
 */
package com.syraren.healbegobe.first_conn.holders;

import android.view.LayoutInflater;
import android.widget.ImageView;

import butterknife.InjectView;
import butterknife.OnClick;

import com.syraren.healbegobe.R;

import unnamed.BaseHolder;
import unnamed.HolderListener;

public class TurnOnHolder extends BaseHolder {

    @InjectView(R.id.hand)
    ImageView image;

    @OnClick(R.id.ok)
    void done() {
        // With a null listener the click does nothing.
        if (listener != null) listener.onNext();
    }

    public TurnOnHolder(LayoutInflater inflater, HolderListener listener) {
        super(inflater, listener);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.holder_turn_on;
    }
}
