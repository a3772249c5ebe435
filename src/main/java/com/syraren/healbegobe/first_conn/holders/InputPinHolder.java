/*
 * Entry screen for a six-character PIN. Each text change runs submit through afterTextChanged, and
 * so does the done button. Once the text length is exactly 6, submit hides the keyboard, gives the
 * text to the listener and clears the field. The restore button hides the keyboard and asks the
 * listener to start PIN recovery.
 */
package com.syraren.healbegobe.first_conn.holders;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;

import com.syraren.healbegobe.system.App;

import timber.log.Timber;

import unnamed.BaseHolder;
import unnamed.HolderListener;

public class InputPinHolder extends BaseHolder implements TextWatcher {

    @OnClick(2131624240)
    void restore_pin() {
        if (listener != null) {
            // The keyboard is hidden before the listener runs, so it does not stay open over
            // whatever the listener shows next.
            hideKeyboard();
            listener.onRestorePin();
        }
    }
    @InjectView(2131624221)
    View done;

    @OnClick(2131624221)
    void done() {
        submit();
    }

    @InjectView(2131624237)
    TextView pin;


    public InputPinHolder(LayoutInflater inflater, HolderListener listener) {
        super(inflater, listener);
        pin.addTextChangedListener(this);
    }

    @Override
    protected int layoutId() {
        return 2130903124;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        // The PIN is therefore sent as soon as the sixth character is typed, with no button press
        // needed.
        submit();
    }

    void submit() {
        String pinString = pin.getText().toString();
        if (isValidPin(pinString)) {
            ((InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).
                    hideSoftInputFromWindow(pin.getWindowToken(), 0);
            if (listener != null) {
                listener.onPinEntered(pinString);
                // Clearing the field fires afterTextChanged again, and the empty text fails the
                // length check. Without a listener the six characters stay in the field.
                pin.setText("");
            }
        }
    }

    private boolean isValidPin(String pinNumber) {
        boolean valid = false;

        int length = pinNumber.length();

        // Only the length is checked, so any six characters pass, including non-digits; "12345"
        // fails and "123456" passes.
        if (length == 6) {
            valid = true;
        } else {
            // Every length other than 6 logs this error through Timber, including the empty text
            // after clearing and each partial entry while typing.
            Timber.e(view.getContext().getResources().getString(2131099925));
        }

        return valid;
    }

    public void focusPin() {
        pin.requestFocus();
    }

    public void hideKeyboard() {
        InputMethodManager mgr = (InputMethodManager) App.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        mgr.hideSoftInputFromWindow(pin.getWindowToken(), 0);
    }

    public void showKeyboard() {
        InputMethodManager mgr = (InputMethodManager) App.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // As in InputPUKHolder, this toggles the keyboard, so calling it while the keyboard is
        // visible can hide it.
        mgr.toggleSoftInputFromWindow(pin.getApplicationWindowToken(), InputMethodManager.SHOW_FORCED, 0);
    }
}
