/*
 * A FrameLayout that shows a progress bar: a padded background holds one child strip whose width
 * is set to a percentage of the parent's inner width. setProgress resizes the strip at once.
 * setProgressWithAnimation drives the "progress" property with an ObjectAnimator, which calls
 * setProgress on every frame until it reaches the target percentage.
 */
package com.syraren.healbegobe.first_conn.widgets;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

public class ProgressWidget extends FrameLayout {
    int progress = 0;

    public ProgressWidget(Context context) {
        super(context);
        init();
    }

    public ProgressWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ProgressWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Instance initializers run after super(...) returns and before the constructor body, so
     * init() already sees this value when it styles the strip.
     */
    int progressDrawable = 2130837753;

    public void setProgressDrawable(int id) {
        // progressView is created in init(), which every constructor calls, so this can be used
        // any time after construction.
        progressView.setBackgroundResource(id);
    }

    private void init() {
        float dp = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics());
        setPadding((int) (4 * dp), (int) (4 * dp), (int) (4 * dp), (int) (4 * dp));
        setBackgroundResource(2130837752);

        progressView = new View(getContext());
        progressView.setLayoutParams(new ViewGroup.LayoutParams(0, (int) (3 * dp)));
        progressView.setBackgroundResource(progressDrawable);
        progressView.setPadding((int) (0.5 * dp), (int) (0.5 * dp), (int) (0.5 * dp), (int) (0.5 * dp));

        addView(progressView);
    }

    public void setProgressWithAnimation(int newProgress) {
        // The "progress" property name resolves to getProgress/setProgress. The duration is the
        // change in percentage points, read as milliseconds: going from 20 to 70 lasts 50 ms, and
        // a target equal to the current value gives 0 ms.
        progressAnimator = ObjectAnimator.ofInt(this, "progress", newProgress).
                setDuration(Math.abs(newProgress - progress));
        progressAnimator.setInterpolator(new DecelerateInterpolator());
        progressAnimator.start();
    }


    ValueAnimator progressAnimator;
    private View progressView;

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progressPrc) {
        progress = progressPrc;

        // Integer math multiplies before dividing. With an inner width of 200 px and 37%, the
        // width is 200*37/100 = 74 px. Before the first layout, getWidth() is 0, so the strip
        // stays 0 wide.
        progressView.getLayoutParams().width = (getWidth() - getPaddingLeft() - getPaddingRight()) * progressPrc / 100;
        progressView.requestLayout();
    }
}
