/*
 * Runs the wristband connection flow as a series of fragments in one container, one fragment per
 * ConnectState, switched by setState with slides whose direction follows the backward flag. On
 * each onStart, once the SDK is initialized, it picks the first screen from the Bluetooth
 * permission, the adapter state and the device returned by GOBE.get(), and it keeps the first such
 * device as oldDevice. Skipping from the CONNECT, ENTER_PIN or SETUP_PIN screen disconnects and
 * restores oldDevice before finishing. From any other screen it finishes at once. Back presses go
 * first to the fragment on screen.
 */
package com.syraren.healbegobe.ui.start.second_connect;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.syraren.healbegobe.R;
import com.syraren.healbegobe.main.util.Bluetooth;
import com.syraren.healbegobe.ui.common.base.SkipActivity;
import com.syraren.healbegobe.ui.common.tools.NavigationListener;
import com.syraren.healbegobe.ui.start.fragments.BluetoothFragment;
import com.syraren.healbegobe.ui.start.fragments.ConnectFragment;
import com.syraren.healbegobe.ui.start.fragments.FirmwareUpdateFragment;
import com.syraren.healbegobe.ui.start.fragments.NotFoundFragment;
import com.syraren.healbegobe.ui.start.fragments.SearchFragment;
import com.syraren.healbegobe.ui.start.pin.EnterPinFragment;
import com.syraren.healbegobe.ui.start.pin.RestorePinFragment;
import com.syraren.healbegobe.ui.start.pin.SetupPinFragment;
import com.syraren.healbesdk.business_api.SyrarenSdk;
import com.syraren.healbesdk.business_api.user_storage.entity.SyrarenDevice;
import com.syraren.healbesdk.utils.Supplier;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

import java.util.HashMap;

import timber.log.Timber;

import static com.syraren.healbegobe.ui.start.second_connect.ConnectState.BLUETOOTH;
import static com.syraren.healbegobe.ui.start.second_connect.ConnectState.CONNECT;
import static com.syraren.healbegobe.ui.start.second_connect.ConnectState.ENTER_PIN;
import static com.syraren.healbegobe.ui.start.second_connect.ConnectState.NOT_FOUND;
import static com.syraren.healbegobe.ui.start.second_connect.ConnectState.RESTORE_PIN;
import static com.syraren.healbegobe.ui.start.second_connect.ConnectState.SEARCH;
import static com.syraren.healbegobe.ui.start.second_connect.ConnectState.SETUP_PIN;
import static com.syraren.healbegobe.ui.start.second_connect.ConnectState.UPDATE_FW;

public class ConnectActivity extends SkipActivity implements ConnectRouter {
    /**
     * Set only while null, so it keeps the first device seen across repeated onStart calls. skip()
     * sets it back as the current device.
     */
    SyrarenDevice oldDevice = null;

    /**
     * Double-brace initialization creates an anonymous HashMap subclass. Every ConnectState value
     * has an entry, and each entry is a factory, so every setState call builds a new fragment
     * instance.
     */
    final HashMap<ConnectState, Supplier<Fragment>> fragmentMap = new HashMap<ConnectState, Supplier<Fragment>>() {{
        put(BLUETOOTH, BluetoothFragment.Companion::instance);
        put(SEARCH, SearchFragment.Companion::instance);
        put(NOT_FOUND, NotFoundFragment.Companion::instance);
        put(CONNECT, ConnectFragment.Companion::instance);
        put(ENTER_PIN, EnterPinFragment.Companion::instance);
        put(SETUP_PIN, SetupPinFragment.Companion::instance);
        put(RESTORE_PIN, RestorePinFragment.Companion::instance);
        put(UPDATE_FW, FirmwareUpdateFragment.Companion::instance);
    }};

    /**
     * Holds the subscription that picks the initial screen. It is cleared in onStop so a lookup
     * that finishes after the activity stops cannot switch fragments.
     */
    private final CompositeDisposable disposable = new CompositeDisposable();

    /**
     * Holds the subscriptions that must outlive onStop: the oldDevice capture and the
     * disconnect-and-restore chain in skip(). It is cleared only in onDestroy. Each onStart adds
     * another capture subscription here.
     */
    final CompositeDisposable cd = new CompositeDisposable();

    @Override
    public int skipButtonTextResource() {
        return R.string.start_cancel;
    }

    @Override
    public void onBackPressed() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(containerId());
        // The shown fragment handles the press first. If it returns true the press is consumed;
        // otherwise the default activity handling runs.
        if (fragment instanceof NavigationListener && ((NavigationListener) fragment).onBackPressed()) {
            return;
        }

        super.onBackPressed();
    }

    @Override
    protected void initTint() {};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setTransparencyFlags();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Without an initialized SDK, onStart neither captures oldDevice nor shows any screen.
        if (!getSdkInitialized()) {
            return;
        }

        // No observeOn here, so oldDevice is assigned on whatever thread GOBE.get() emits on.
        cd.add(SyrarenSdk.get().GOBE.get().subscribe(d -> {
            if (oldDevice == null) {
                oldDevice = d;
            }
        }, Timber::e));


        // Lacking the Bluetooth permission or with the adapter off, the flow starts at BLUETOOTH.
        // Otherwise an active device goes to CONNECT and anything else to SEARCH. A failed lookup
        // falls back to SyrarenDevice.EMPTY and is routed by its isActive().
        if (PackageManager.PERMISSION_GRANTED == ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH) && Bluetooth.INSTANCE.isOn()) {
            // The result is delivered on the main thread because setState runs fragment
            // transactions. backward=false gives the forward slide when a fragment is already
            // shown.
            disposable.add(
                    SyrarenSdk.get().GOBE.get()
                            .observeOn(AndroidSchedulers.mainThread())
                            .onErrorReturnItem(SyrarenDevice.EMPTY)
                            .subscribe(device -> setState(device.isActive() ? CONNECT : SEARCH, false), Timber::e));
        } else {
            setState(BLUETOOTH, false);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        disposable.clear();
    }

    @Override
    public void setState(ConnectState state, boolean backward) {
        // Fragments are added with state.toString() as their tag, so a matching tag means the
        // requested screen is already shown. For example, onStart routing to CONNECT while CONNECT
        // is displayed does nothing.
        Fragment oldFragment = getSupportFragmentManager().findFragmentById(containerId());
        if (oldFragment != null && oldFragment.getTag() != null) {
            if (oldFragment.getTag().equals(state.toString())) {
                return;
            }
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Animations are set only when replacing an existing fragment, so the first screen appears
        // without a slide. With backward=true the new screen enters from the left and the old one
        // leaves to the right; with false it is the reverse.
        if (oldFragment != null) {
            transaction.setCustomAnimations(
                    backward ? R.anim.slide_from_left : R.anim.slide_from_right,
                    backward ? R.anim.slide_to_right : R.anim.slide_to_left);
        }

        Supplier<Fragment> supplier = fragmentMap.get(state);
        if (supplier != null) {
            Fragment fragment = supplier.get();
            // commit() schedules the transaction, so findFragmentById still returns the old
            // fragment until the transaction executes.
            transaction.replace(containerId(), fragment, state.toString()).commit();
        }
    }

    @Override
    public void goFinish() {
        // Same effect as exit(): both only call finish().
        finish();
    }

    boolean isNeedDeleteWBState() {
        // True only when the shown fragment is tagged CONNECT, ENTER_PIN or SETUP_PIN. These are
        // the screens from which skip() restores oldDevice.
        Fragment f = getSupportFragmentManager().findFragmentById(containerId());
        return f != null && f.getTag() != null &&
                (f.getTag().equals(CONNECT.toString()) ||
                        f.getTag().equals(ENTER_PIN.toString()) ||
                        f.getTag().equals(SETUP_PIN.toString()));
    }

    @Override
    public void skip() {
        // The chain runs disconnect, then set(oldDevice), then exit on the main thread. If either
        // step fails, the error is only logged and the activity stays open. Without a recorded
        // oldDevice, it exits directly.
        if (isNeedDeleteWBState() && oldDevice != null) {
            Timber.d("back to old device");
            cd.add(SyrarenSdk.get().GOBE.disconnect()
                    .andThen(SyrarenSdk.get().GOBE.set(oldDevice))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::exit, Timber::e));
        } else {
            exit();
        }
    }

    @Override
    protected void onDestroy() {
        // Disposes any restore chain still pending before the base class tears down.
        cd.clear();
        super.onDestroy();
    }

    @Override
    public void exit() {
        finish();
    }
}
