/*
 * PIN setup step. The user enters a PIN twice, and a click on ok runs submitPin. It shows the
 * progress view, rejects a PIN of the wrong length or the default PIN with a toast, and when both
 * entries match it stores the PIN through AppManager.setPin and clears both fields. A mismatch
 * shows a toast and hides progress. After a success, progress stays visible until the owner calls
 * hideProgress. focusPin1, showKeyboard and hideKeyboard let the owner control focus and the soft
 * keyboard.
 */
package com.syraren.healbegobe.first_conn.holders;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.InjectView;
import butterknife.OnClick;

import com.syraren.healbegobe.R;
import com.syraren.healbegobe.system.App;

import unnamed.AppManager;
import unnamed.BaseHolder;
import unnamed.HolderListener;

public class SetupPinHolder extends BaseHolder {

    @InjectView(R.id.ok)
    View done;

    @InjectView(R.id.progress)
    View progress;

    @InjectView(R.id.pin1)
    TextView pin1;

    @InjectView(R.id.pin2)
    TextView pin2;

    @OnClick(R.id.ok)
    void done() {
        submitPin();
    }

    /**
     * Only the length decides: "123456" passes, "12345" fails.
     */
    private boolean isValidPin(String pin) {
        int length = pin.length();
        AppManager.getInstance().getPinLength();
        // the PIN must have exactly six digits
        return length == 6;
    }

    private void submitPin() {
        String pinStr, confirmStr;
        pinStr = pin1.getText().toString();
        confirmStr = pin2.getText().toString();

        progress.setVisibility(View.VISIBLE);
        // The checks run in order (length, then default PIN, then match), so the confirmation
        // field is read but not compared until the first entry passes both earlier checks.
        if (!isValidPin(pinStr)) {
            progress.setVisibility(View.INVISIBLE);
            Toast.makeText(App.getInstance(), R.string.wrong_pin_msg, Toast.LENGTH_SHORT).show();
            return;
        }

        if (isDefaultPin(pinStr)) {
            progress.setVisibility(View.INVISIBLE);
            Toast.makeText(App.getInstance(), R.string.prohibited_default_pin, Toast.LENGTH_SHORT).show();
            return;
        }

        // An exact string comparison, so entries that differ only by a trailing space do not
        // match.
        boolean match = pinStr.equals(confirmStr);
        if (match) {
            // Progress is left visible on success; the owner must call hideProgress once saving is
            // done.
            AppManager.getInstance().setPin(pinStr);
            pin1.setText("");
            pin2.setText("");
        } else {
            Toast.makeText(App.getInstance(), R.string.pin_codes_not_match, Toast.LENGTH_SHORT).show();
            progress.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Compares against one fixed default PIN string.
     */
    private boolean isDefaultPin(String pinStr) {
        return pinStr.equals("000000");
    }

    public SetupPinHolder(LayoutInflater inflater, HolderListener listener) {
        super(inflater, listener);
    }

    public void hideProgress() {
        progress.setVisibility(View.INVISIBLE);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.holder_setup_pin;
    }

    public void focusPin1() {
        pin1.requestFocus();
    }

    /**
     * Because this toggles, calling it while the keyboard is already up may hide it. SHOW_FORCED
     * keeps the keyboard open until it is hidden explicitly.
     */
    public void showKeyboard() {
        InputMethodManager imm = (InputMethodManager) App.getInstance().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInputFromWindow(pin1.getApplicationWindowToken(), InputMethodManager.SHOW_FORCED, 0);
    }

    /**
     * pin2's window token is used; both PIN fields share the holder's window.
     */
    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) App.getInstance().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(pin2.getWindowToken(), 0);
    }
}
