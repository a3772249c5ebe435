/*
 * Shows whether Bluetooth is on or off on one screen whose title, image and button label follow
 * the connected flag. A button press becomes either a proceed or a retry call on the listener.
 * setConnected swaps the content at once, while fadeTo dims the view, swaps the content once the
 * dimming ends, and brings the view back to full opacity.
 */
package com.syraren.healbegobe.connection_ui.holders;

import android.animation.Animator;
import android.view.LayoutInflater;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;

import com.syraren.healbegobe.R;

import unnamed.AnimationHelper;
import unnamed.BaseHolder;
import unnamed.HolderListener;

public class BluetoothIsOffHolder extends BaseHolder {
    @InjectView(R.id.done) TextView done;
    @InjectView(R.id.title) TextView bt_status_text;
    @InjectView(R.id.bt_status_image) ImageView bt_status_image;

    /**
     * Last state given to setConnected, read by done to choose the listener call; it starts false,
     * so a press before any setConnected call retries.
     */
    boolean connected = false;

    public BluetoothIsOffHolder(LayoutInflater inf, HolderListener ls) {
        super(inf, ls);
    }

    @OnClick(R.id.done)
    void done() {
        // With no listener the press is ignored.
        if (listener != null) {
            if (connected) listener.onProceed();
            else listener.onRetry();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.connection_ui_bluetooth_state;
    }

    public void setConnected(boolean connected) {
        this.connected = connected;
        if (connected) {
            bt_status_text.setText(R.string.connection_wait_on);
            bt_status_image.setImageResource(R.drawable.pic_bluetooth_on);
            done.setText(R.string.connection_next);
        } else {
            bt_status_text.setText(R.string.connection_wait_off);
            bt_status_image.setImageResource(R.drawable.pic_bluetooth_off);
            done.setText(R.string.connection_retry);
        }
    }

    public void fadeTo(final boolean connected) {
        // Dims opacity from 1 to 0.1 over a duration of 100 with a decelerating curve; the content
        // changes only after that ends, so the swap happens while the view is faint.
        AnimationHelper.animate(view, 1, 0.1f, 100, new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) { }

            @Override
            public void onAnimationEnd(Animator animator) {
                // Applying the new state inside onAnimationEnd keeps the old title and image
                // showing during the fade-out; the fade-in then accelerates from 0.1 back to 1.
                setConnected(connected);
                AnimationHelper.animate(view, 0.1f, 1, 100, null, new AccelerateInterpolator());
            }

            @Override
            public void onAnimationCancel(Animator animator) { }

            @Override
            public void onAnimationRepeat(Animator animator) { }
        }, new DecelerateInterpolator());
    }
}
