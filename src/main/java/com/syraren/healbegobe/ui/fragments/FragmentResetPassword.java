/*
 * Lets the user ask for a password reset by e-mail and shows how that request ends. onViewCreated
 * binds the views, copies the saved e-mail into DataScope, and wires the button and the keyboard
 * Send action to resetPassword. resetPassword validates the typed address and sends command 210
 * through analytics. The base fragment's request callbacks, registered only between onStart and
 * onStop, then react to request code 52 in three ways: a progress fade-in when it starts, an info
 * dialog when it succeeds, or an error dialog when it fails.
 */
package com.syraren.healbegobe.ui.fragments;

import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.syraren.healbegobe.R;

import unnamed.BaseFragment;
import unnamed.DataScope;
import unnamed.Validator;

public class FragmentResetPassword extends BaseFragment implements View.OnClickListener {

    @InjectView(R.id.login_password)
    Button resetButton;
    @InjectView(R.id.reset_password)
    EditText emailField;
    @InjectView(R.id.login_progress)
    View progress;

    /**
     * Prefill address set through setEmail; it is read only in onViewCreated, so it must be set
     * before the view is created to show up.
     */
    private String email;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_reset_password, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.inject(this, view);

        // Loads the saved address from the default shared preferences into the shared
        // DataScope.userEmail, falling back to an empty string when nothing is saved.
        DataScope.userEmail = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString(
                "userEmail", "");

        resetButton.setOnClickListener(this);

        // The keyboard's Send action submits exactly like the button; other actions return false
        // so the system keeps handling them.
        emailField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    resetPassword();
                    handled = true;
                }
                return handled;
            }
        });

        // Only a non-empty prefill overwrites the field; null or an empty string leaves the field
        // as inflated.
        if (email != null && email.length() > 0) {
            emailField.setText(email);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with unregisterCallbacks in onStop, so this fragment is registered only while it
        // is started.
        registerCallbacks();
    }

    @Override
    public void onStop() {
        super.onStop();
        unregisterCallbacks();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.login_password) {
            resetPassword();
        }
    }

    /**
     * Hides the keyboard first, then validates the field's current text; a valid address goes out
     * as command 210 with that address as its only argument, and an invalid one only puts an
     * inline error on the field, so no request starts.
     */
    private void resetPassword() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
                Context.INPUT_METHOD_SERVICE);

        imm.hideSoftInputFromWindow(emailField.getWindowToken(), 0);
        // This local shadows the prefill field, which is not updated by what the user types.
        String email = emailField.getText().toString();
        if (Validator.isValidEmail(email)) {
            // 210: reset password command
            analytics.handleCommand(210, new String[]{email});
        } else {
            String message = getActivity().getString(R.string.wrong_email);
            emailField.setError(message);
        }
    }

    public void setEmail(String email) {
        this.email = email;
    }

    @Override
    public void onRequestStarted(int requestCode) {
        super.onRequestStarted(requestCode);
        // 52: reset password request
        if (requestCode == 52) {
            showProgress();
        }
    }

    @Override
    public void onRequestSucceeded(int requestCode) {
        super.onRequestSucceeded(requestCode);
        if (requestCode == 52) {
            // Success dialog is cancelable, so OK, back or an outside tap all dismiss it, and
            // every dismissal fires action 200; the progress view starts fading while the dialog
            // is still open.
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(R.string.info).setMessage(R.string.pass_reset_success).setCancelable(
                    true).setPositiveButton(R.string.ok, null).setOnDismissListener(
                    new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            analytics.handleAction(200);
                        }
                    });
            builder.show();
            hideProgress();
        }
    }

    @Override
    public void onRequestFailed(int requestCode, int[] errorCodes) {
        super.onRequestFailed(requestCode, errorCodes);
        // The message defaults to the no-internet text, and the first error code other than 1
        // replaces it; for example codes {1, 7} show the message for 7, while {1} or an empty
        // array keep the no-internet text.
        if (requestCode == 52) {
            String error = getActivity().getString(R.string.error_no_internet);
            if (errorCodes != null) {
                for (int e : errorCodes) {
                    if (e != 1) {
                        error = DataScope.getErrorMessage(e, getActivity());
                        break;
                    }
                }
            } else {
                // A null code array is only logged and keeps the default message.
                Log.e("", "Unknown error");
            }
            showError(error);
            hideProgress();
        }
    }

    private void showError(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.error).setMessage(message).setPositiveButton(
                R.string.ok, null).setCancelable(true);
        builder.show();
    }

    private void showProgress() {
        // Made visible before the fade so the 0 to 1 alpha animation can be seen.
        progress.setVisibility(View.VISIBLE);
        ObjectAnimator.ofFloat(progress, "alpha", 0, 1).start();
    }

    private void hideProgress() {
        // Fades alpha 1 to 0 with the animator's default duration, then sets the view to GONE 1000
        // ms later, after the fade has finished, so it no longer takes layout space.
        ObjectAnimator.ofFloat(progress, "alpha", 1, 0).start();
        progress.postDelayed(new Runnable() {
            @Override
            public void run() {
                progress.setVisibility(View.GONE);
            }
        }, 1000);
    }
}
