/*
 * Runs a multi-step wristband pairing wizard inside one container, with one holder view per
 * WelcomeState. Holders report user actions through the overridden callback methods (advance,
 * goBack, connectDevice, requestPinInput and others), and these route into setState. setState
 * animates a StateTransition from the current holder view to the target one; when it finishes, it
 * records the new state and calls onStateEntered for that state's side effects, such as scanning,
 * connecting, focusing PIN input or starting a firmware update. The transitioning flag is shared
 * by these paths: while an animation runs, state changes, advance, goBack and back presses are
 * ignored. EventBus events from the authentication service feed back into the same state machine.
 */
package com.syraren.healbegobe.first_conn;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.syraren.healbegobe.R;
import com.syraren.healbegobe.first_conn.holders.BluetoothIsOffHolder;
import com.syraren.healbegobe.first_conn.holders.ChargeHolder;
import com.syraren.healbegobe.first_conn.holders.ConnectionHolder;
import com.syraren.healbegobe.first_conn.holders.ErrorUpdateHolder;
import com.syraren.healbegobe.first_conn.holders.FirmwareUpdateHolder;
import com.syraren.healbegobe.first_conn.holders.InputPUKHolder;
import com.syraren.healbegobe.first_conn.holders.InputPinHolder;
import com.syraren.healbegobe.first_conn.holders.NoDevicesHolder;
import com.syraren.healbegobe.first_conn.holders.PutOnHolder;
import com.syraren.healbegobe.first_conn.holders.SearchingHolder;
import com.syraren.healbegobe.first_conn.holders.SetupPinHolder;
import com.syraren.healbegobe.first_conn.holders.TurnOnHolder;
import com.syraren.healbegobe.system.App;
import com.syraren.healbegobe.system.MainActivity;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

import unnamed.AppContexts;
import unnamed.AppLog;
import unnamed.AppManager;
import unnamed.BaseFragment;
import unnamed.BaseHolder;
import unnamed.BluetoothHelper;
import unnamed.DataScope;
import unnamed.DeviceConnector;
import unnamed.DeviceScanner;
import unnamed.HolderListener;
import unnamed.Profile;
import unnamed.ScanFilters;
import unnamed.ServiceAuthCompletedEvent;
import unnamed.ServiceAuthPinChangedEvent;
import unnamed.StateTransition;
import unnamed.WelcomeState;

public class FragmentWelcome3 extends BaseFragment implements HolderListener {

    /**
     * Filled by ButterKnife.inject in onViewCreated. Every holder view is added to it as a child,
     * and shuffleViews reorders those children during transitions.
     */
    @InjectView(R.id.container)
    ViewGroup container;

    /**
     * Null until the first setState, which then forces CHARGE whatever target was asked for. It
     * changes only in a transition's onFinished, so during an animation it still names the state
     * being left.
     */
    private WelcomeState currentState = null;
    /**
     * One holder per state, built in onCreateView; each lookup below casts to the concrete holder
     * class registered for that key.
     */
    private HashMap<WelcomeState, BaseHolder> holders =
            new HashMap<WelcomeState, BaseHolder>();

    private DeviceScanner scanner;
    /**
     * Stops startScan from starting a second concurrent scan; cleared by stopScan or by the
     * scanner's stop report.
     */
    private boolean scanning = false;
    /**
     * The device picked in connectDevice, handed to the connector each time CONNECTION is entered.
     */
    private BluetoothDevice device = null;
    private DeviceConnector connector = null;
    /**
     * Runs the 10-second scan timeout; its pending callbacks are cleared when the scanner reports
     * that it has stopped.
     */
    private Handler handler;

    /**
     * Set by onAuthenticated and passed to AppManager.authenticate only when CONNECTION is entered
     * directly from INPUT_PIN.
     */
    String authToken = "";

    /**
     * True from the start of a StateTransition animation until its onFinished. Any setState,
     * advance, goBack or handleBack call in between is dropped, not queued.
     */
    boolean transitioning = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Holders are created before the view exists so that onViewCreated can attach their views;
        // each one gets this fragment as its listener.
        holders.put(WelcomeState.CHARGE, new ChargeHolder(inflater, this));
        holders.put(WelcomeState.TURN_ON, new TurnOnHolder(inflater, this));
        holders.put(WelcomeState.BLUETOOTH_IS_OFF, new BluetoothIsOffHolder(inflater, this));
        holders.put(WelcomeState.NO_DEVICES, new NoDevicesHolder(inflater, this));
        holders.put(WelcomeState.SEARCHING, new SearchingHolder(inflater, this));
        holders.put(WelcomeState.CONNECTION, new ConnectionHolder(inflater, this));
        holders.put(WelcomeState.SETUP_PIN, new SetupPinHolder(inflater, this));
        holders.put(WelcomeState.INPUT_PIN, new InputPinHolder(inflater, this));
        holders.put(WelcomeState.INPUT_PUK, new InputPUKHolder(inflater, this));
        holders.put(WelcomeState.FIRMWARE_UPDATE, new FirmwareUpdateHolder(inflater, this));
        holders.put(WelcomeState.ERROR_UPDATE, new ErrorUpdateHolder(inflater, this));
        holders.put(WelcomeState.PUT_IT_ON, new PutOnHolder(inflater, this));

        // attachToRoot is false because the fragment framework attaches the returned view itself.
        return inflater.inflate(R.layout.fragment_welcome_container,
                container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must run before the loop below, since it fills the container field that the holder views
        // are added to.
        ButterKnife.inject(this, view);

        // Every holder view starts hidden, and StateTransition decides which one shows. Child
        // order follows HashMap iteration, and shuffleViews adjusts it for each transition.
        for (BaseHolder holder : holders.values()) {
            holder.getView().setVisibility(View.GONE);
            container.addView(holder.getView());
        }

        scanner = DeviceScanner.getInstance(getActivity());
        handler = new Handler();
        // Created after injection because it receives the container view.
        connector = new DeviceConnector(container, getActivity(), this);

        AppLog.d("FragmentWelcome3", "onViewCreated");

    }

    @Override
    public void onStart() {
        super.onStart();
        AppLog.d("FragmentWelcome3", "onStart");
        // Paired with unregister in onStop, so the event handlers below fire only while the
        // fragment is started.
        EventBus.getDefault().register(this);
        // Keeps the screen awake while the wizard is visible; the flag is cleared in onStop.
        if(getActivity()!=null)getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void onStop() {
        AppLog.d("FragmentWelcome3", "onStop");
        EventBus.getDefault().unregister(this);
        if(getActivity()!=null)getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
        rootView.requestLayout();
        AppLog.d("FragmentWelcome3", "onResume");
        // Shows the stored profile name on the charge screen, or the default name when no general
        // data exists.
        Profile.GeneralData gData = AppContexts.getGeneralData(getActivity());
        if (gData != null) {
            ((ChargeHolder) holders.get(WelcomeState.CHARGE)).showUsername(gData.name);
        } else {
            ((ChargeHolder) holders.get(WelcomeState.CHARGE)).showUsername(DataScope.defaultName);
        }
        // On the first resume currentState is null, and setState turns that into CHARGE. On later
        // resumes the same state is re-entered, which re-runs its onStateEntered actions without
        // animation.
        setState(currentState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AppLog.d("FragmentWelcome3", "onDestroy");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        AppLog.info("FragmentWelcome3", "onActivityResult success=" + (resultCode == Activity.RESULT_OK && requestCode == 0));

        // Only request code 0 with RESULT_OK, while still on BLUETOOTH_IS_OFF, animates the
        // success result; any other result is only logged.
        if (requestCode == 0 &&
                resultCode == Activity.RESULT_OK &&
                currentState == WelcomeState.BLUETOOTH_IS_OFF) {
            ((BluetoothIsOffHolder) holders.get(currentState)).animateToResult(true);
        }
    }

    @Override
    public void advance() {
        // States with no case here, such as SEARCHING and INPUT_PUK, make advance do nothing.
        if (transitioning) return;
        switch (currentState) {
            case CHARGE:
                Log.d("FragmentWelcome3", "change status to turn_on");
                setState(WelcomeState.TURN_ON);
                break;
            case TURN_ON:
                // The BLUETOOTH_IS_OFF holder gets the check result either way, so it already
                // shows the right status if that screen is entered.
                boolean enabled = BluetoothHelper.isEnabled(getActivity());
                ((BluetoothIsOffHolder) holders.get(WelcomeState.BLUETOOTH_IS_OFF)).showResult(enabled);
                if (enabled) {
                    setState(WelcomeState.SEARCHING);
                    break;
                } else {
                    setState(WelcomeState.BLUETOOTH_IS_OFF);
                    break;
                }
            case BLUETOOTH_IS_OFF:
            case NO_DEVICES:
                setState(WelcomeState.SEARCHING);
                break;
            case FIRMWARE_UPDATE:
                setState(WelcomeState.PUT_IT_ON);
                break;
            case ERROR_UPDATE:
                setState(WelcomeState.FIRMWARE_UPDATE);
                break;
            case SETUP_PIN:
            case INPUT_PIN:
                setState(WelcomeState.CONNECTION);
                ((SetupPinHolder) holders.get(WelcomeState.SETUP_PIN)).hideProgress();
                break;
            case CONNECTION:
                setState(WelcomeState.PUT_IT_ON);
                break;
            case PUT_IT_ON:
                // Does not change state; the screen listener handles the event.
                screenListener.onScreenEvent(101, null);
                break;
        }
    }

    @Override
    public void goBack() {
        if (transitioning) return;
        switch (currentState) {
            case CHARGE:
                // Going back from the first screen closes the whole activity.
                getActivity().finish();
                break;
            case TURN_ON:
                setState(WelcomeState.CHARGE);
                break;
            case BLUETOOTH_IS_OFF:
            case NO_DEVICES:
            case SEARCHING:
                // Leaving any search-related screen stops an active scan and resets the search
                // list's selection and snackbar before returning to TURN_ON.
                if (scanning) {
                    scanner.stop();
                }
                ((SearchingHolder) holders.get(WelcomeState.SEARCHING)).setDeviceSelected(true);
                ((SearchingHolder) holders.get(WelcomeState.SEARCHING)).dismissSnackbar();
                setState(WelcomeState.TURN_ON);
                break;
            case CONNECTION:
            case INPUT_PIN:
            case SETUP_PIN:
            case INPUT_PUK:
            case FIRMWARE_UPDATE:
                // Each PIN screen hides its own keyboard first. The connection attempt is then
                // cancelled and the user goes back to searching, or to BLUETOOTH_IS_OFF if the
                // adapter is now off.
                if (currentState == WelcomeState.SETUP_PIN) {
                    ((SetupPinHolder)holders.get(WelcomeState.SETUP_PIN)).hideProgress();
                    ((SetupPinHolder) holders.get(WelcomeState.SETUP_PIN)).hideKeyboard();
                }
                if (currentState == WelcomeState.INPUT_PIN) {
                    ((InputPinHolder)holders.get(WelcomeState.INPUT_PIN)).hideKeyboard();
                }
                if(currentState == WelcomeState.INPUT_PUK){
                    ((InputPUKHolder)holders.get(WelcomeState.INPUT_PUK)).hideKeyboard();
                }
                connector.cancel();
                boolean bluetoothEnabled = BluetoothHelper.isEnabled(getActivity());
                ((BluetoothIsOffHolder) holders.get(WelcomeState.BLUETOOTH_IS_OFF)).showResult(bluetoothEnabled);
                if (bluetoothEnabled) {
                    setState(WelcomeState.SEARCHING);
                    break;
                } else {
                    setState(WelcomeState.BLUETOOTH_IS_OFF);
                    break;
                }

            case ERROR_UPDATE:
                setState(WelcomeState.FIRMWARE_UPDATE);
                break;
        }
    }

    /**
     * Runs a state's side effects after its transition has finished. prevState lets CONNECTION
     * tell a return from PIN entry apart from a fresh device pick: INPUT_PIN, then
     * onAuthenticated, then CONNECTION connects and authenticates with the stored token, while
     * SEARCHING, then connectDevice, then CONNECTION only connects.
     */
    private void onStateEntered(WelcomeState newState, WelcomeState prevState) {
        switch (newState) {
            case SEARCHING:
                startScan();
                break;
            case INPUT_PIN:
                ((InputPinHolder)holders.get(WelcomeState.INPUT_PIN)).focusPin();
                ((InputPinHolder)holders.get(WelcomeState.INPUT_PIN)).showKeyboard();
                break;
            case SETUP_PIN:
                ((SetupPinHolder) holders.get(WelcomeState.SETUP_PIN)).focusPin1();
                ((SetupPinHolder) holders.get(WelcomeState.SETUP_PIN)).showKeyboard();
                break;
            case INPUT_PUK:
                ((InputPUKHolder) holders.get(WelcomeState.INPUT_PUK)).focusPin();
                ((InputPUKHolder) holders.get(WelcomeState.INPUT_PUK)).showKeyboard();
                break;
            case CONNECTION:
                connector.connect(device);
                if (prevState == WelcomeState.INPUT_PIN) {
                    AppManager.getInstance().authenticate(authToken);
                }
                break;
            case PUT_IT_ON:
                // The pairing flag is written synchronously with commit before the screen listener
                // is told, so it is already stored when event 203 is handled.
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(App.getContext());
                SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean("wristbandPaired", true);
                editor.commit();
                screenListener.onScreenEvent(203);
                break;
            case FIRMWARE_UPDATE:
                ((FirmwareUpdateHolder) holders.get(WelcomeState.FIRMWARE_UPDATE)).startUpdate();
                break;
        }
    }

    @Override
    public void enableBluetooth() {
        BluetoothHelper.requestEnable(this);
    }

    @Override
    public void startScan() {
        // A call made while a scan runs returns at once. setState and onStateEntered both call
        // this when entering SEARCHING, so the second call is a no-op while the first scan is
        // still running.
        if (scanning) return;
        scanning = true;
        BluetoothHelper.prepareScan();
        ((SearchingHolder) holders.get(WelcomeState.SEARCHING)).startSearch();
        scanner.start(ScanFilters.DEVICE_FILTER, new DeviceScanner.Callback() {
            @Override
            public void onDeviceFound(final BluetoothDevice device) {
                // Holder updates are posted to the UI thread and are dropped once the fragment has
                // no activity.
                if(getActivity()!=null)
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ((SearchingHolder) holders.get(WelcomeState.SEARCHING)).addDevice(device);
                    }
                });
            }

            @Override
            public void onScanStateChanged(final int report, int s) {
                if(getActivity()!=null)
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // 1 means the scanner has stopped and reported its results
                        if (report == 1) {
                            Log.d("Scan", "Scanner stopped and report");
                            ((SearchingHolder) holders.get(WelcomeState.SEARCHING)).stopSearch();
                            // An empty result list moves the wizard to NO_DEVICES, but only if the
                            // user is still on SEARCHING; otherwise only the search UI is reset.
                            if (((SearchingHolder) holders.get(WelcomeState.SEARCHING)).getDeviceCount() == 0) {
                                ((SearchingHolder) holders.get(WelcomeState.SEARCHING)).setDeviceSelected(true);
                                ((SearchingHolder) holders.get(WelcomeState.SEARCHING)).dismissSnackbar();
                                if (currentState == WelcomeState.SEARCHING)
                                    setState(WelcomeState.NO_DEVICES);
                            }
                            scanning = false;
                            // Cancels the pending 10-second timeout so it cannot stop a later
                            // scan.
                            handler.removeCallbacksAndMessages(null);
                        }
                    }
                });
            }

            @Override
            public void onScanStarted() {

            }
        });

        // Hard timeout: after 10000 ms the scan is stopped even if the scanner has not reported,
        // and stopScan clears the scanning flag.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                stopScan();
            }
        }, 10000);
    }

    @Override
    public void stopScan() {
        scanner.stop();
        scanning = false;
    }

    @Override
    public void connectDevice(BluetoothDevice device) {
        Log.d("FragmentWelcome3", "connectDevice");
        // Kept for onStateEntered, which connects to it on every entry into CONNECTION, including
        // returns from PIN entry.
        this.device = device;
        ((ConnectionHolder) holders.get(WelcomeState.CONNECTION)).showConnectingTo(device.getName());
        setState(WelcomeState.CONNECTION);
    }

    //authListener
    @Override
    public void requestPinInput() {
        Log.d("FragmentWelcome3", "pinInputRequested");
        setState(WelcomeState.INPUT_PIN);
    }

    @Override
    public void onAuthenticated(String authToken) {
        Log.d("FragmentWelcome3", "doAuth");
        // Stored before the state change so that onStateEntered can send it once CONNECTION is
        // entered from INPUT_PIN.
        this.authToken = authToken;
        setState(WelcomeState.CONNECTION);
    }

    @Override
    public void requestPukInput() {
        ((InputPUKHolder)holders.get(WelcomeState.INPUT_PUK)).hideProgress();
        setState(WelcomeState.INPUT_PUK);
    }

    @Override
    public void openMainScreen() {
        ((MainActivity)getActivity()).showScreen(110, new String[]{"welcome"});
    }

    @Override
    public void openHelpPage() {
        String url = getString(R.string.help_page_url);
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(url));
        startActivity(i);
    }

    @Override
    public void showErrorUpdate() {
        setState(WelcomeState.ERROR_UPDATE);
    }

    /**
     * Service authentication complete event
     */

    public void onEventMainThread(ServiceAuthCompletedEvent ev) {
        Log.d("FragmentWelcome3", "ServiceAuthCompletedEvent");
        if (!ev.isSuccess()) {
            requestPinInput();
        }
    }

    @Override
    public void requestNewPin() {
        Log.d("FragmentWelcome3", "newPinRequested");
        setState(WelcomeState.SETUP_PIN);
    }


    /**
     * Service PIN set complete event
     */

    public void onEvent(ServiceAuthPinChangedEvent ev) {
        Log.d("FragmentWelcome3", "ServiceAuthPinChangedEvent");
        if (currentState == WelcomeState.SETUP_PIN) {
            ((SetupPinHolder) holders.get(WelcomeState.SETUP_PIN)).hideProgress();
        }
        if (!ev.isSuccess()) {
            Toast.makeText(App.getContext(), R.string.wristband_pin_code_wrong, Toast.LENGTH_SHORT).show();
        } else {
            EventBus.getDefault().post(new ServiceAuthCompletedEvent(true, ev.getPin(), null));
        }
    }

    @Override
    public void showFirmwareUpdate() {
        setState(WelcomeState.FIRMWARE_UPDATE);
    }

    /**
     * Moves the to view to the end or start of the container's children, depending on the sign of
     * translationX and the two views' current order; later children are drawn on top. For example,
     * with fromView at index 5, toView at 2 and translationX 100, toView is re-added last. With
     * fromView at 1, toView at 4 and translationX -100, toView moves to index 0. Other
     * combinations leave the order as it is.
     */
    public void shuffleViews(WelcomeState from, WelcomeState to, int translationX) {
        View fromView = holders.get(from).getView();
        View toView = holders.get(to).getView();

        int fromInd = 0;
        int toInd = 0;

        // Both indices stay 0 if a view is not found among the children.
        for (int i = 0; i < container.getChildCount(); i++) {
            if (fromView == container.getChildAt(i)) {
                fromInd = i;
            }
            if (toView == container.getChildAt(i)) {
                toInd = i;
            }
        }

        if (fromInd > toInd && translationX > 0) {
            container.removeView(toView);
            container.addView(toView);
        } else if (fromInd < toInd && translationX < 0) {
            container.removeView(toView);
            container.addView(toView, 0);
        }

        Log.d("FragmentWelcome3", "before shuffling: fromInd =" + fromInd + "; toInd = " + toInd);

        // Recomputed only for the log line below; the indices are not used afterwards.
        for (int i = 0; i < container.getChildCount(); i++) {
            if (fromView == container.getChildAt(i)) {
                fromInd = i;
            }
            if (toView == container.getChildAt(i)) {
                toInd = i;
            }
        }

        Log.d("FragmentWelcome3", "after shuffling: fromInd =" + fromInd + "; toInd = " + toInd);
    }

    private void setState(WelcomeState targetState) {
        if (transitioning) return;
        // Hides the connection image before any move into CONNECTION, including a re-entry of the
        // same state.
        if (targetState == WelcomeState.CONNECTION) {
            ((ConnectionHolder) holders.get(WelcomeState.CONNECTION)).hideImage();
        }

        Log.d("FragmentWelcome3", "updateUiToState " + targetState);
        // Asking for the current state again skips the animation and just repeats onStateEntered,
        // with the same state as previous.
        if (currentState == targetState && currentState != null) {
            // Apparently we already there
            transitioning = false;
            onStateEntered(targetState, targetState);
        } else {
            // The very first call ignores its target: it animates CHARGE to CHARGE, so
            // onStateEntered runs for CHARGE with CHARGE as previous.
            if (currentState == null) {
                targetState = WelcomeState.CHARGE;
                currentState = targetState;
            }
            // Scanning starts before the animation so results can arrive while it plays; the later
            // call from onStateEntered is a no-op while this scan runs.
            if (targetState == WelcomeState.SEARCHING) {
                startScan();
            }
            // Prepare target and transform
            transitioning = true;
            // Captured as a final value for the listener, because currentState is updated only
            // when the animation finishes.
            final WelcomeState target = targetState;
            StateTransition.animate(currentState, holders.get(currentState).getView(),
                    target, holders.get(target).getView(), new StateTransition.Listener() {
                        @Override
                        public void onReorder(WelcomeState state, WelcomeState adjacent, int d) {
                            shuffleViews(state, adjacent, d);
                        }

                        @Override
                        public void onFinished() {
                            // The state is switched and the flag cleared before onStateEntered, so
                            // the side effects there can call setState again.
                            WelcomeState prev = currentState;
                            currentState = target;
                            transitioning = false;
                            onStateEntered(target, prev);
                        }
                    });
        }
    }

    @Override
    public boolean handleBack() {
        // Back is always consumed. During a transition it does nothing, on PUT_IT_ON it fades that
        // holder out, and anywhere else it steps back through goBack.
        if (transitioning) return true;
        if (currentState == WelcomeState.PUT_IT_ON) {
            ((PutOnHolder) holders.get(WelcomeState.PUT_IT_ON)).fadeOut();
        } else {
            goBack();
        }
        return true;
    }

}
