/*
 * Drives the firmware update screen through three display states while the shared firmware updater
 * runs. startUpdate shows the waiting state and, after a short delay, starts the updater. Its
 * callback moves the screen to the progress state, then to the installed state, and streams
 * percent values into the progress widget. View changes from the callback are posted through the
 * holder's view. The goBack flag, set when the user presses done, keeps later upload or flash
 * errors from also asking the listener to close.
 */
package com.syraren.healbegobe.connection_ui.holders;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.InjectView;
import butterknife.OnClick;

import com.syraren.healbegobe.R;
import com.syraren.healbegobe.first_conn.widgets.ProgressWidget;
import com.syraren.healbegobe.system.App;

import unnamed.AppContexts;
import unnamed.AppManager;
import unnamed.BaseHolder;
import unnamed.FirmwareCallback;
import unnamed.FirmwareInfo;
import unnamed.HolderListener;

public class FirmwareUpdateHolder extends BaseHolder {

    private static boolean firstRun = true;

    /**
     * Last state applied by setState: 1 is the waiting spinner, 2 the upload progress bar, 3
     * installed; any other value leaves the views unchanged.
     */
    public int state = 0;

    @InjectView(R.id.progress) View progress;
    @InjectView(R.id.progress2) ProgressWidget progress2;
    @InjectView(R.id.prog_num) TextView prog_num;
    @InjectView(R.id.warn) TextView warn;
    @InjectView(R.id.warn2) TextView warn2;

    /**
     * True once the user has pressed done during the current update; startUpdate clears it.
     */
    private boolean goBack;

    public FirmwareUpdateHolder(LayoutInflater inf, HolderListener ls) {
        super(inf, ls);
    }

    int percent = 0;

    @OnClick(R.id.done)
    void done() { if (listener != null) { goBack = true; listener.onCancel(); }}

    @Override
    protected int getLayoutId() {
        return R.layout.connection_ui_update;
    }

    public void startUpdate() {
        goBack = false;
        postState(1);
        // uploadFirmware runs on the view's thread 600 milliseconds later, after the posted state
        // 1 has been applied.
        progress.postDelayed(new Runnable() {
            public void run() {
                uploadFirmware();
            }
        }, 600);
    }

    private void uploadFirmware() {
        postState(1);
        // Without an updater there is nothing to run, so the screen asks the listener to close at
        // once.
        if (AppManager.getInstance().getFirmwareUpdater() == null) {
            requestClose();
        } else {
            AppManager.getInstance().getFirmwareUpdater().start(new FirmwareCallback(App.getContext()) {

                @Override
                public void onNotify(boolean incomeCall) {
                    Toast.makeText(App.getContext(), R.string.firmware_uploaded_notify, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onPrepared() {
                    // Switches to the progress bar; setState also sets the bar to 0, so a previous
                    // run's value does not show.
                    postState(2);
                }

                @Override
                public void onInstalled() {
                    postState(3);
                    // Static flag on AppManager, set as soon as installation is reported.
                    AppManager.firmwareFlashed = true;
                }

                @Override
                public void onFinished() {
                    AppManager.getInstance().getFirmwareUpdater().release();
                    AppContexts.getInstance().setFirmwareInfo((FirmwareInfo) null);
                }

                @Override
                public void onFlashError(boolean wasCancelled) {
                    Log.d("onFirmwareFlashError", "wasCancelled = " + wasCancelled + " goBack = " + goBack);
                    // Closes only for an error the updater did not mark as cancelled and only
                    // before the user pressed done; for example, wasCancelled false with goBack
                    // true leaves the screen to the listener's cancel handling.
                    if (!wasCancelled && !goBack) requestClose();
                }

                @Override
                public void onUploadError() {
                    Log.d("onFirmwareUploadError", "" + " goBack = " + goBack);
                    if (!goBack) requestClose();
                }

                @Override
                public void onProgress(final int percent, int bytesUploaded, int bytesTotal) {
                    // Posted so the widget and label change on the view's thread; for example,
                    // percent 42 sets the widget to 42 and the label to 42%.
                    view.post(new Runnable() {
                        @Override
                        public void run() {
                            FirmwareUpdateHolder.this.percent = percent;
                            progress2.setProgress(FirmwareUpdateHolder.this.percent);
                            prog_num.setText(FirmwareUpdateHolder.this.percent + "%");
                        }
                    });
                }
            });
        }
    }

    public void postState(final int newState) {

        // Posting instead of calling setState directly lets the updater callbacks use this method
        // and keeps state changes in queue order with the posted progress updates.
        view.post(new Runnable() {
            @Override
            public void run() {
                setState(newState);
            }
        });
    }

    public void setState(int state) {
        this.state = state;
        percent = 0;
        switch (state) {
            default: break;
            case 1:
                progress.setVisibility(View.VISIBLE);
                progress2.setVisibility(View.INVISIBLE);
                prog_num.setVisibility(View.INVISIBLE);
                warn.setText(R.string.connection_firmware_updating_title);
                warn2.setText(R.string.connection_firmware_updating);
                break;
            case 2:
                progress.setVisibility(View.INVISIBLE);
                progress2.setProgress(0);
                progress2.setVisibility(View.VISIBLE);
                prog_num.setVisibility(View.VISIBLE);
                warn.setText(R.string.connection_firmware_finish_title);
                warn2.setText(R.string.connection_firmware_finish);
                break;
            case 3:
                progress.setVisibility(View.VISIBLE);
                progress2.setVisibility(View.INVISIBLE);
                prog_num.setVisibility(View.INVISIBLE);
                warn.setText(R.string.connection_firmware_updated_title);
                warn2.setText(R.string.connection_firmware_updated);
                break;
        }
    }

    void requestClose() {
        if (listener != null) {
            listener.onClose();
        }
    }
}
