/*
 * Drives the firmware update screen through numbered states: 1 while preparing, 2 while uploading
 * with a percentage, 3 once the upload is complete. startUpdate queues state 1 and schedules
 * uploadFirmware, which passes a callback to the updater held by AppManager. That callback moves
 * the screen to states 2 and 3, sends progress to the widget and text, and on errors calls goBack
 * unless the user has already pressed back. State changes and progress updates go through
 * view.post, so they run on the view's thread whichever thread the updater reports from.
 */
package com.syraren.healbegobe.first_conn.holders;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.InjectView;
import butterknife.OnClick;

import com.syraren.healbegobe.first_conn.widgets.ProgressWidget;
import com.syraren.healbegobe.system.App;

import unnamed.AppContexts;
import unnamed.AppManager;
import unnamed.BaseHolder;
import unnamed.FirmwareInfo;
import unnamed.FirmwareUploadCallback;
import unnamed.HolderListener;

public class FirmwareUpdateHolder extends BaseHolder {

    /**
     * Set when the user leaves the screen; upload and flash errors then no longer abort the update.
     */
    private boolean goBackRequested;

    /**
     * Holds the last applied state: 0 until applyState first runs, then whatever value was passed,
     * normally 1, 2 or 3.
     */
    public int state = 0;

    private static boolean firstRun = true;

    public FirmwareUpdateHolder(LayoutInflater inflater, HolderListener listener) {
        super(inflater, listener);
    }

    @OnClick(2131624221)
    void done() {
        if (listener != null) {
            // Set before notifying the listener, so errors the updater reports while the screen
            // closes do not also raise onUpdateAborted.
            goBackRequested = true;
            listener.onBack();
        }
    }

    @InjectView(2131624232)
    View progress;

    @InjectView(2131624235)
    ProgressWidget progress2;

    @InjectView(2131624234)
    TextView prog_num;

    @InjectView(2131624227)
    TextView warn;

    @InjectView(2131624229)
    TextView warn2;

    @Override
    protected int layoutId() {
        return 2130903121;
    }

    public void startUpdate() {
        // Cleared on each start, so a back press in an earlier run does not silence errors from
        // this one.
        goBackRequested = false;
        setStateAsync(1);

        // The upload begins 600 ms later, run from the progress view's message queue.
        progress.postDelayed(new Runnable() {
            @Override
            public void run() {
                uploadFirmware();
            }
        }, 600);

    }

    private void uploadFirmware() {
        // Queues state 1 again; together with startUpdate's call this gives two identical state-1
        // updates.
        setStateAsync(1);
        // With no updater there is nothing to upload, so the screen reports an aborted update at
        // once.
        if (AppManager.getInstance().getFirmwareUpdater() == null) {
            goBack();
        } else {
            AppManager.getInstance().getFirmwareUpdater().upload(new FirmwareUploadCallback(App.getContext()) {

                @Override
                public void onStarted() {
                    setStateAsync(2);
                }

                @Override
                public void onStartFailed(boolean softwareAlreadyUpdated) {
                    Toast.makeText(App.getContext(), 2131099824, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onUploadComplete() {
                    setStateAsync(3);
                    // A static flag on AppManager records the completed upload, so other code can
                    // read it.
                    AppManager.firmwareUpdated = true;
                }

                @Override
                public void onFinished() {
                    // Finishes the updater and then clears the stored FirmwareInfo by passing
                    // null.
                    AppManager.getInstance().getFirmwareUpdater().finish();
                    AppContexts.getInstance().setFirmwareInfo((FirmwareInfo) null);
                }

                @Override
                public void onFlashError(boolean wasCancelled) {
                    Log.d("onFirmwareFlashError", "wasCancelled = " + wasCancelled + " goBack = " + goBackRequested);
                    // Cancelled flashes, and any flash error after a back press, end without
                    // calling goBack; only other errors report an abort.
                    if (!wasCancelled && !goBackRequested) {
                        goBack();
                    }

                }

                @Override
                public void onUploadError() {
                    Log.d("onFirmwareUploadError", " goBack = " + goBackRequested);
                    if (!goBackRequested) {
                        goBack();
                    }
                }

                @Override
                public void onProgress(final int percent, int current, int max) {
                    // current and max are ignored and only percent is shown. For example, 42 sets
                    // the widget to 42 and the text to "42%". Posting keeps these widget writes on
                    // the view's thread.
                    view.post(new Runnable() {
                        @Override
                        public void run() {
                            progressValue = percent;
                            progress2.setProgress(progressValue);
                            prog_num.setText(progressValue + "%");
                        }
                    });
                }
            });
        }
    }

    /**
     * Each call is queued behind work already posted to the view, so states are applied in the
     * order they were requested.
     */
    public void setStateAsync(final int newState) {
        view.post(new Runnable() {
            @Override
            public void run() {
                applyState(newState);
            }
        });
    }

    int progressValue = 0;
    /**
     * Every call resets progressValue to 0, and state 2 also sets the widget to 0, so each upload
     * phase starts its bar at zero.
     */
    public void applyState(int newState) {
        state = newState;
        progressValue = 0;
        switch (state) {
            case 1:
                progress.setVisibility(View.VISIBLE);
                progress2.setVisibility(View.INVISIBLE);
                prog_num.setVisibility(View.INVISIBLE);
                warn.setText(2131100175);
                warn2.setText(2131100174);
                break;
            case 2:
                progress.setVisibility(View.INVISIBLE);
                progress2.setProgress(0);
                progress2.setVisibility(View.VISIBLE);
                prog_num.setVisibility(View.VISIBLE);
                warn.setText(2131100177);
                warn2.setText(2131100176);
                break;
            case 3:
                progress.setVisibility(View.VISIBLE);
                progress2.setVisibility(View.INVISIBLE);
                prog_num.setVisibility(View.INVISIBLE);
                warn.setText(2131100179);
                warn2.setText(2131100178);
                break;
            // Any other value only updates state and progressValue and leaves the views as they
            // were.
            default:
                break;
        }
    }

    /**
     * Unlike done, which reports onBack, this reports onUpdateAborted, so the listener can tell a
     * failure from a user exit.
     */
    void goBack() {
        if (listener != null) {
            listener.onUpdateAborted();
        }
    }


}
