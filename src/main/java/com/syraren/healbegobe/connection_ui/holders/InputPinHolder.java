/*
 * Collects a six-character PIN and hands it to the listener through onPinEntered as soon as it is
 * complete, either on any text change or when done is pressed. The restore link hides the keyboard
 * and calls onRestorePin on the listener.
 */
package com.syraren.healbegobe.connection_ui.holders;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;

import com.syraren.healbegobe.R;
import com.syraren.healbegobe.system.App;

import timber.log.Timber;

import unnamed.AppManager;
import unnamed.BaseHolder;
import unnamed.HolderListener;

public class InputPinHolder extends BaseHolder implements TextWatcher {

    @InjectView(R.id.done) View done;
    @InjectView(R.id.pin) TextView pin;

    /**
     * With no listener the restore tap does nothing, not even hide the keyboard.
     */
    @OnClick(R.id.restore_pin) void restore_pin() { if (listener != null) { hideKeyboard(); listener.onRestorePin(); } }
    @OnClick(R.id.done) void done() { confirmPin(); }

    public InputPinHolder(LayoutInflater inf, HolderListener ls) {
        super(inf, ls);
        pin.addTextChangedListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.connection_ui_input_pin;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Every edit runs the check, so typing the sixth character submits without a button press.
        confirmPin();
    }

    void confirmPin() {
        final String pinStr = pin.getText().toString();
        if (isValidPin(pinStr)) {
            InputMethodManager imm = (InputMethodManager) view.getContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(pin.getWindowToken(), 0);
            if (listener != null) {
                listener.onPinEntered(pinStr);
                // Clearing the field fires afterTextChanged again; the empty text fails the length
                // check and only logs. With no listener the field keeps its six characters.
                pin.setText("");
            }
        }
    }

    private boolean isValidPin(String pin) {
        boolean res = false;
        int pinLength = pin.length();

        // clearPinState runs on every check, including those that then fail the length test.
        AppManager.getInstance().clearPinState();
        // Only the length is tested; for example, 5 characters logs the length error and returns
        // false, while 6 returns true.
        if (pinLength == 6) {
            res = true;
        } else {
            Timber.e(view.getContext().getResources().getString(
                    R.string.pin_number_length_error));
        }

        return res;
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
}
