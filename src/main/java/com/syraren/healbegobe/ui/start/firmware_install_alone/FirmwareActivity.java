/*
 * Hosts a standalone firmware-update flow in a single fragment container. Once the SDK is
 * initialized, onStart shows the update screen, and fragments call setState through FirmwareRouter
 * to switch between PIN screens and the update screen. Each state maps to a fragment factory, and
 * the state name serves as the fragment tag, so a request for the screen already shown does
 * nothing. Back presses go first to the current fragment, while finishing and skipping both close
 * the activity.
 */
package com.syraren.healbegobe.ui.start.firmware_install_alone;

import android.os.Bundle;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.syraren.healbegobe.ui.common.base.SkipActivity;
import com.syraren.healbegobe.ui.common.tools.NavigationListener;
import com.syraren.healbegobe.ui.start.fragments.FirmwareUpdateFragment;
import com.syraren.healbegobe.ui.start.pin.EnterPinFragment;
import com.syraren.healbegobe.ui.start.pin.RestorePinFragment;
import com.syraren.healbegobe.ui.start.pin.SetupPinFragment;
import com.syraren.healbesdk.utils.Supplier;

import java.util.HashMap;
import java.util.Objects;

public class FirmwareActivity extends SkipActivity implements FirmwareRouter {

    /**
     * The fragment in the container can consume the back press by implementing NavigationListener
     * and returning true; otherwise the default back handling runs.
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

        // Keeps the display awake while this activity is in front.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setTransparencyFlags();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Without an initialized SDK, start shows no screen at all.
        if (!getSdkInitialized())
            return;

        // This runs on every start, but once UPDATE_FW is shown the tag check in setState makes it
        // a no-op, so coming back to the activity does not rebuild the screen.
        setState(FirmwareState.UPDATE_FW, false);
    }

    /**
     * Covers all four FirmwareState values, and each supplier builds a new fragment instance per
     * transition.
     */
    final HashMap<FirmwareState, Supplier<Fragment>> fragmentMap = new HashMap<FirmwareState, Supplier<Fragment>>() {{
        put(FirmwareState.ENTER_PIN, EnterPinFragment.Companion::instance);
        put(FirmwareState.SETUP_PIN, SetupPinFragment.Companion::instance);
        put(FirmwareState.RESTORE_PIN, RestorePinFragment.Companion::instance);
        put(FirmwareState.UPDATE_FW, FirmwareUpdateFragment.Companion::instance);
    }};

    public void setState(FirmwareState state, boolean forward) {
        Fragment current = getSupportFragmentManager().findFragmentById(containerId());
        // Example: if the container holds a fragment tagged "ENTER_PIN" and ENTER_PIN is
        // requested, nothing changes; any other state replaces it.
        if (current != null && Objects.equals(current.getTag(), state.toString())) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Enter and exit animations are set only when a fragment is already shown, so the first
        // screen appears without them; forward selects one pair and backward the other.
        if (current != null)
            transaction.setCustomAnimations(forward ? 2130771996 : 2130771997,
                    forward ? 2130771999 : 2130771998);
        Supplier<Fragment> supplier = fragmentMap.get(state);
        // The new fragment is tagged with the state name, which is what the check above compares
        // against.
        if (supplier != null) transaction.replace(containerId(), supplier.get(), state.toString())
                .commit();
    }

    @Override
    public void goFinish() {
        finish();
    }

    @Override
    public void skip() {
        finish();
    }

    @Override public int skipButtonTextResource() {
        return 2131755096;
    }
}
