/*
 * Runs the PUK screen, which offers two actions: submitting the typed code to AppManager's pin
 * check, and asking the server to reset the PIN. The reset first obtains a key from AppManager and
 * caches it in puk. It then builds the request from two 12-character slices of that key, and both
 * outcomes hide the progress view and show a dialog. Submitting hides the keyboard, shows progress
 * and reports the result through handlePinResult, which counts attempts and shows an error dialog
 * from the third counted one onward.
 */
package com.syraren.healbegobe.connection_ui.holders;

import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.InjectView;
import butterknife.OnClick;

import com.syraren.healbegobe.R;
import com.syraren.healbegobe.system.App;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import rx.functions.Func1;

import unnamed.AlertDialogFactory;
import unnamed.AppManager;
import unnamed.BaseHolder;
import unnamed.HolderListener;
import unnamed.PukRequest;

public class InputPUKHolder extends BaseHolder implements TextWatcher {

    @InjectView(R.id.done) View done;
    @InjectView(R.id.progress) View progress;
    @InjectView(R.id.pin) TextView pin;

    /**
     * Key fetched on the first reset request and reused by later ones; it stays null until
     * fetchKey delivers it.
     */
    private String puk;

    @OnClick(R.id.ask_for_reset)
    void requestPuk() {
        sendPukReset();
    }

    @OnClick(R.id.done) void done() {
        submitPin();
    }

    public InputPUKHolder(LayoutInflater inf, HolderListener ls) {
        super(inf, ls);
        // Registered as its own text watcher, but all three watcher callbacks are empty, so typing
        // triggers nothing.
        pin.addTextChangedListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.connection_ui_puk;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {

    }

    @Override
    public void afterTextChanged(Editable editable) {

    }

    public void focusPin() {
        pin.requestFocus();
    }

    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) App.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(pin.getWindowToken(), 0);
    }

    public void showKeyboard() {
        InputMethodManager imm = (InputMethodManager) App.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInputFromWindow(pin.getApplicationWindowToken(), InputMethodManager.SHOW_FORCED, 0);
    }

    private void sendPukReset() {
        progress.setVisibility(View.VISIBLE);
        // On the first call there is no key: fetchKey's callback stores it and calls sendPukReset
        // again, which then takes the else branch. Progress stays visible across both calls.
        if (puk == null) {
            // fetch the key first, then retry
            AppManager.getInstance().fetchKey(new Func1<String, Void>() {
                @Override
                public Void call(String puk) {
                    InputPUKHolder.this.puk = puk;
                    sendPukReset();
                    return null;
                }
            });
        } else {
            // The key must be at least 24 characters long, or substring throws; characters 12 to
            // 23 go in as the first parameter and 0 to 11 as the second.
            App.getNetwork().getPinApi().resetPin(
                    (PukRequest) new PukRequest(new PukRequest.Params(puk.substring(12, 24), puk.substring(0, 12))).generate("63"),
                    new Callback<Response>() {
                @Override
                public void success(Response pukResponse, Response response) {
                    // Both callbacks hide progress before building their dialog, and each dialog's
                    // OK handler is empty.
                    progress.setVisibility(View.INVISIBLE);
                    new AlertDialogFactory.AlertDialogBuilder(view.getContext())
                            .setTitle(R.string.pin_reset_done)
                            .setMessage(R.string.pin_reset_message)
                            .setPositiveButton(view.getContext().getString(R.string.OK),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface di, int i) {

                                        }
                                    })
                            .show();
                }

                @Override
                public void failure(RetrofitError error) {
                    progress.setVisibility(View.INVISIBLE);
                    new AlertDialogFactory.AlertDialogBuilder(view.getContext())
                            .setTitle(R.string.alarm_info)
                            .setMessage(R.string.error_response)
                            .setPositiveButton(view.getContext().getString(R.string.OK),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface di, int i) {

                                        }
                                    })
                            .show();
                }
            });
        }
    }

    /**
     * Counts calls to handlePinResult(true); nothing resets it, so the count carries across
     * repeated submissions on this holder.
     */
    int attempts = 0;

    private void submitPin() {
        hideKeyboard();
        progress.setVisibility(View.VISIBLE);

        // An empty field skips the check and is reported as incorrect straight away.
        if (pin.getText().length() < 1) {
            handlePinResult(false);
            progress.setVisibility(View.INVISIBLE);
        } else {
            AppManager.getInstance().checkPin(pin.getText().toString(), new AppManager.PinCallback() {
                @Override
                public void run() {
                    progress.setVisibility(View.INVISIBLE);
                    // When the callback's isLocked() is true, changePin is invoked and
                    // handlePinResult is not called; otherwise the result is passed on as true.
                    if (isLocked()) {
                        AppManager.getInstance().changePin("000000");
                    }
                    else handlePinResult(true);
                }
            });
        }
    }

    void handlePinResult(boolean status) {
        if (status) {
            attempts ++;
            // Trace: the first two true results only raise attempts to 1 and 2; the third makes it
            // 3, which passes attempts > 2 and shows the dialog, as does each later one.
            if (attempts > 2) {
                new AlertDialogFactory.AlertDialogBuilder(view.getContext())
                        .setTitle(R.string.pin_change_error)
                        .setMessage(R.string.pinResetError)
                        .setPositiveButton(view.getContext().getString(R.string.OK),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface di, int i) {

                                    }
                                })
                        .show();
            }
        } else {
            // A false result comes only from an empty pin field.
            Toast.makeText(view.getContext(), R.string.pin_check_incorrect, Toast.LENGTH_SHORT).show();
        }
    }

    public void hideProgress() {
        progress.setVisibility(View.INVISIBLE);
    }
}
