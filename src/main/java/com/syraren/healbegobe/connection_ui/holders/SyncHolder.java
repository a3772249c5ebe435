/*
 * Animates a five-segment sync progress bar and its status text. setProgress and resetProgress
 * post to the UI thread and append a step to pendingUpdates. A step starts at once only when no
 * animation is running, and each finished step pulls the next one, so updates play in order
 * starting from lastProgress. Progress uses a 0..1 scale, which applyWeights maps onto the layout
 * weights of paired filled and unfilled segment views.
 */
package com.syraren.healbegobe.connection_ui.holders;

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

import com.syraren.healbegobe.R;

import java.util.LinkedList;
import java.util.List;

import unnamed.ConnectionHolder;
import unnamed.ConnectionListener;

public class SyncHolder extends ConnectionHolder {

    @InjectViews({R.id.sync_progress_1, R.id.sync_progress_2, R.id.sync_progress_3,
            R.id.sync_progress_4, R.id.sync_progress_5})
    List<View> progress;
    @InjectViews({R.id.sync_progress_inv_1, R.id.sync_progress_inv_2, R.id.sync_progress_inv_3,
            R.id.sync_progress_inv_4, R.id.sync_progress_inv_5})
    List<View> progressInv;

    @InjectView(R.id.pics)
    View pics;
    @InjectView(R.id.progress_bar)
    LinearLayout bar;
    @InjectView(R.id.sync_status)
    TextView status;

    /**
     * Where the last finished animation ended, on the 0..1 scale; each new step starts from here.
     */
    float lastProgress = 0;

    /**
     * Holds the waiting steps. It is touched only inside runnables posted to the status view or in
     * animator callbacks, so the queue is used from one thread.
     */
    LinkedList<Runnable> pendingUpdates = new LinkedList<>();
    /**
     * Set when an animation reports its start and cleared at its end. While it is set, new steps
     * only queue.
     */
    boolean animating = false;

    final float density;

    public interface ProgressCallback
    {
        public void onComplete();
    }

    public SyncHolder(LayoutInflater inflater, ConnectionListener listener) {
		super(inflater, listener);
        density = root.getResources().getDisplayMetrics().density;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.main_holder_syncing;
	}

    public void showWristbandSync() {
        // Posting lets callers on other threads change the text, because the runnable runs on the
        // view's UI thread.
        status.post(new Runnable() {
            @Override
            public void run() {
                Log.d("setProgress", "sync_wirstband");
                status.setText(R.string.sync_with_wristband);
            }
        });
    }


    public void setProgress(final double progress, final ProgressCallback listener) {
        Log.d("setProgress", "progress = " + progress);
        status.post(new Runnable() {
            @Override
            public void run() {
                pendingUpdates.add(new Runnable() {
                    @Override
                    public void run() {
                        // lastProgress is read when the step runs, not when it is queued, so each
                        // step starts where the previous animation finished.
                        animateProgress(lastProgress, (float)progress, listener);
                    }
                });

                // While an animation runs, the step just waits; the end of the running animation
                // will start it.
                if (!animating) {
                    pendingUpdates.pollFirst().run();
                }
            }
        });
    }

    public void animateProgress(float startV, final float endV, final ProgressCallback listener)
    {
        // A backward step is dropped: nothing animates, lastProgress stays as it was, and the
        // listener is never called. The next queued update runs in its place.
        if (startV > endV) {
            if (!pendingUpdates.isEmpty()) {
                pendingUpdates.pollFirst().run();
            }
            return;
        }
        final ValueAnimator animation = ValueAnimator.ofFloat(startV, endV);
        int duration = 5000;
        // The duration scales with the distance: a full 0 to 1 sweep takes 5000 ms, and 0.2 to 0.5
        // takes 1500 ms. Equal values give a zero-length animation that still reaches
        // onAnimationEnd.
        animation.setDuration((int)((endV - startV) * duration));
        animation.setInterpolator(new AccelerateDecelerateInterpolator());
        animation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (Float) animation.getAnimatedValue();

                applyWeights(value);

                bar.requestLayout();
            }
        });
        animation.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                animating = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                animating = false;
                lastProgress = endV;
                // The next step starts before the listener fires, and the listener is delayed 300
                // ms on the status view's queue.
                if (!pendingUpdates.isEmpty()) {
                    pendingUpdates.pollFirst().run();
                }
                if (listener != null)
                {
                    status.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Log.d("setProgress", "call listener");
                            listener.onComplete();
                        }
                    }, 300);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animation.start();
    }


    public void showServerSync() {
        status.post(new Runnable() {
            @Override
            public void run() {
                status.setText(R.string.sync_with_the_server);
                Log.d("setProgress", "sync_server");
            }
        });

    }

    public void resetProgress() {
        // The reset waits in the queue like any update, so lastProgress and the bar reset together.
        Log.d("setProgress", "reset");
        status.post(new Runnable() {
            @Override
            public void run() {
                pendingUpdates.add(new Runnable() {
                    @Override
                    public void run() {
                        // Unlike an animation step, the reset finishes at once, so it starts the
                        // next queued step itself.
                        lastProgress = 0;
                        applyWeights(0);
                        bar.requestLayout();
                        if (!pendingUpdates.isEmpty()) {
                            pendingUpdates.pollFirst().run();
                        }
                    }
                });
                if (!animating) {
                    pendingUpdates.pollFirst().run();
                }
            }
        });
    }

    void applyWeights(float value)
    {
        // Scales the 0..1 value to five segments. For example, 0.5 gives 2.5: segments 0 and 1 get
        // weight 1, segment 2 gets 0.5 with 0.5 unfilled, and segments 3 and 4 stay empty.
        float wght = value*5;
        for (int i = 0; i < 5; i++) {
            // A whole number such as 2.0 falls through to the other branches, so segment 2 is left
            // empty and the segments below it are full.
            if (wght > i && wght < i + 1) {
                ((LinearLayout.LayoutParams)progress.get(i).getLayoutParams()).weight = wght - i;
                ((LinearLayout.LayoutParams)progressInv.get(i).getLayoutParams()).weight = 1 - wght + i;
            }
            else if (wght <= i) {
                ((LinearLayout.LayoutParams)progress.get(i).getLayoutParams()).weight = 0;
                ((LinearLayout.LayoutParams)progressInv.get(i).getLayoutParams()).weight = 1;
            } else {
                ((LinearLayout.LayoutParams)progress.get(i).getLayoutParams()).weight = 1;
                ((LinearLayout.LayoutParams)progressInv.get(i).getLayoutParams()).weight = 0;
            }
        }
    }
}
