/*
 * Shows a Bluetooth-off screen with a status text, an image and one button whose action switches
 * between two modes. updateState picks the texts and image for a mode and records it in showRetry.
 * done reads showRetry to call either onRetry or onClose on the listener. animateStateChange runs
 * an animation on the root view, swaps the mode at its low point and then animates back.
 */
package com.syraren.healbegobe.firmware_ui.holders;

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

public class BluetoothIsOffHolder extends BaseHolder {

    @InjectView(2131624221)
    TextView done;

    @InjectView(R.id.title)
    TextView bt_status_text;

    @InjectView(2131624220)
    ImageView bt_status_image;

    /**
     * Starts false, so before any updateState call a click reports onClose.
     */
    boolean showRetry = false;

    public BluetoothIsOffHolder(LayoutInflater inflater, HolderListener listener) {
        super(inflater, listener);
    }

    @Override
    protected int getLayoutId() {
        return 2130903114;
    }

    @OnClick(2131624221)
    void done() {
        if (listener != null) {
            if (showRetry) listener.onRetry();
            else listener.onClose();
        }
    }

    /**
     * Sets view text and images directly, so call it on the UI thread. The flag is stored first,
     * so done always matches the texts shown.
     */
    public void updateState(boolean showRetry) {
        this.showRetry = showRetry;
        if (showRetry) {
            bt_status_text.setText(2131100150);
            bt_status_image.setImageResource(2130837617);
            done.setText(2131099912);
        } else {
            bt_status_text.setText(2131100149);
            bt_status_image.setImageResource(2130837616);
            done.setText(2131100248);
        }
    }

    public void animateStateChange(final boolean retry) {
        // The first animation runs the root view from 1f down to 0.1f. Only in its end callback is
        // the new state applied and the reverse run from 0.1f to 1f started, so the content
        // changes while the view is at its low point.
        AnimationHelper.animateView(rootView, 1f, 0.1f, 100, new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                updateState(retry);
                AnimationHelper.animateView(rootView, 0.1f, 1f, 100, null, new AccelerateInterpolator());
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
