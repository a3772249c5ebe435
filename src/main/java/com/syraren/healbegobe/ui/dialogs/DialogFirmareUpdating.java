/*
 * Shows a non-cancelable dialog during a device firmware update, driven by a
 * FirmwareUpdateListener set on the device daemon in onViewCreated. The callbacks update the arc
 * and texts. They end the dialog by dismissing it on completion or through cancel, which stops the
 * daemon's update and sets static AppManager flags. While the dialog is started, EventBus events
 * also swap the message: a stats change replaces it and a day sync restores it.
 */
package com.syraren.healbegobe.ui.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.syraren.healbegobe.system.App;
import com.syraren.healbegobe.ui.widgets.ProgressArcView;

import de.greenrobot.event.EventBus;

import unnamed.AppManager;
import unnamed.AppContexts;
import unnamed.DaySyncEvent;
import unnamed.DeviceDaemon;
import unnamed.FirmwareInfo;
import unnamed.FirmwareUpdateListener;
import unnamed.StatsChangedEvent;

public class DialogFirmareUpdating extends DialogFragment {


    @InjectView(2131624701)
    ProgressArcView progress;
    @InjectView(2131624702)
    TextView tvMessage;
    @InjectView(2131624699)
    TextView tvCaption;
    @InjectView(2131624703)
    TextView addText;

    enum UpdateStage {
        FIRST(0), SECOND(1), THIRD(2), FORTH(3);

        private int value;

        private UpdateStage(int value) {
            this.value = value;
        }
    }

    private UpdateStage stage = null;

    /**
     * Reached from the cancel button and from the failure callbacks; stopUpdate is skipped when
     * there is no daemon.
     */
    @OnClick(2131624323)
    void cancel() {
        AppManager.needsReconnect = true;
        DeviceDaemon daemon = AppManager.getInstance().getDaemon();
        if (daemon != null) {
            daemon.stopUpdate();
        }
        AppManager.updateCancelled = true;
        dismiss();
    }

    /**
     * Registration lasts from onStart to onStop, so the two handlers below run only while the
     * dialog is started, on the main thread.
     */
    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();

    }

    /**
     * The tag holds the text saved by the StatsChangedEvent handler; clearing it lets the next
     * stats change save the text again.
     */
    public void onEventMainThread(DaySyncEvent event) {
        if (tvMessage.getTag() != null) {
            tvMessage.setText((String) tvMessage.getTag());
            tvMessage.setTag(null);
        }
    }

    public void onEventMainThread(StatsChangedEvent event) {
        // The current text is saved before it is first replaced, so the DaySyncEvent handler can
        // restore it.
        if (tvMessage.getTag() == null) {
            tvMessage.setTag(tvMessage.getText().toString());
        }
        tvMessage.setText(2131099759);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(2130903219, container, false);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Keeps the display on while the dialog window is shown, so the screen does not switch off
        // during the update.
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        return dialog;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.inject(this, view);
        progress.setPercent(0f);
        progress.setMax(100);
        stage = null;
        tvMessage.setText(2131100127);
        tvCaption.setText(2131100140);
        // Without an activity or a daemon no listener is set, and the dialog keeps its initial
        // texts with no progress or completion updates.
        if (getActivity() != null && AppManager.getInstance().getDaemon() != null) {
            AppManager.getInstance().getDaemon().setUpdateListener(new FirmwareUpdateListener(getActivity()) {

                @Override
                public void onUpdateComplete() {
                    // On completion the firmware info is cleared and a reconnect is requested with
                    // the cancelled flag reset. dismiss runs only while the dialog is attached,
                    // and any exception it throws is printed instead of propagated.
                    tvMessage.setText(App.getContext().getString(2131100144));
                    progress.setVisibility(View.INVISIBLE);

                    AppManager.needsReconnect = true;
                    AppManager.updateCancelled = false;

                    AppContexts.getInstance().setFirmwareInfo((FirmwareInfo) null);

                    release();
                    if (DialogFirmareUpdating.this.getActivity() != null) {
                        try {
                            DialogFirmareUpdating.this.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onDownloadFailed(boolean showToast) {
                    showErrorAndCancel(2131100139);
                }

                @Override
                public void onUpdateFailed() {
                    showErrorAndCancel(2131100139);
                }

                @Override
                public void onConnectionError(boolean isNoConnection) {
                    Toast.makeText(App.getContext(), 2131099824, Toast.LENGTH_SHORT).show();
                    // Calls the dialog's cancel, not the listener's, so the update is stopped and
                    // the flags are set as for the button.
                    DialogFirmareUpdating.this.cancel();
                }

                @Override
                public void onUpdateStart() {
                    progress.setPercent(0f);
                    tvMessage.setText(2131100138);

                }

                @Override
                public void onProgress(int p_percent, int p_progress, int p_max) {
                    tvMessage.setText(DialogFirmareUpdating.this.getString(2131100138));
                    tvCaption.setText(DialogFirmareUpdating.this.getString(2131100140) + " " + p_percent + "%");
                    progress.setMax(p_max);
                    progress.setPercent(p_progress);
                    addText.setVisibility(View.GONE);

                }

                @Override
                public void onWriteStart() {
                    tvMessage.setText(2131100144);
                    progress.setPercent(0f);
                }

                @Override
                public void onStage(int currentStage, int stages) {
                }
            });
        }
    }

    /**
     * finally makes cancel run even when getString or the toast throws, for example after the
     * fragment has detached.
     */
    private void showErrorAndCancel(int resId) {
        try {
            Toast.makeText(getActivity(), getString(resId), Toast.LENGTH_SHORT).show();
        } finally {
            cancel();
        }
    }

    /**
     * Not cancelable, so back presses and outside touches do not close it; only the cancel button
     * and the listener callbacks end it.
     */
    public static DialogFirmareUpdating newInstance() {
        DialogFirmareUpdating res = new DialogFirmareUpdating();
        res.setStyle(DialogFragment.STYLE_NO_TITLE, 0);
        res.setCancelable(false);
        return res;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();


    }

    private DialogInterface.OnDismissListener dismissListener;

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (dismissListener != null) {
            dismissListener.onDismiss(dialog);
        }
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        this.dismissListener = listener;
    }

    /**
     * Returns null and shows nothing when activity is null. Otherwise it adds the dialog under its
     * class's simple name, and commit only schedules the transaction.
     */
    public DialogFirmareUpdating show2(Activity activity) {
        DialogFirmareUpdating result = this;
        if (activity == null) {
            result = null;
        } else {
            FragmentTransaction ft = activity.getFragmentManager().beginTransaction();
            ft.add(this, DialogFirmareUpdating.class.getSimpleName());
            ft.commit();
        }

        return result;
    }

}
