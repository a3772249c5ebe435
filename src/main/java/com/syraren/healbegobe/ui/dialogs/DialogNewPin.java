/*
 * Dialog where the user picks a new PIN by typing it twice. Accept checks the first field's length
 * and that it is not "000000", then hands a matching pair to AppManager.setPin; the restore button
 * opens DialogInputPuk instead. While started, the dialog listens on the EventBus. A successful
 * PinEnterEvent closes it after 1000 ms, a failed one shows a toast, and any StatsChangedEvent
 * closes it at once. On dismiss it may post a PinSetupEvent describing the typed PIN, then calls
 * an optional listener.
 */
package com.syraren.healbegobe.ui.dialogs;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.syraren.healbegobe.R;
import com.syraren.healbegobe.system.App;

import de.greenrobot.event.EventBus;

import unnamed.AppManager;
import unnamed.Analytics;
import unnamed.DelayedRunner;
import unnamed.PinEnterEvent;
import unnamed.PinSetupEvent;
import unnamed.StatsChangedEvent;

public class DialogNewPin extends DialogFragment {

    @InjectView(R.id.btnAcceptPin) Button btnAccept;
    @InjectView(R.id.etPin) EditText etPin;
    @InjectView(R.id.etPinConfirm) EditText etPinConfirm;
    @InjectView(R.id.btnSendPassword) Button btnRestorePin;

    /**
     * When set, every dismiss posts a PinSetupEvent built from the current text of the first
     * field.
     */
    private boolean pinSetupRequested;
    private DialogInterface.OnDismissListener dismissListener;

    public void setPinSetupRequested(boolean pinSetupRequested) {
        this.pinSetupRequested = pinSetupRequested;
    }

    public static DialogNewPin newInstance() {
        DialogNewPin dialog = new DialogNewPin();
        // Theme 0 keeps the default dialog theme for STYLE_NO_TITLE.
        dialog.setStyle(DialogFragment.STYLE_NO_TITLE, 0);
        return dialog;
    }

    public DialogNewPin showIn(Activity activity) {
        if (activity == null) return null;
        FragmentTransaction ft = activity.getFragmentManager().beginTransaction();
        // The transaction tag is "DialogCurrentPin", not this class's name.
        ft.add(this, "DialogCurrentPin");
        ft.commit();
        return this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_new_pin, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.inject(this, view);
        btnAccept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view1) {
                String pin0 = etPin.getText().toString();
                String pin1 = etPinConfirm.getText().toString();

                // Checks run in order and stop at the first failure. "123" fails the length check,
                // "000000" fails the default check, and "123456" with "123457" fails the match
                // check; only "123456" typed twice reaches setPin.
                if ( !isValidLength(pin0)) {
                    etPin.setError(getString(R.string.pin_invalid));
                    etPin.requestFocus();
                } else if (isDefaultPin(pin0)) {
                    etPin.setError(getString(R.string.pin_same_err));
                    etPin.requestFocus();
                } else if (pin0.equals(pin1)) {
                    // The dialog stays open after setPin; closing comes from the event handlers
                    // below.
                    AppManager.getInstance().setPin(pin0);
                } else {
                    etPin.setError(getString(R.string.pin_notmatch_err));
                    etPinConfirm.setError(getString(R.string.pin_notmatch_err));
                }
            }
        });
        btnRestorePin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogInputPuk.showFor(getActivity());
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus calls this on the posting thread. The toast uses the application context, and a
     * success closes the dialog 1000 ms later through DelayedRunner.
     */
    public void onEvent(PinEnterEvent pinEnterEvent) {
        if ( !pinEnterEvent.isSuccess()) {
            Toast.makeText(App.getAppContext(), R.string.bt_read_error, Toast.LENGTH_SHORT).show();
        } else {
            Analytics.logEvent("wristband_pin_setup", null);
            DelayedRunner.postDelayed(new Runnable() {
                @Override
                public void run() {
                    dismiss();
                }
            }, 1000);
        }
    }

    public void onEventMainThread(StatsChangedEvent event) {
        dismiss();
    }

    @Override
    public void onDismiss(DialogInterface di) {
        super.onDismiss(di);

        // The event is marked successful whenever the first field holds exactly six characters,
        // whatever the confirm field or setPin did. DialogInputPuk closes on such an event when
        // the PIN is "000000".
        if (pinSetupRequested) {
            EventBus.getDefault().post(new PinSetupEvent(isValidLength(etPin.getText().toString()),
                    etPin.getText().toString(),
                    null));
        }

        if (dismissListener != null) {
            dismissListener.onDismiss(di);
        }
    }

    /**
     * True only for exactly six characters: "12345" and "1234567" both give false.
     */
    private boolean isValidLength(String pin) {
        int length = pin.length();
        AppManager.getInstance().getPinLength();
        return length == 6;
    }

    private boolean isDefaultPin(String pin) {
        return pin.equals("000000");
    }
}
