/*
 * Violet loading indicator that stacks an indeterminate ProgressBar using the violet gradient
 * drawable and the violet icon in one frame. When both system animation scales are non-zero, the
 * icon is shown and spun by an endless rotation animator tied to window attachment. When either
 * scale is zero, only the spinner is shown. The setting is read once in initView and applied to
 * the children's visibility on each layout pass.
 */
package com.syraren.healbegobe.ui.widgets;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.provider.Settings;
import android.util.AttributeSet;
import android.util.Log;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.syraren.healbegobe.R;

import unnamed.ContextCompat;

public class IndeterminateProgressViewViolet extends FrameLayout {

    private ProgressBar spinner;
    private ImageView icon;
    private ObjectAnimator rotation;

    private boolean animationsEnabled;

    public IndeterminateProgressViewViolet(Context context) {
        super(context);
        initView(context, null);
    }

    public IndeterminateProgressViewViolet(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public IndeterminateProgressViewViolet(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        // Multiplying the transition and window scales yields zero whenever either one is zero,
        // e.g. 0.0 × 1.0 = 0 gives false; a missing setting counts as 1.0.
        animationsEnabled = Settings.Global.getFloat(context.getContentResolver(),
                Settings.Global.TRANSITION_ANIMATION_SCALE, 1.0f) * Settings.Global.getFloat(context.getContentResolver(),
                Settings.Global.WINDOW_ANIMATION_SCALE, 1.0f) != 0.0f;
        // Both children fill the frame and overlap, and visibility picks which one is seen.
        LayoutParams wrapParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        spinner = new ProgressBar(context);
        spinner.setIndeterminateDrawable(ContextCompat.getDrawable(context, R.drawable.circle_gradient_rotate_violet));
        spinner.setLayoutParams(wrapParams);
        spinner.setIndeterminate(true);
        addView(spinner);
        icon = new ImageView(context);
        icon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.splash_screen_icon_violet));
        icon.setLayoutParams(wrapParams);
        icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // Turns the icon from 0° to 360° in 1000 ms at a steady rate, forever; the attach and
        // detach callbacks control it.
        rotation = ObjectAnimator.ofFloat(icon, "rotation", 0f, 360f);
        rotation.setDuration(1000);
        rotation.setInterpolator(new LinearInterpolator());
        rotation.setRepeatCount(ObjectAnimator.INFINITE);
        addView(icon);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Avoids restarting an animator that is already running, which would jump the icon back to
        // 0°.
        if (!rotation.isStarted()) {
            rotation.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stopping the endless animator on detach keeps it from driving an icon that is no longer
        // in a window.
        rotation.cancel();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // One child at a time: the icon when animations are enabled, the spinner otherwise.
        spinner.setVisibility(animationsEnabled ? GONE : VISIBLE);
        icon.setVisibility(animationsEnabled ? VISIBLE : GONE);
        Log.d("animated", "" + animationsEnabled);
    }
}
