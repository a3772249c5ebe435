/*
 * Loading indicator that stacks a stock indeterminate ProgressBar and a green icon in one frame
 * and shows only one of them. When the system's transition and window animation scales are both
 * non-zero, the icon is shown and turned by an endless animator that runs while the view is
 * attached. When either scale is zero, the spinner with the rotating gradient drawable is shown
 * instead. The choice is read once at construction and applied on every layout pass.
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

public class IndeterminateProgressView extends FrameLayout {

    private ProgressBar spinner;
    private ImageView icon;
    private ObjectAnimator rotation;

    private boolean animationsEnabled;

    public IndeterminateProgressView(Context context) {
        super(context);
        initView(context, null);
    }

    public IndeterminateProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public IndeterminateProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        // The product is zero when either scale is zero, e.g. 1.0 × 0.0 = 0 gives false, and a
        // missing setting counts as 1.0.
        animationsEnabled = Settings.Global.getFloat(context.getContentResolver(),
                Settings.Global.TRANSITION_ANIMATION_SCALE, 1.0f) * Settings.Global.getFloat(context.getContentResolver(),
                Settings.Global.WINDOW_ANIMATION_SCALE, 1.0f) != 0.0f;
        // Both children fill the whole frame, so they overlap and visibility alone decides which
        // one is seen.
        LayoutParams wrapParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        spinner = new ProgressBar(context);
        spinner.setIndeterminateDrawable(ContextCompat.getDrawable(context, R.drawable.circle_gradient_rotate));
        spinner.setLayoutParams(wrapParams);
        spinner.setIndeterminate(true);
        addView(spinner);
        icon = new ImageView(context);
        icon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.splash_screen_icon_green));
        icon.setLayoutParams(wrapParams);
        icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // One full turn every 1000 ms at constant speed, repeated without end; the attach and
        // detach callbacks start and stop it.
        rotation = ObjectAnimator.ofFloat(icon, "rotation", 0f, 360f);
        rotation.setDuration(1000);
        rotation.setInterpolator(new LinearInterpolator());
        rotation.setRepeatCount(ObjectAnimator.INFINITE);
        addView(icon);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The check keeps an animator that is already running from restarting its turn at 0°.
        if (!rotation.isStarted()) {
            rotation.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancelling on detach stops the endless animator from updating the icon once the view has
        // left the window.
        rotation.cancel();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Exactly one child is visible: the icon when animations are on, the spinner when they are
        // off.
        spinner.setVisibility(animationsEnabled ? GONE : VISIBLE);
        icon.setVisibility(animationsEnabled ? VISIBLE : GONE);
        Log.d("animated", "" + animationsEnabled);
    }
}
