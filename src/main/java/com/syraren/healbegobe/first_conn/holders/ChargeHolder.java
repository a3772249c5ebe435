/*
 * Final screen with three actions, done, profile and buy, each passed to the matching listener
 * callback when a listener is set. The constructor hides the buy link unless FeatureFlags allows
 * buying. showUsername puts the user's name into the title.
 */
package com.syraren.healbegobe.first_conn.holders;

import android.support.design.R;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;

import unnamed.BaseHolder;
import unnamed.FeatureFlags;
import unnamed.HolderListener;

public class ChargeHolder extends BaseHolder {

    @InjectView(R.id.title)
    TextView title;

    @InjectView(2131624223)
    ImageView image;

    @OnClick(2131624221)
    void done() {
        if (listener != null) {
            listener.onDone();
        }
    }

    @OnClick(2131624226)
    void profile() {
        if (listener != null) {
            listener.onProfile();
        }
    }

    @InjectView(2131624228)
    TextView buyLink;

    @OnClick(2131624228)
    void buy() {
        if (listener != null) {
            listener.onBuy();
        }
    }

    public ChargeHolder(LayoutInflater inflater, HolderListener listener) {
        super(inflater, listener);
        // buyLink must already be bound when the superclass constructor returns. INVISIBLE keeps
        // the link's space in the layout rather than collapsing it.
        buyLink.setVisibility(FeatureFlags.isBuyAvailable() ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    protected int layoutId() {
        return 2130903116;
    }

    public void showUsername(String username) {
        // String.replace swaps every literal "USERNAME" in the resource text; for example, "Hi
        // USERNAME" with "sam" gives "Hi sam". A null username makes replace throw
        // NullPointerException.
        title.setText(view.getResources().getString(2131100254).replace("USERNAME", username));
    }
}
