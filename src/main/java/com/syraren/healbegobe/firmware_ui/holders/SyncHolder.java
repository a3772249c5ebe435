/*
 * Shows a sync screen with a status line and a five-segment progress bar that fills by animation.
 * queueProgress posts each target fraction to the UI thread. There the target is queued, and it
 * starts at once unless an animation is already running. animateProgress runs a ValueAnimator from
 * currentProgress to the target and updates the segment weights on each frame. When it ends, it
 * drains the queue and fires the caller's callback 300 ms later. resetProgress empties the bar and
 * cancels any running animation. Both queueProgress and resetProgress touch the shared state only
 * from runnables posted to the status view.
 */
package com.syraren.healbegobe.firmware_ui.holders;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.InjectViews;

import java.util.LinkedList;
import java.util.List;

import unnamed.BaseHolder;
import unnamed.HolderListener;

public class SyncHolder extends BaseHolder {

    @InjectView(2131624247)
    View pics;

    @InjectView(2131624248)
    LinearLayout bar;

    @InjectView(2131624258)
    TextView status;

    /**
     * Filled part of each segment, filled in index order, each paired with the same index in
     * progressInv.
     */
    @InjectViews({2131624257, 2131624235,
                  2131624254, 2131624252, 2131624250})
    List<View> progress;

    /**
     * Unfilled part of each segment. setBarWeights keeps its weight and the matching filled weight
     * summing to 1.
     */
    @InjectViews({2131624256, 2131624255,
                  2131624253, 2131624251, 2131624249})
    List<View> progressInv;

    final float density = rootView.getResources().getDisplayMetrics().density;
    /**
     * Fraction the bar shows when idle, where 1 fills all five segments. It is also where the next
     * queued animation starts.
     */
    float currentProgress = 0.0f;

    /**
     * Animations waiting for the current one to end. Each entry reads currentProgress only when it
     * runs, so it starts where the previous animation stopped.
     */
    LinkedList<Runnable> pendingUpdates = new LinkedList<>();
    /**
     * True between an animator's start and end callbacks. It decides whether a new update runs now
     * or waits in the queue.
     */
    boolean animating = false;
    ValueAnimator runningAnimator;

    public SyncHolder(LayoutInflater inflater, HolderListener listener) {
        super(inflater, listener);
    }

    @Override
    protected int getLayoutId() {
        return 2130903128;
    }

    /**
     * Posted, so the text changes on the UI thread whatever thread calls this.
     */
    public void showWristbandSync() {
        status.post(new Runnable() {
            @Override
            public void run() {
                Log.d("setProgress", "sync_wirstband");
                status.setText(2131100059);
            }
        });
    }

    /**
     * Posted, so the queue is only touched on the UI thread. The new entry is started right away
     * when idle; otherwise it waits for onAnimationEnd to run it.
     */
    public void queueProgress(final double progress, final ProgressCallback callback) {
        Log.d("setProgress", "progress = " + progress);
        status.post(new Runnable() {
            @Override
            public void run() {
                pendingUpdates.add(new Runnable() {
                    @Override
                    public void run() {
                        animateProgress(currentProgress, (float) progress, callback);
                    }
                });
                if (!animating) pendingUpdates.pollFirst().run();
            }
        });
    }

    public void animateProgress(final float from, final float to, final ProgressCallback callback) {
        // Backward moves are dropped, and their callback is never called. Only resetProgress
        // lowers the bar.
        if (from > to)
            return;

        ValueAnimator animator = ValueAnimator.ofFloat(from, to);
        int speed = 5000;
        // Duration scales with distance at 5000 ms for a full bar. For example, 0.2 to 0.5 gives
        // 0.3 × 5000 = 1500 ms.
        int duration = (int) ((to - from) * speed);
        animator.setDuration(duration);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.addUpdateListener(
                new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animator) {
                        float fraction = (float) animator.getAnimatedValue();
                        setBarWeights(fraction);
                        // New layout weights take effect only after a layout pass, hence
                        // requestLayout on each frame.
                        bar.requestLayout();
                    }
                }
        );
        animator.addListener(new Animator.AnimatorListener() {
            boolean cancelled = false;

            @Override
            public void onAnimationStart(Animator animator) {
                animating = true;
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                animating = false;
                // currentProgress moves only when an animation ends uncancelled, so the next
                // queued update starts from here.
                if (!cancelled)
                    currentProgress = to;
                // The loop stops once an entry actually starts and sets animating again. Entries
                // that return without animating let the next one run at once.
                while (!animating && !pendingUpdates.isEmpty())
                    pendingUpdates.pollFirst().run();
                // The callback for this target runs 300 ms after the animation ends, including
                // when it was cancelled.
                if (callback != null)
                    status.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Log.d("setProgress", "call listener");
                            callback.onComplete();
                        }
                    }, 300);
            }

            @Override
            public void onAnimationCancel(Animator animator) {
                // Keeps onAnimationEnd from moving currentProgress to the target after
                // resetProgress has set it to 0 and cancelled mid-run.
                cancelled = true;
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });
        // Kept so resetProgress can cancel it.
        runningAnimator = animator;
        animator.start();
    }

    public void showServerSync() {
        status.post(new Runnable() {
            @Override
            public void run() {
                status.setText(2131100058);
                Log.d("setProgress", "sync_server");
            }
        });
    }

    public void resetProgress() {
        // Cleared on the UI thread, where a running animation is also stopped and the bar is
        // redrawn empty.
        Log.d("setProgress", "reset");
        status.post(new Runnable() {
            @Override
            public void run() {
                currentProgress = 0.0f;
                setBarWeights(0.0f);
                if (runningAnimator != null)
                    runningAnimator.cancel();
                bar.requestLayout();
            }
        });
    }

    // Spreads the overall fraction across the five bar segments
    void setBarWeights(float fraction) {
        // Example: fraction 0.5 gives amount 2.5. Segments 0 and 1 are full, segment 2 gets
        // weights 0.5 and 0.5, and segments 3 and 4 are empty. A whole amount such as 2.0 leaves
        // segment 2 empty.
        int factor = 5;
        float amount = fraction * factor;
        for (int i = 0; i < factor; i++) {
            if (amount > i && amount < i + 1) {
                ((LinearLayout.LayoutParams) progress.get(i).getLayoutParams()).weight = amount - i;
                ((LinearLayout.LayoutParams) progressInv.get(i).getLayoutParams()).weight = 1f - amount + i;
            } else if (amount <= i) {
                ((LinearLayout.LayoutParams) progress.get(i).getLayoutParams()).weight = 0.0f;
                ((LinearLayout.LayoutParams) progressInv.get(i).getLayoutParams()).weight = 1.0f;
            } else {
                ((LinearLayout.LayoutParams) progress.get(i).getLayoutParams()).weight = 1.0f;
                ((LinearLayout.LayoutParams) progressInv.get(i).getLayoutParams()).weight = 0.0f;
            }
        }
    }

    /**
     * Notified 300 ms after the animation for a queued target has ended.
     */
    public interface ProgressCallback {
        void onComplete();
    }
}
