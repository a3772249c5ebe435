/*
 * Runs the device first-connect flow in one fragment container, beginning at the welcome screen
 * and moving through Bluetooth, search, connect, PIN, naming and firmware screens as fragments
 * call setState through StartRouter. The state name doubles as the fragment tag, which both
 * suppresses repeated transitions and lets skip tell which screen is showing. Skipping from a
 * connect or PIN screen first disconnects and forgets the device through the SDK before closing;
 * every other exit just finishes. Subscriptions started here are kept in cd and cleared in
 * onDestroy.
 */
package com.syraren.healbegobe.ui.start.first_connect;

import android.os.Bundle;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.syraren.healbegobe.ui.common.base.SkipActivity;
import com.syraren.healbegobe.ui.common.tools.NavigationListener;
import com.syraren.healbegobe.ui.start.fragments.BluetoothFragment;
import com.syraren.healbegobe.ui.start.fragments.ConnectFragment;
import com.syraren.healbegobe.ui.start.fragments.FirmwareUpdateFragment;
import com.syraren.healbegobe.ui.start.fragments.NotFoundFragment;
import com.syraren.healbegobe.ui.start.fragments.SearchFragment;
import com.syraren.healbegobe.ui.start.fragments.WelcomeFragment;
import com.syraren.healbegobe.ui.start.pin.EnterPinFragment;
import com.syraren.healbegobe.ui.start.pin.RestorePinFragment;
import com.syraren.healbegobe.ui.start.pin.SetupPinFragment;
import com.syraren.healbegobe.ui.wristband.SetGoBeNameFragment;
import com.syraren.healbesdk.business_api.SyrarenSdk;
import com.syraren.healbesdk.utils.Supplier;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

import java.util.HashMap;

import timber.log.Timber;

public class StartFromDashActivity extends SkipActivity implements StartRouter {

    /**
     * The current fragment gets the first chance to handle back; default handling runs only when
     * it declines.
     */
    @Override
    public void onBackPressed() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(containerId());
        if (fragment instanceof NavigationListener && ((NavigationListener) fragment).onBackPressed()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void initTint() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without an initialized SDK the activity shows no screen and skips the window flags.
        if (!getSdkInitialized())
            return;

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setTransparencyFlags();
        // The first screen is shown with no animation, because the container is still empty.
        setState(StartState.WELCOME, false);
    }

    final HashMap<StartState, Supplier<Fragment>> fragmentMap = new HashMap<StartState, Supplier<Fragment>>() {{
        put(StartState.WELCOME, WelcomeFragment.Companion::instance);
        put(StartState.BLUETOOTH, BluetoothFragment.Companion::instance);
        put(StartState.SEARCH, SearchFragment.Companion::instance);
        put(StartState.NOT_FOUND, NotFoundFragment.Companion::instance);
        put(StartState.CONNECT, ConnectFragment.Companion::instance);
        put(StartState.ENTER_PIN, EnterPinFragment.Companion::instance);
        put(StartState.SET_GOBE_NAME, SetGoBeNameFragment.Companion::instance);
        put(StartState.SETUP_PIN, SetupPinFragment.Companion::instance);
        put(StartState.RESTORE_PIN, RestorePinFragment.Companion::instance);
        put(StartState.UPDATE_FW, FirmwareUpdateFragment.Companion::instance);
    }};

    /**
     * Swaps in the fragment for the requested state unless a fragment tagged with that state's
     * name is already in the container; animations apply only when replacing an existing fragment,
     * with forward picking the pair.
     */
    @Override
    public void setState(StartState state, boolean forward) {
        Fragment current = getSupportFragmentManager().findFragmentById(containerId());
        if (current != null && current.getTag().equals(state.toString())) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (current != null)
            transaction.setCustomAnimations(forward ? 2130771996 : 2130771997,
                    forward ? 2130771999 : 2130771998);
        // fragmentMap covers every StartState value, so each state yields a fresh fragment tagged
        // with its name.
        transaction.replace(containerId(), fragmentMap.get(state).get(), state.toString())
                .commit();
    }

    @Override
    public void goMain() {
        finish();
    }

    @Override
    public void exit() {
        finish();
    }

    /**
     * True only while the shown fragment is tagged CONNECT, ENTER_PIN or SETUP_PIN; an empty
     * container or untagged fragment gives false.
     */
    boolean isNeedDeleteWBState() {
        Fragment current = getSupportFragmentManager().findFragmentById(containerId());
        return current != null &&
                current.getTag() != null &&
                (current.getTag().equals(StartState.CONNECT.toString()) ||
                        current.getTag().equals(StartState.ENTER_PIN.toString()) ||
                        current.getTag().equals(StartState.SETUP_PIN.toString()));
    }

    @Override
    public void skip() {
        if (isNeedDeleteWBState()) {
            Timber.d("back to no device");
            // Disconnect must complete before forget begins, and exit runs on the main thread once
            // both finish; an error is only logged, so the activity stays open.
            cd.add(SyrarenSdk.get().GOBE.disconnect()
                    .andThen(SyrarenSdk.get().GOBE.forget())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::exit, Timber::e));
        } else {
            exit();
        }
    }

    /**
     * Holds the disconnect-and-forget chain started by skip.
     */
    final CompositeDisposable cd = new CompositeDisposable();

    /**
     * Clearing cd before teardown drops any pending disconnect chain so its exit callback does not
     * run on a destroyed activity.
     */
    @Override protected void onDestroy() {
        cd.clear();
        super.onDestroy();
    }

    @Override public int skipButtonTextResource() {
        return 2131755096;
    }
}
