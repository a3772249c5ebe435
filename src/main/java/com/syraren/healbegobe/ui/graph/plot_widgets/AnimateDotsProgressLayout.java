/*
 * Runs an endless loading animation on three child dots found by id, with a single ValueAnimator
 * from 0 to 4 driving their alpha. The animation starts on layout, is ended when a child is
 * removed, is cancelled on detach and is restarted on reattach.
 */
package com.syraren.healbegobe.ui.graph.plot_widgets;

import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.syraren.healbegobe.R;

public class AnimateDotsProgressLayout extends LinearLayout {
    private View dotOne;
    private View dotTwo;
    private View dotThree;

    private ValueAnimator dotsAnimator;

    public AnimateDotsProgressLayout(Context context) {
        super(context);
        findDots();
    }

    public AnimateDotsProgressLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        findDots();
    }

    public AnimateDotsProgressLayout(Context context, AttributeSet attributeSet, int defstyleAttr) {
        super(context, attributeSet, defstyleAttr);
        findDots();
    }

    @TargetApi(21)
    public AnimateDotsProgressLayout(Context context, AttributeSet attributeSet, int defstyleAttr, int defStyleRes) {
        super(context, attributeSet, defstyleAttr, defStyleRes);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        // Dots are looked up again here because children inflated from XML are added after the
        // constructor runs; startAnimation returns at once if the animator is already running.
        findDots();
        startAnimation();
    }

    void findDots() {
        dotOne = findViewById(R.id.ring_one);
        dotTwo = findViewById(R.id.ring_two);
        dotThree = findViewById(R.id.ring_three);
    }

    private void startAnimation() {
        if (dotsAnimator != null && dotsAnimator.isRunning()) return;
        // Each dot fades in over one unit, then all fade out together in the last unit
        dotsAnimator = ValueAnimator.ofFloat(0, 4);

        // Two seconds across four units gives 500 ms per phase. For example, at 1.5 dot one is
        // opaque, dot two is at alpha 0.5 and dot three is hidden, while at 3.25 all three sit at
        // 0.75.
        dotsAnimator.setDuration(2000);
        dotsAnimator.setRepeatCount(ValueAnimator.INFINITE);
        dotsAnimator.setRepeatMode(ValueAnimator.RESTART);
        dotsAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                Float animatedValue = (Float) valueAnimator.getAnimatedValue();
                if (animatedValue < 1) {
                    dotOne.setAlpha(animatedValue);
                    dotTwo.setAlpha(0f);
                    dotThree.setAlpha(0f);
                } else if (animatedValue < 2) {
                    dotOne.setAlpha(1f);
                    dotTwo.setAlpha(animatedValue - 1);
                    dotThree.setAlpha(0f);
                } else if (animatedValue < 3) {
                    dotOne.setAlpha(1f);
                    dotTwo.setAlpha(1f);
                    dotThree.setAlpha(animatedValue - 2);
                } else {
                    dotOne.setAlpha(4 - animatedValue);
                    dotTwo.setAlpha(4 - animatedValue);
                    dotThree.setAlpha(4 - animatedValue);
                }
            }
        });
        dotsAnimator.start();
    }

    @Override
    public void onViewRemoved(View child) {
        super.onViewRemoved(child);
        // end() jumps the animator to its final value of 4, so the listener leaves all dots at
        // alpha 0.
        if (dotsAnimator != null) dotsAnimator.end();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restarts only if an animator already exists, that is, if the view had been laid out
        // before; on the first attach, starting is left to onLayout.
        if (dotsAnimator != null) {
            findDots();
            startAnimation();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (dotsAnimator != null) dotsAnimator.cancel();
        super.onDetachedFromWindow();
    }
}
