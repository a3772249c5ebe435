/*
 * Asks the user to accept the GoogleFitManager integration and reports the outcome through the
 * host callback. The confirm button sets integration state 1, starts a connection and spins the
 * picture while it waits. When the connection ends, the spin stops and onGoogleFitResult is
 * called. On success in the welcome flow, a body-params refresh runs first. The cancel button sets
 * state 0 and reports false at once. Both buttons pass along the welcome flag that onStart reads
 * from the arguments.
 */
package com.syraren.healbegobe.welcome;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.syraren.healbegobe.R;

import unnamed.BaseFragment;
import unnamed.BooleanResultCallback;
import unnamed.Analytics;
import unnamed.AppLog;
import unnamed.GoogleFitConnectionListener;
import unnamed.GoogleFitManager;

public class FragmentGFitAccept extends BaseFragment {
    @InjectView(R.id.pic)
    View pic;
    private ObjectAnimator spinAnimator;
    /**
     * True only when the arguments map "welcome" to true. It stays false until onStart has run.
     */
    boolean welcome;
    @OnClick(R.id.btnOk)
    void done() {
        GoogleFitManager.getInstance().setIntegrationState(1);
        AppLog.d(GoogleFitManager.TAG, "connect to GoogleFit");
        GoogleFitManager.getInstance().connect(getActivity(), 1, new GoogleFitConnectionListener() {
            @Override
            public void onConnected() {
                AppLog.d(GoogleFitManager.TAG, "connected");
                // In the welcome flow the result is reported only after the body-params refresh
                // calls back, and it is reported whatever Boolean the refresh returns.
                if (welcome) {
                    AppLog.d(GoogleFitManager.TAG, "start refresh body params");
                    GoogleFitManager.getInstance().refreshBodyParams(new BooleanResultCallback<Boolean>() {
                        @Override
                        public void onResult(Boolean result) {
                            stopSpin();
                            callback.onGoogleFitResult(true, welcome);
                        }
                    });
                } else {
                    AppLog.d(GoogleFitManager.TAG, "it's not welcome, skip refresh body params");
                    stopSpin();
                    callback.onGoogleFitResult(true, welcome);
                }
                // Logged on every successful connection, in both branches. In the welcome branch
                // this happens before the refresh result has arrived.
                Analytics.logEvent("integration_activated", (Bundle) null);
            }

            @Override
            public void onConnectionFailed(int code, String message) {
                AppLog.d(GoogleFitManager.TAG, "connection failed, msg: " + message + "; code: " + code);
                stopSpin();
                callback.onGoogleFitResult(true, welcome);
            }
        });
        startSpin();
    }

    /**
     * Builds the animator once and reuses it until stopSpin clears it. Each turn is a full 0 to
     * 360 degree rotation about the Y axis over 3000 ms, eased in and out, repeated without end
     * (repeat count -1).
     */
    private void startSpin() {
        if (spinAnimator == null) {
            spinAnimator = ObjectAnimator.ofFloat(pic, "rotationY", 0f, 360f).setDuration(3000);
            spinAnimator.setRepeatCount(-1);
            spinAnimator.setRepeatMode(ObjectAnimator.RESTART);
            spinAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        }
        spinAnimator.start();
    }

    /**
     * end() jumps the rotation to its final 360 degrees. Dropping the reference makes the next
     * startSpin build a fresh animator.
     */
    private void stopSpin() {
        if (spinAnimator != null) {
            spinAnimator.end();
            spinAnimator = null;
        }
    }

    @OnClick(R.id.btnCancel)
    void cancel() {
        GoogleFitManager.getInstance().setIntegrationState(0);
        callback.onGoogleFitResult(false, welcome);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_gfit_accept, container, false);
        ButterKnife.inject(this, v);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        welcome = getArguments() != null && getArguments().containsKey("welcome") && getArguments().getBoolean("welcome");
    }
}
