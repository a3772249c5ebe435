/*
 * Step that inflates holder_put_on. A click on ok does not advance at once: it starts fadeOut,
 * which hands the holder's root view, the values 1 and 0, a duration argument of 300 and a
 * decelerate interpolator to AnimationHelper. The listener's onNext is called only from the
 * animation's end callback, so the next step begins after the fade finishes.
 */
package com.syraren.healbegobe.first_conn.holders;

import android.animation.Animator;
import android.view.LayoutInflater;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

import butterknife.InjectView;
import butterknife.OnClick;

import com.syraren.healbegobe.R;

import unnamed.AnimationHelper;
import unnamed.BaseHolder;
import unnamed.HolderListener;

public class PutOnHolder extends BaseHolder {

    @InjectView(R.id.hand)
    ImageView hand;

    @OnClick(R.id.ok)
    void done() {
        fadeOut();
    }

    public PutOnHolder(LayoutInflater inflater, HolderListener listener) {
        super(inflater, listener);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.holder_put_on;
    }

    /**
     * This method is public, so an owner can start the same fade-and-advance without a click.
     */
    public void fadeOut() {
        AnimationHelper.animate(getView(), 1f, 0f, 300,
                new Animator.AnimatorListener() {
                    @Override public void onAnimationStart(Animator animator) {
                    }

                    // Advancing here rather than in done keeps the next step from starting while
                    // the fade is still running; a null listener just ends the fade.
                    @Override public void onAnimationEnd(Animator animator) {
                        if (listener != null) listener.onNext();
                    }

                    @Override public void onAnimationCancel(Animator animator) {
                    }

                    @Override public void onAnimationRepeat(Animator animator) {
                    }
                },
                new DecelerateInterpolator());
    }

}
