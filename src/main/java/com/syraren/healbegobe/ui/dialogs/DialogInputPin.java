/*
 * Asks for a pin and sends it through AppManager as soon as the field holds six characters, then
 * hides the keyboard. The dialog stays open until EventBus reports a verified PinResultEvent or
 * any StatsChangedEvent. A wrong pin is signalled by calling show again: it finds the running
 * instance by tag and shows an error there.
 */
package com.syraren.healbegobe.ui.dialogs;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import de.greenrobot.event.EventBus;

import timber.log.Timber;

import unnamed.AppManager;
import unnamed.BaseDialog;
import unnamed.PinResultEvent;
import unnamed.StatsChangedEvent;

public class DialogInputPin extends BaseDialog implements TextWatcher {
    private static final String TAG = DialogInputPin.class.getSimpleName();

    @InjectView(2131624155)
    protected EditText etPincode;
    @InjectView(2131624157)
    protected TextView tvIncorrectPin;
    @InjectView(2131624158)
    protected Button btnRestorePin;
    @InjectView(2131624154)
    protected View btnBack;
    @InjectView(2131624156)
    protected View errorVG;

    /**
     * Set only by a verified PinResultEvent; setupViews resets it to false.
     */
    private boolean pinVerified;
    /**
     * Counts repeated show calls on the running instance and selects the error text.
     */
    private int wrongAttempts;

    public static DialogInputPin newInstance() {
        return new DialogInputPin();
    }

    /**
     * Unverified results are ignored here, because the wrong-pin feedback comes from show.
     */
    public void onEventMainThread(PinResultEvent event) {
        if (event.isVerified()) {
            pinVerified = true;
            this.dismiss();
        }
    }

    public void onEventMainThread(StatsChangedEvent event) {
        this.dismiss();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(2130903094, container, false);
    }

    @Override
    protected boolean isModal() {
        return true;
    }

    @Override
    protected void setupViews() {
        ButterKnife.inject(this, getView());
        pinVerified = false;
        etPincode.addTextChangedListener(this);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogInputPin.this.dismiss();
            }
        });
        btnRestorePin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogInputPuk.showFor(DialogInputPin.this.getActivity());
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

    @Override
    public void afterTextChanged(Editable s) {
        String text = etPincode.getText().toString();
        if (isValidPin(text)) {
            AppManager.getInstance().sendPin(text);
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(etPincode.getWindowToken(), 0);
        }
    }

    /**
     * Any edit hides the error group.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        errorVG.setVisibility(View.GONE);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    private DialogInterface.OnDismissListener dismissListener;

    /**
     * Here the listener is called before the base class handles the dismissal.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        if (dismissListener != null) {
            dismissListener.onDismiss(dialog);
        }
        super.onDismiss(dialog);
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        this.dismissListener = listener;
    }

    /**
     * Only exactly six characters count; shorter or longer text logs an error and returns false.
     */
    private boolean isValidPin(String text) {
        int pinLen = text.length();
        boolean ret;
        AppManager.getInstance().getPinLength();
        if (pinLen == 6) {
            ret = true;
        } else {
            ret = false;
            Timber.e(getResources().getString(2131099925));
        }

        return ret;
    }

    public boolean isPinVerified() {
        return pinVerified;
    }

    /**
     * An instance already shown under TAG is reused instead of adding this one. Its field is
     * cleared before the error group is shown, because clearing fires beforeTextChanged, which
     * would hide the group again. wrongAttempts 0, 1 and 2 select the first message, and 3 or more
     * select the second.
     */
    public DialogInputPin show(Activity context) {
        DialogInputPin ret = this;
        if (context == null) {
            ret = null;
        } else {
            DialogInputPin pinResetDialog = (DialogInputPin) context.getFragmentManager().findFragmentByTag(TAG);
            if (pinResetDialog != null) {
                pinResetDialog.etPincode.setText("");
                pinResetDialog.errorVG.setVisibility(View.VISIBLE);
                pinResetDialog.tvIncorrectPin.setText(pinResetDialog.wrongAttempts > 2 ? 2131100091 : 2131100090);
                pinResetDialog.wrongAttempts++;
                ret = pinResetDialog;
            } else {
                FragmentTransaction ft = context.getFragmentManager().beginTransaction();
                ft.add(this, TAG);
                ft.commit();
            }
        }

        return ret;

    }
}
