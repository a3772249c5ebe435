/*
 * Shows whether Bluetooth could be switched on, using a status text, an image and one button whose
 * action depends on that outcome. showResult fills all three views and stores the outcome in
 * succeeded. done later reads that flag and tells the listener either that the step is finished or
 * that Bluetooth should be enabled again. animateToResult wraps showResult in two animations of
 * the holder's view, from 1 to 0.1 and back to 1, so the content changes only while the view is at
 * 0.1.
 */
package com.syraren.healbegobe.first_conn.holders;

import android.animation.Animator;
import android.support.design.R;
import android.view.LayoutInflater;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;

import unnamed.AnimationHelper;
import unnamed.BaseHolder;
import unnamed.HolderListener;
import unnamed.ViewAnimator;

public class BluetoothIsOffHolder extends BaseHolder {

    @InjectView(2131624220)
    ImageView bt_status_image;
    @InjectView(R.id.title)
    TextView bt_status_text;
    @InjectView(2131624221)
    TextView done;
    /**
     * Starts false, so a tap before any result has been shown asks the listener to enable
     * Bluetooth.
     */
    boolean succeeded = false;


    @OnClick(2131624221)
    void done() {
        // Without a listener the tap does nothing.
        if (listener != null) {
            if (succeeded) {
                listener.onDone();
            } else {
                listener.onEnableBluetooth();
            }
        }
    }

    public BluetoothIsOffHolder(LayoutInflater inflater, HolderListener listener) {
        super(inflater, listener);
    }


    @Override
    protected int layoutId() {
        return 2130903114;
    }

    /**
     * Each branch sets all three views, so a later call with the other value fully replaces the
     * earlier content and also changes what done will do.
     */
    public void showResult(boolean succeeded) {
        this.succeeded = succeeded;
        if (succeeded) {
            bt_status_text.setText(2131100150);
            bt_status_image.setImageResource(2130837617);
            done.setText(2131099912);
        } else {
            bt_status_text.setText(2131100149);
            bt_status_image.setImageResource(2130837616);
            done.setText(2131100248);
        }
    }


    /**
     * The content swap runs only in onAnimationEnd, so the new text and image appear once the
     * first animation reaches 0.1. If that animation is cancelled, showResult may not run.
     */
    public void animateToResult(final boolean result) {
        ViewAnimator.animate(view, 1f, 0.1f, 100, new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                showResult(result);
                // The second stage has no listener, so nothing else follows once the view is back
                // at 1.
                AnimationHelper.animate(view, 0.1f, 1f, 100, null, new AccelerateInterpolator());
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        }, new DecelerateInterpolator());
    }
}
