/*
 * Dialog that lets the user enter a PUK to reset the PIN to "000000", or send a reset request
 * through the app's API. Continue runs a check through AppManager: a match calls resetPin, and a
 * mismatch shows an error and counts the failure. The send button first fetches the PUK from
 * AppManager if this instance has none, then posts the reset request and reports the outcome with
 * showMessage. Between onStart and onStop the dialog is subscribed on the EventBus. It closes on
 * any StatsChangedEvent, or on a successful PinSetupEvent carrying "000000".
 */
package com.syraren.healbegobe.ui.dialogs;

import android.app.Activity;
import android.content.Context;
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

import com.syraren.healbegobe.R;
import com.syraren.healbegobe.system.App;

import de.greenrobot.event.EventBus;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import rx.functions.Func1;

import unnamed.AppManager;
import unnamed.Analytics;
import unnamed.BaseDialogFragment;
import unnamed.PinSetupEvent;
import unnamed.ResetPinRequest;
import unnamed.StatsChangedEvent;

public class DialogInputPuk extends BaseDialogFragment implements TextWatcher {

    @InjectView(R.id.btnBack) View btnBack;
    @InjectView(R.id.btnSendPassword) Button btnSendPassword;
    @InjectView(R.id.btnContinue) Button btnContinue;
    @InjectView(R.id.etCheckPuk) EditText etCheckPuk;
    @InjectView(R.id.errorVG) protected View errorVG;
    @InjectView(R.id.tvIncorrectPuk) protected TextView tvIncorrectPuk;

    private static final String TAG = DialogInputPuk.class.getSimpleName();
    /**
     * Number of failed PUK checks in this instance. It picks which wrong-PUK message is shown and
     * is never reset.
     */
    private int failedAttempts;
    /**
     * PUK fetched from AppManager, kept so later send taps skip the fetch. It stays null until the
     * first fetch returns.
     */
    private String puk;

    /**
     * Reuses a dialog already registered under TAG, so a repeat call finds the existing copy
     * instead of adding another. Only a new instance is shown.
     */
    public static DialogInputPuk showFor(Activity activity) {
        DialogInputPuk dialog = (DialogInputPuk) activity.getFragmentManager().findFragmentByTag(TAG);
        if (dialog == null) {
            dialog = new DialogInputPuk();
            dialog.show(activity.getFragmentManager(), TAG);
        }
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_input_puk, container, false);
    }

    @Override
    protected boolean isCancellable() {
        return true;
    }

    @Override
    protected void setupListeners() {
        // Views are bound here against getView(), so the dialog's view must already exist before
        // the listeners below are set.
        ButterKnife.inject(this, getView());

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        btnSendPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.logEvent("request_puk", null);
                resetPin2();
            }
        });

        etCheckPuk.addTextChangedListener(this);
        btnContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitPuk();
            }
        });
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Any edit hides the previous error until the next submit.
        errorVG.setVisibility(View.GONE);
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    private void submitPuk() {
        hideKeyboard();

        // An empty field shows a prompt instead of running a check, and no attempt is counted.
        if (etCheckPuk.getText().length() < 1) {
            tvIncorrectPuk.setText(R.string.puk_enter_warn);
            errorVG.setVisibility(View.VISIBLE);
            return;
        }

        Analytics.logEvent("puk_entered", null);

        AppManager.getInstance().checkPuk(etCheckPuk.getText().toString(), new AppManager.CheckCallback() {
            @Override
            public void run() {
                if (isSuccess()) {
                    // A match resets the PIN to "000000". The PinSetupEvent handler below closes
                    // the dialog when a successful event with that PIN arrives.
                    AppManager.getInstance().resetPin("000000");
                    Analytics.logEvent("wristband_pin_reset", null);
                } else {
                    // The message is chosen before the count rises. With failedAttempts at 0, 1
                    // and 2, the first three failures show puk_wrong_err_dsc. From the fourth
                    // failure on (count 3 or more), puk_wrong_2_err_dsc is shown.
                    tvIncorrectPuk.setText(failedAttempts > 2 ? R.string.puk_wrong_2_err_dsc : R.string.puk_wrong_err_dsc);
                    errorVG.setVisibility(View.VISIBLE);
                    ++failedAttempts;
                }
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

    public void onEventMainThread(StatsChangedEvent event) {
        dismiss();
    }

    public void onEventMainThread(PinSetupEvent pinSetupEvent) {
        // Only a successful reset to the default PIN closes this dialog; other PIN changes leave
        // it open.
        if (pinSetupEvent.isSuccess() && pinSetupEvent.getPin().equals("000000")) {
            dismiss();
        }
    }

    private void hideKeyboard() {
        // Skipped while the dialog is not visible; getActivity() is reached only when it is
        // visible.
        if (isVisible()) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(etCheckPuk.getWindowToken(), 0);
        }
    }

    /*
     * Loads the PUK first if it is not known yet, then sends the PIN reset request.
     */
    private void resetPin2() {
        if (puk == null) {
            AppManager.getInstance().requestPuk(new Func1<String, Void>() {
                @Override
                public Void call(String puk) {
                    DialogInputPuk.this.puk = puk;
                    // re-run
                    resetPin2();
                    return null;
                }
            });

            return;
        }

        // puk must hold at least 24 characters. For a 24-character PUK, characters 12 to 23 form
        // the first parameter and characters 0 to 11 the second. Both outcomes only show a
        // message, and the dialog stays open.
        App.getInstance().getApi().resetPin(new ResetPinRequest(new ResetPinRequest.Params(puk.substring(12,24), puk.substring(0,12))).generate("63"),
                new Callback<Response>() {
                    @Override
                    public void success(Response response, Response response2) {
                        showMessage(R.string.apc_puk_accept_header, R.string.apc_puk_accept_text, null);
                    }

                    @Override
                    public void failure(RetrofitError retrofitError) {
                        showMessage(R.string.dialog_hint_error, R.string.common_request_error, null);
                    }
                }
        );
    }

}
