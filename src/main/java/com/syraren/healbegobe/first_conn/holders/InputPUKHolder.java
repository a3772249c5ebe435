/*
 * Screen with a code field and two actions. requestPuk calls fetchPuk, which loads a PUK string
 * through AppManager if none is cached yet. It then splits that string, builds a PukCalculator
 * value and sends it to the API's resetPin, showing a dialog on success or failure. done calls
 * submitPin, which hides the keyboard and shows the progress view; it then either handles empty
 * text locally or passes the text to AppManager.submitPin. The progress view is shown when a
 * request starts and hidden again in each completion callback.
 */
package com.syraren.healbegobe.first_conn.holders;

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

import com.syraren.healbegobe.system.App;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import rx.functions.Func1;

import unnamed.AlertDialogFactory;
import unnamed.AppManager;
import unnamed.BaseHolder;
import unnamed.HolderListener;
import unnamed.PukCalculator;

public class InputPUKHolder extends BaseHolder implements TextWatcher {

    @OnClick(2131624242)
    void requestPuk() {
        fetchPuk();
    }

    @InjectView(2131624221)
    View done;

    @OnClick(2131624221)
    void done() {
        submitPin();
    }

    @InjectView(2131624232)
    View progress;


    @InjectView(2131624237)
    TextView pin;

    public InputPUKHolder(LayoutInflater inflater, HolderListener listener) {
        super(inflater, listener);
        // pin must already be bound when the superclass constructor returns; the watcher methods
        // below are registered but do nothing.
        pin.addTextChangedListener(this);
    }

    @Override
    protected int layoutId() {
        return 2130903125;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void afterTextChanged(Editable editable) {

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
        // toggleSoftInputFromWindow switches the keyboard's visibility, so calling this while the
        // keyboard is already shown can hide it.
        mgr.toggleSoftInputFromWindow(pin.getApplicationWindowToken(), InputMethodManager.SHOW_FORCED, 0);
    }

    /**
     * Cached after the first successful load and reused by later requests; it stays null until
     * loadPuk's callback runs.
     */
    private String puk;
    private void fetchPuk() {
        progress.setVisibility(View.VISIBLE);
        if (puk == null) {
            // load the PUK first, then retry
            AppManager.getInstance().loadPuk(new Func1<String, Void>() {
                @Override
                public Void call(String puk) {
                    // Storing the value before the recursive call sends that call to the else
                    // branch; a null result leaves puk unset, so the next fetchPuk call loads
                    // again.
                    InputPUKHolder.this.puk = puk;
                    fetchPuk();
                    return null;
                }
            });
        } else {
            // The PUK must have at least 24 characters, or substring throws
            // StringIndexOutOfBoundsException. Characters 12 to 23 become the first input and 0 to
            // 11 the second; for example, "AAAAAAAAAAAABBBBBBBBBBBB" gives ("BBBBBBBBBBBB",
            // "AAAAAAAAAAAA").
            PukCalculator pin2 = (PukCalculator) new PukCalculator(
                    new PukCalculator.PukInput(puk.substring(12,24), puk.substring(0,12))).generate("63");
            // Both callbacks hide the progress view before showing a dialog whose single button
            // only closes it.
            App.getAppComponent().getApi().resetPin(pin2, new Callback<Response>() {
                @Override
                public void success(Response result, Response response) {
                    progress.setVisibility(View.INVISIBLE);
                    new AlertDialogFactory.AlertDialogBuilder(view.getContext())
                            .setTitle(2131099987)
                            .setMessage(2131099986)
                            .setPositiveButton(view.getContext().getString(2131099928), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            })
                            .show();

                }

                @Override
                public void failure(RetrofitError error) {
                    progress.setVisibility(View.INVISIBLE);
                    new AlertDialogFactory.AlertDialogBuilder(view.getContext())
                            .setTitle(2131099911)
                            .setMessage(2131099818)
                            .setPositiveButton(view.getContext().getString(2131099928), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            })
                            .show();

                }
            });
        }
    }

    /**
     * Counts calls to handlePinResult(true); nothing in this class resets it, so the third such
     * call and every later one shows the dialog.
     */
    int failedAttempts = 0;
    private void submitPin() {
        hideKeyboard();
        progress.setVisibility(View.VISIBLE);

        // Empty text never reaches AppManager; it is handled by handlePinResult(false), which
        // shows the short toast.
        if (pin.getText().length() < 1) {
            handlePinResult(false);
            progress.setVisibility(View.INVISIBLE);
        } else {
            AppManager.getInstance().submitPin(pin.getText().toString(), new AppManager.PinCallback() {
                @Override
                public void run() {
                    progress.setVisibility(View.INVISIBLE);
                    // When the callback reports rejection, the stored pin is set to "000000" and
                    // handlePinResult is not called; otherwise handlePinResult(true) adds to
                    // failedAttempts.
                    if (isPinRejected()) {
                        AppManager.getInstance().setPin("000000");
                    } else {
                        handlePinResult(true);
                    }
                }
            });
        }
    }

    /**
     * true increments failedAttempts and shows the dialog once the count exceeds 2. For example,
     * the first two calls pass silently and the third shows it. false shows a short toast instead.
     */
    void handlePinResult(boolean failed){

        if (failed){
            ++failedAttempts;
            if (failedAttempts > 2) {
                new AlertDialogFactory.AlertDialogBuilder(view.getContext())
                        .setTitle(2131100094)
                        .setMessage(2131100093)
                        .setPositiveButton(view.getContext().getString(2131099928), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        })
                        .show();
            }
        } else {
            Toast.makeText(view.getContext(), 2131099852, Toast.LENGTH_SHORT).show();
        }
    }

    public void hideProgress() {
        progress.setVisibility(View.INVISIBLE);
    }
}
