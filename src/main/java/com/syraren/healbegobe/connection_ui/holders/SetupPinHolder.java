/*
 * Collects a new PIN twice and stores it. The submit button runs submitPin, which shows progress,
 * then checks the length, rejects whatever isDefaultPin matches, and compares the two entries
 * before handing the PIN to AppManager. Each rejection hides the progress view and shows a short
 * toast. On success the fields are cleared and progress stays visible until a caller uses
 * hideProgress.
 */
package com.syraren.healbegobe.connection_ui.holders;

import android.app.Activity;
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
import unnamed.ConnectionHolder;
import unnamed.ConnectionListener;

public class SetupPinHolder extends ConnectionHolder {

	public SetupPinHolder(LayoutInflater inflater, ConnectionListener listener) {
		super(inflater, listener);

	}

	@InjectView(R.id.btn_lay)
	View done;
	@InjectView(R.id.bluetooth_progress)
	View progress;
	@InjectView(R.id.pin_change1)
	TextView pin1;
    @InjectView(R.id.pin_change2)
	TextView pin2;

	@OnClick(R.id.btn_lay)
	void done() {
		submitPin();
	}

    public void hideProgress() {
        progress.setVisibility(View.INVISIBLE);
    }

	@Override
	protected int getLayoutId() {
		return R.layout.main_holder_pin;
	}

	private void submitPin() {
		String setPIN = pin1.getText().toString();
		String confirmPIN = pin2.getText().toString();

        progress.setVisibility(View.VISIBLE);

		// check pin length - should be 6
		if (!isPinLengthValid(setPIN)) {
            progress.setVisibility(View.INVISIBLE);
			Toast.makeText(App.getInstance(),
					R.string.auth_incorrect_pin_legth_error, Toast.LENGTH_SHORT)
					.show();
			return;
		}

		// check is not default pin
		if (isDefaultPin(setPIN)) {
            progress.setVisibility(View.INVISIBLE);
			Toast.makeText(App.getInstance(), R.string.auth_can_not_use_default_pin,
					Toast.LENGTH_SHORT).show();
			return;
		}

		// check pins
		if (setPIN.equals(confirmPIN)) {
			AppManager.getInstance().setPin(setPIN);

			// clear fields
			pin1.setText("");
			pin2.setText("");

		} else {
			Toast.makeText(App.getInstance(), R.string.error_incorrect_pin_confirm,
					Toast.LENGTH_SHORT).show();
			progress.setVisibility(View.INVISIBLE);
		}
	}

	private boolean isPinLengthValid(String pin) {
		int length = pin.length();
		AppManager.getInstance().getPinLength();
		// Only the entered length counts: exactly six characters passes, whatever they are.
		return length == 6;
	}

	private boolean isDefaultPin(String pin) {
		return pin.equals("000000");
	}

    public void focusPin1()
    {
        pin1.requestFocus();
    }

    public void showKeyboard()
    {
        InputMethodManager imm = (InputMethodManager) App.getInstance().
                getSystemService(Context.INPUT_METHOD_SERVICE);
        // This is a toggle call, so its effect depends on whether the keyboard is already showing.
        imm.toggleSoftInputFromWindow(pin1.getApplicationWindowToken(),
                InputMethodManager.SHOW_FORCED, 0);
    }
    public void hideKeyboard()
    {
        InputMethodManager imm = (InputMethodManager) App.getInstance().
                getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(pin2.getWindowToken(), 0);
    }
}
