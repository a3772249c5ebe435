/*
 * Runs a firmware update wizard with four pages: Bluetooth off, firmware update, update error and
 * sync. Each page has a holder whose view sits stacked in one container. onNext and onBack map the
 * current state to the next one, and show plays a StateTransition animation. The new state is
 * committed only when that animation finishes, after which enterState prepares the page; the
 * transitioning flag drops navigation until then. On the sync page, progress from several
 * callbacks is mapped onto one bar: the first half comes before the wristband sync starts, the
 * second half during it. Leaving from sync undoes the listener and registry entries that
 * enterState made.
 */
package com.syraren.healbegobe.firmware_ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.syraren.healbegobe.R;
import com.syraren.healbegobe.firmware_ui.holders.BluetoothIsOffHolder;
import com.syraren.healbegobe.firmware_ui.holders.ErrorUpdateHolder;
import com.syraren.healbegobe.firmware_ui.holders.FirmwareUpdateHolder;
import com.syraren.healbegobe.firmware_ui.holders.SyncHolder;
import com.syraren.healbegobe.system.App;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

import unnamed.BaseFragment;
import unnamed.AppLog;
import unnamed.AppManager;
import unnamed.SyncRequestEvent;
import unnamed.SyncProgressEvent;
import unnamed.DaySyncEvent;
import unnamed.StatsChangedEvent;
import unnamed.SyncRegistry;
import unnamed.WizardNavigation;
import unnamed.FirmwareState;
import unnamed.FirmwareUiController;
import unnamed.StateTransition;
import unnamed.StateHolder;
import unnamed.FirmwareCallback;
import unnamed.BluetoothHelper;

@SuppressWarnings("ConstantConditions")
public class FragmentFirmware extends BaseFragment implements WizardNavigation.Listener,
        FirmwareCallback {

    private static final String TAG = "FragmentFirmware";

    /**
     * Parent of all four holder views; only their stacking order and visibility change during
     * transitions.
     */
    @InjectView(R.id.container)
    ViewGroup container;
    /**
     * The state for showing.
     */
    private FirmwareState state = null;

    /**
     * State holders, one for each firmware state (page).
     */
    private HashMap<FirmwareState, StateHolder> holders = new HashMap<>();

    /**
     * Controller of the firmware update wizard.
     */
    private FirmwareUiController uiController = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Here container is the onCreateView parameter, the parent ViewGroup, not the injected
        // field, which is still null at this point.
        uiController = new FirmwareUiController(container, getActivity(), this);

        // Holders are keyed by state and built before the layout is inflated; their views join the
        // container in onViewCreated.
        holders.put(FirmwareState.BLUETOOTH_IS_OFF,
                new BluetoothIsOffHolder(inflater, this));
        holders.put(FirmwareState.FIRMWARE_UPDATE,
                new FirmwareUpdateHolder(inflater, this));
        holders.put(FirmwareState.ERROR_UPDATE,
                new ErrorUpdateHolder(inflater, this));
        holders.put(FirmwareState.SYNC,
                new SyncHolder(inflater, this));

        return inflater.inflate(R.layout.fragment_firmware, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.inject(this, view);

        // adding firmware states onto the container
        for (StateHolder holder : holders.values()) {
            // Each page starts hidden. HashMap iteration has no fixed order, so the initial
            // stacking is arbitrary; reorderHolders adjusts it per transition.
            holder.getView().setVisibility(View.GONE);
            container.addView(holder.getView());
        }

        AppLog.debug(TAG, "onViewCreated");
    }

    @Override
    public void onStart() {
        super.onStart();
        AppLog.debug(TAG, "onStart");
        // Sync and stats events reach this fragment only between onStart and onStop, and the
        // screen stays on for the same span.
        EventBus.getDefault().register(this);
        if (getActivity() != null) {
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    @Override
    public void onStop() {
        AppLog.debug(TAG, "onStop");
        EventBus.getDefault().unregister(this);

        if (getActivity() != null) {
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        super.onStop();
    }

    /**
     * On resume the current state is shown again.
     */
    @Override
    public void onResume() {
        super.onResume();
        rootView.requestLayout();
        AppLog.debug(TAG, "onResume");
        // On the first resume state is null, so show picks the start page from the Bluetooth
        // state. Later resumes re-enter the current page without animation.
        show(state);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AppLog.debug(TAG, "onDestroy");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        AppLog.info(TAG, "onActivityResult success=" + (resultCode == Activity.RESULT_OK && requestCode == 0));
        // Meaningful only for Bluetooth initializing.
        if (requestCode == 0 &&
                resultCode == Activity.RESULT_OK && state == FirmwareState.BLUETOOTH_IS_OFF) {
            // Bluetooth enabled, let's proceed further
            BluetoothIsOffHolder holder = (BluetoothIsOffHolder) holders.get(state);
            // Only the Bluetooth-off holder is updated here; moving on to the next page still
            // waits for onNext.
            holder.animateStateChange(true);
        }
    }

    /**
     * Move on to the next page while :
     * user tapped "NEXT" or notification's "OK" button was pressed.
     */
    @Override
    public void onNext() {
        // Taps during an animation are ignored rather than queued.
        if (transitioning) {
            return;
        }

        switch(state) {
            case BLUETOOTH_IS_OFF:
                this.show(FirmwareState.FIRMWARE_UPDATE);
                break;
            case FIRMWARE_UPDATE:
                this.show(FirmwareState.SYNC);
                break;
            case ERROR_UPDATE:
                this.show(FirmwareState.FIRMWARE_UPDATE);
                break;
            case SYNC:

                // Leaving from the sync page removes the registry entry and sync listener that
                // enterState added.
                if (SyncRegistry.INSTANCE.isRegistered(this)) {
                    SyncRegistry.INSTANCE.unregister(this);
                }
                AppManager.getInstance().getSync().removeListener(this);

                host.showScreen(200);
                break;
        }
    }

    /**
     * Move on to the prev page while :
     * user tapped "BACK" ot notification "cancel" button was pressed.
     */
    @Override
    public void onBack() {
        if (transitioning) {
            return;
        }

        switch(state) {
            case BLUETOOTH_IS_OFF:
                host.showScreen(200);
                break;
            case FIRMWARE_UPDATE:
                // Let's check Bluetooth state
                boolean bluetoothIsEnabled = BluetoothHelper.isEnabled(getActivity());
                // The Bluetooth-off page is updated before deciding, so it is current if the
                // wizard goes back to it.
                BluetoothIsOffHolder holder = (BluetoothIsOffHolder) holders.get(FirmwareState.BLUETOOTH_IS_OFF);
                holder.updateState(bluetoothIsEnabled);
                if (bluetoothIsEnabled) {
                    host.showScreen(200);
                } else {
                    this.show(FirmwareState.BLUETOOTH_IS_OFF);
                }
                break;
            case ERROR_UPDATE:
                this.show(FirmwareState.FIRMWARE_UPDATE);
                break;
            case SYNC:

                if (SyncRegistry.INSTANCE.isRegistered(this)) {
                    SyncRegistry.INSTANCE.unregister(this);
                }
                AppManager.getInstance().getSync().removeListener(this);

                host.showScreen(200);
                break;
        }
    }

    /**
     * Prepares the holder of the state that has just been entered.
     */
    private void enterState(FirmwareState to, FirmwareState from) {
        // Runs after every transition and on re-entry of the same page, so entering
        // FIRMWARE_UPDATE always resets the controller and starts the update again.
        switch (to) {
            case FIRMWARE_UPDATE:
                uiController.reset();
                ((FirmwareUpdateHolder) holders.get(FirmwareState.FIRMWARE_UPDATE)).startUpdate();
                break;
            case SYNC:
                ((SyncHolder) holders.get(FirmwareState.SYNC)).resetProgress();
                // Removed first, so re-entering the page (e.g. on resume) does not add it twice;
                // onNext and onBack remove it when the wizard is left.
                AppManager.getInstance().getSync().removeListener(this);
                AppManager.getInstance().getSync().addListener(this);
                ((SyncHolder) holders.get(FirmwareState.SYNC)).showServerSync();

               // The check keeps repeated entries of the sync page from registering twice.
               if (!SyncRegistry.INSTANCE.isRegistered(this)) {
                    SyncRegistry.INSTANCE.register(this);
                }
                break;
        }
    }

    @Override
    public void onBluetoothRequest() {
        BluetoothHelper.requestEnable(this);
    }

    @Override
    public void onUpdateError() {
        show(FirmwareState.ERROR_UPDATE);
    }

    /**
     * Fixes the drawing order so the incoming view sits on the correct side. Indices of views not
     * found stay 0. With children [A, B, C], from C (2) and to A (0) going forward, A is moved to
     * the end, giving [B, C, A]. Going backward with to after from, the target moves to index 0
     * instead.
     */
    public void reorderHolders(FirmwareState from, FirmwareState to, int direction) {
        View fromView = holders.get(from).getView();
        View toView = holders.get(to).getView();

        int fromInd = 0, toInd = 0;
        for (int i = 0; i < container.getChildCount(); i += 1) {
            if (fromView == container.getChildAt(i)) {
                fromInd = i;
            }
            if (toView == container.getChildAt(i)) {
                toInd = i;
            }
        }

        if (fromInd > toInd && direction > 0) {
            container.removeView(toView);
            container.addView(toView);
        } else if (fromInd < toInd && direction < 0) {
            container.removeView(toView);
            container.addView(toView, 0);
        }

        Log.d(TAG, "before shuffling: fromInd =" + fromInd + "; toInd = " + toInd);

        // This second pass only recomputes indices for the log line; it changes nothing.
        for (int i = 0; i < container.getChildCount(); i += 1) {
            if (fromView == container.getChildAt(i)) {
                fromInd = i;
            }
            if (toView == container.getChildAt(i)) {
                toInd = i;
            }
        }

        Log.d(TAG, "after shuffling: fromInd =" + fromInd + "; toInd = " + toInd);
    }

    @Override
    public void onUpdateAvailable() {
        show(FirmwareState.FIRMWARE_UPDATE);
    }

    // Is transitioning now
    boolean transitioning = false;

    /**
     * Animates from the current state to the given one. When no state is shown yet,
     * the start state depends on whether Bluetooth is enabled.
     * @param state
     */

    private void show(FirmwareState state) {

        // Calls made while an animation runs are dropped; the state is not changed.
        if (transitioning) {
            return;
        }

        Log.d(TAG, "updateUiToState " + state);

        // Showing the current page again skips the animation and only re-runs enterState, which
        // restarts that page's work.
        if (this.state == state && this.state != null) {

            transitioning = false;
            enterState(state, state);

        } else {

            // With no page shown yet, the requested state is replaced by the start page. Both
            // state and this.state become that page, so the animation below runs from that view to
            // itself.
            if (this.state == null) {

                boolean bluetoothIsEnabled = BluetoothHelper.isEnabled(getActivity());
                BluetoothIsOffHolder holder = (BluetoothIsOffHolder) holders.get(FirmwareState.BLUETOOTH_IS_OFF);
                holder.updateState(bluetoothIsEnabled);

                if (bluetoothIsEnabled) {
                    state = FirmwareState.FIRMWARE_UPDATE;
                    this.state = FirmwareState.FIRMWARE_UPDATE;
                } else {
                    state = FirmwareState.BLUETOOTH_IS_OFF;
                    this.state = FirmwareState.BLUETOOTH_IS_OFF;
                }
            }

            // Clears the sync progress before the page animates in, so old progress is not visible
            // during the transition.
            if (state == FirmwareState.SYNC) {
                ((SyncHolder) holders.get(FirmwareState.SYNC)).resetProgress();
            }

            transitioning = true;

            // Captured for the callback, because this.state changes only in onDone.
            final FirmwareState target = state;

            // Play state transition
            StateTransition.animate(this.state, holders.get(this.state).getView(),
                    state, holders.get(state).getView(), new StateTransition.Callback() {
                            // StateTransition asks for the stacking order to be fixed while it
                            // animates.
                            @Override
                            public void onReorder(FirmwareState from, FirmwareState to, int  direction) {
                                reorderHolders(from, to, direction);
                            }
                            // The new state is committed only here, so during the animation
                            // this.state still names the page being left.
                            @Override
                            public void onDone() {
                                // Do after animation
                                FirmwareState from = FragmentFirmware.this.state;
                                FragmentFirmware.this.state = target;
                                transitioning = false;
                                enterState(target, from);
                            }
                        });
        }
    }

    /**
     * Handles the back press.
     * @return consumed
     */
    @Override
    public boolean onBackPressed() {
        // The back press is always consumed, and it is ignored while a transition runs.
        if (transitioning) {
            return true;
        }
        onBack();
        return true;
    }


    /**
     * The server part fills the first half of the bar; when it reaches 0.5, finishSync starts the
     * wristband sync.
     */
    @Override
    public void onSyncReady() {
        ((SyncHolder)holders.get(FirmwareState.SYNC)).queueProgress(0.5, new SyncHolder.ProgressCallback() {
            @Override
            public void onComplete() {
                finishSync();
            }
        });
    }

    /**
     * Starts the sync and switches the page's label; the following progress arrives through
     * SyncProgressEvent.
     */
    private void finishSync() {
        AppManager.getInstance().getSync().start();
        ((SyncHolder) holders.get(FirmwareState.SYNC)).showWristbandSync();
    }

    /**
     * Maps server progress onto the first half of the bar, so 0.6 becomes 0.3.
     */
    public void onSyncProgress(float progress) {
        ((SyncHolder) holders.get(FirmwareState.SYNC)).showServerSync();
        ((SyncHolder)holders.get(FirmwareState.SYNC)).queueProgress(progress/2, null);
    }

    /**
     * Shows the toast only while the sync page is settled. onEvent handlers run on the posting
     * thread, so the toast is posted to the UI thread.
     */
    private void showToast(final String txt) {

        if (state != FirmwareState.SYNC || transitioning) {
            return;
        }

        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(App.getInstance(), txt, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Stats changing during sync is reported as a finished sync whose data was not transferred.
     */
    public void onEvent(StatsChangedEvent event) {
        showToast(getActivity().getString(R.string.sync_completed_data_not_transferred));
    }

    public void onEvent(DaySyncEvent event) {
        showToast(getActivity().getString(R.string.sync_completed));
    }

    /**
     * A sync request marks the app as syncing, fills the bar to 1 and then calls onNext. From the
     * sync page, onNext leaves the wizard.
     */
    public void onEventMainThread(SyncRequestEvent event) {
        AppManager.getInstance().setSyncing(true);
        ((SyncHolder) holders.get(FirmwareState.SYNC)).queueProgress(1, new SyncHolder.ProgressCallback() {
            @Override
            public void onComplete() {
                onNext();
            }
        });
    }

    /**
     * Maps wristband progress onto the second half of the bar; for example 0.4 becomes 0.5 + 0.2 =
     * 0.7.
     */
    public void onEventMainThread(SyncProgressEvent event) {
        ((SyncHolder) holders.get(FirmwareState.SYNC)).showWristbandSync();
        ((SyncHolder) holders.get(FirmwareState.SYNC)).
                queueProgress( 0.5 + AppManager.getInstance().getSync().getProgress() * 0.5, null);
    }
}
