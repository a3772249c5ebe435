/*
 * Drives the firmware-flash screen through three display states and reports failures back to the
 * listener. startUpdate shows state 1 and, 600 ms later, starts the flash through the app's
 * firmware manager. The manager's callback moves the screen to state 2 when upload begins and to
 * state 3 when it completes, and it feeds percentages to the progress widget. State and progress
 * changes from the callback are posted to the root view so they run on the UI thread. The goBack
 * flag is set when the user presses done, and it keeps later errors from also sending onBack.
 */
package com.syraren.healbegobe.firmware_ui.holders;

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
import unnamed.FirmwareFlashCallback;
import unnamed.FirmwareInfo;
import unnamed.HolderListener;

public class FirmwareUpdateHolder extends BaseHolder {

    private static boolean firstRun = true;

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

    /**
     * Display state: 0 until the first apply, 1 while the flash is being started, 2 from
     * onUploadStarted and 3 from onUploadComplete.
     */
    public int state = 0;
    /**
     * Last reported percentage. applyState resets it to 0 on every state change.
     */
    int progressValue = 0;

    public FirmwareUpdateHolder(LayoutInflater inflater,
                                HolderListener listener) {
        super(inflater, listener);
    }

    /**
     * Set by done and cleared by startUpdate. While it is set, flash and upload errors do not call
     * onBack, so leaving the screen is reported once rather than twice.
     */
    private boolean goBack;

    @OnClick(2131624221)
    void done() {
        if (listener != null) {
            // Set before the listener is notified, so any error callback that follows is
            // suppressed.
            goBack = true;
            listener.onDone();
        }
    }

    @Override
    protected int getLayoutId() {
        return 2130903121;
    }

    public void startUpdate() {
        goBack = false;
        postState(1);
        // Starts the flash 600 ms after state 1 is posted. The progress view serves only as a
        // handle to the UI thread's message queue.
        progress.postDelayed(new Runnable() {
            @Override
            public void run() {
                flashFirmware();
            }
        }, 600);
    }

    private void flashFirmware() {
        postState(1);
        // With no firmware manager there is nothing to flash, so the listener is sent back at
        // once.
        if (AppManager.getInstance().getFirmwareManager() == null) {
            notifyBack();
        } else {
            AppManager.getInstance().getFirmwareManager().startFlash(new FirmwareFlashCallback(App.getContext()) {
                @Override
                public void onUploadStarted() {
                    postState(2);
                }

                @Override
                public void onPrepareFailed(boolean isUrgent) {
                    // Only shows a short toast. The display state is left unchanged and onBack is
                    // not called.
                    Toast.makeText(App.getContext(), 2131099824, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onUploadComplete() {
                    postState(3);
                    AppManager.firmwareUpdated = true;
                }

                @Override
                public void onFlashComplete() {
                    AppManager.getInstance().getFirmwareManager().finish();
                    AppContexts.getInstance().setFirmwareInfo((FirmwareInfo) null);
                }

                @Override
                public void onFirmwareFlashError(boolean wasCancelled) {
                    Log.d("onFirmwareFlashError", "wasCancelled = " + wasCancelled + " goBack = " + goBack);
                    // A cancelled flash, or one the user has already left, is not reported. Only
                    // other failures send onBack.
                    if (!wasCancelled && !goBack) {
                        notifyBack();
                    }
                }

                @Override
                public void onFirmwareUploadError() {
                    Log.d("onFirmwareUploadError", " goBack = " + goBack);
                    if (!goBack) {
                        notifyBack();
                    }
                }

                @Override
                public void onProgress(final int progress, int currentPart, int totalParts) {
                    // Posted to the UI thread. The value appears in the widget and as text, so 42
                    // becomes "42%".
                    rootView.post(new Runnable() {
                        @Override
                        public void run() {
                            progressValue = progress;
                            progress2.setProgress(progressValue);
                            prog_num.setText(progressValue + "%");
                        }
                    });
                }
            });
        }
    }

    public void postState(final int newState) {
        rootView.post(new Runnable() {
            @Override
            public void run() {
                applyState(newState);
            }
        });
    }

    /**
     * Runs on the caller's thread, so callers off the UI thread should use postState. Values other
     * than 1, 2 and 3 only set state and zero progressValue.
     */
    public void applyState(int newState) {
        this.state = newState;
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
                // The widget is zeroed as it is shown, so a new upload does not start at an old
                // percentage.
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
        }
    }

    void notifyBack() {
        if (listener != null) listener.onBack();
    }
}
