/*
 * Screen shown while connecting. Its button sends the user back through the listener,
 * showConnectingTo writes a fixed resource prefix followed by the target's name, and hideImage
 * hides the image through ViewUtils.
 */
package com.syraren.healbegobe.first_conn.holders;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;

import com.syraren.healbegobe.system.App;

import unnamed.BaseHolder;
import unnamed.HolderListener;
import unnamed.ViewUtils;

public class ConnectionHolder extends BaseHolder {

    @InjectView(2131624232)
    View progress;

    @InjectView(2131624231)
    TextView conn;

    @InjectView(2131624223)
    ImageView image;

    /**
     * This button reports onBack, not onDone, so it leads away from the connection rather than
     * finishing it.
     */
    @OnClick(2131624221)
    void done() {
        if (listener != null) {
            listener.onBack();
        }
    }

    public ConnectionHolder(LayoutInflater inflater, HolderListener listener) {
        super(inflater, listener);
    }

    @Override
    protected int layoutId() {
        return 2130903118;
    }

    public void showConnectingTo(String target) {
        // Plain concatenation adds no separator after the resource text, and a null target appears
        // as the text "null".
        conn.setText(App.getContext().getString(2131100158) + target);
    }

    public void hideImage() {
        ViewUtils.hide(image);
    }
}
