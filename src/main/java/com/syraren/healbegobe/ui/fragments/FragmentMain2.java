/*
 * Drives the home screen: five tiles tint the overlay and open a screen, and three buttons open
 * other screens directly. A wristband icon is refreshed on a 3-second loop and redrawn when a
 * firmware check reports new firmware; it shows one of four images for disconnected, connected,
 * DFU mode or update available. On resume it schedules a banner one second later, unless the
 * "banner" preferences say it was closed. Selecting page 108 while DeviceStatus.isSleepSupported()
 * is false opens a confirm dialog instead of the page; confirming can lead through a
 * firmware-updating dialog to screen 113.
 */
package com.syraren.healbegobe.ui.fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.syraren.healbegobe.R;
import com.syraren.healbegobe.system.App;
import com.syraren.healbegobe.system.MainActivity;
import com.syraren.healbegobe.ui.dialogs.DialogFirmareUpdating;
import com.syraren.healbegobe.ui.widgets.SlideItemPager;

import unnamed.ConfirmDialogHelper;
import unnamed.BaseFragment;
import unnamed.ContextCompat;
import unnamed.FeatureFlags;
import unnamed.AppManager;
import unnamed.FirmwareListener;
import unnamed.Clock;
import unnamed.AppSettings;
import unnamed.AppContexts;
import unnamed.FirmwareInfo;
import unnamed.DeviceStatus;

public class FragmentMain2 extends BaseFragment implements SlideItemPager.PageSelectedListener, FirmwareListener {

    @InjectView(R.id.frag_main2_tp_toolbar)
    Toolbar toolbar;

    @InjectView(R.id.wb_button)
    ImageView wb_button;

    @OnClick(R.id.goEnergy)
    void goEnergy() {
        showFragment(ContextCompat.getColor(getActivity(), R.color.energy_light), 102);
    }

    @OnClick(R.id.goWater)
    void goWater() {
        showFragment(ContextCompat.getColor(getActivity(), R.color.water_light), 107);
    }

    @OnClick(R.id.goHeart)
    void goHeart() {
        showFragment(ContextCompat.getColor(getActivity(), R.color.heart_light), 104);

    }

    @OnClick(R.id.goSleep)
    void goSleep() {
        showFragment(ContextCompat.getColor(getActivity(), R.color.sleep_light), 108);
    }

    @OnClick(R.id.goStress)
    void goStress() {
        showFragment(ContextCompat.getColor(getActivity(), R.color.stress_light), 106);
    }

    /**
     * Sets the overlay to fully transparent and tints it with the tile's color before the
     * navigator changes screens, so the new screen starts from a clean, colored overlay.
     */
    void showFragment(int color, int pageId) {
        Log.d("FragmentMain2", "goFragment");
        overlay.setAlpha(0);
        overlay.setBackgroundColor(color);
        navigator.showScreen(pageId, null);
    }

    /**
     * Private "banner" preferences, opened in onViewCreated; onResume reads them, so it relies on
     * onViewCreated having run first.
     */
    SharedPreferences bannerPrefs;

    @OnClick(R.id.wb_button)
    void wb_click() {
        navigator.showScreen(112, null);
    }

    @OnClick(R.id.profile_button)
    void pf_click() {
        navigator.showScreen(110, null);
    }

    @OnClick(R.id.set_button)
    void su_click() {
        navigator.showScreen(117, null);
    }

    /**
     * Each run redraws the icon, and refreshWristIcon posts this task again, which keeps the loop
     * going until onPause clears the handler.
     */
    Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            refreshWristIcon();
        }
    };
    Handler handler = new Handler();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_main2, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.d("FragmentMain2", "created");
        // Binding must come before the toolbar call below, which would otherwise hit a null field.
        ButterKnife.inject(this, view);

        // Registers for onFirmwareChecked callbacks so the icon can switch to the update image
        // when new firmware is found.
        AppManager.getInstance().addFirmwareListener(this);
        toolbar.setLogo(R.drawable.logo_white);
        bannerPrefs = App.getInstance().getApplicationContext().getSharedPreferences("banner", Context.MODE_PRIVATE);
    }

    /**
     * Returns true for a null id, so the banner is allowed when no id is available.
     */
    boolean shouldShowBanner() {
        boolean result = true;
        String id = Clock.getId();
        Log.d("WristImageHelper", "id = " + id);
        if (id != null) {
            // ids with "12" at positions 4-5 get no banner
            String middle = id.substring(4, 6);
            Log.d("WristImageHelper", "middle = " + middle);
            if (middle.equals("12"))
                result = false;
        }
        return result;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws the icon at once and starts the 3-second refresh loop again after a pause.
        refreshWristIcon();

        overlay.setAlpha(0);

        Log.d("banner_closed", String.valueOf(bannerPrefs.getBoolean("closed", false)));
        // Once "closed" is true in the preferences, no banner is scheduled on any resume.
        // Otherwise showBanner runs one second later and still has to pass its own checks.
        if (!bannerPrefs.getBoolean("closed", false))
            uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showBanner();
                }
            }, 1000);
    }

    private void showBanner() {
        // The navigator check guards the delayed call against a fragment that has lost its
        // navigator in the meantime.
        if (navigator != null && shouldShowBanner() && FeatureFlags.isBannerEnabled()) {
            navigator.showScreen(118, null);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clears the pending refreshTask, which stops the icon loop while the fragment is paused.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onStop() {
        super.onStop();
        overlay.setAlpha(0);
    }

    /**
     * Picks the icon by precedence. With no wristband object it stays disconnected. Connected with
     * new firmware pending gives the update image. Otherwise connected gives DFU or connected, and
     * a wristband that is not connected stays disconnected. For example, a connected band in DFU
     * mode with new firmware shows the update image.
     */
    public void refreshWristIcon() {
        int resid = R.drawable.homescreen_dis;

        if (AppManager.getInstance().getWristband() != null) {
            if (AppManager.getInstance().isConnected()) {
                if (AppSettings.getInstance().isDfuMode()) {
                    resid = R.drawable.homescreen_dfu;
                } else {
                    resid = R.drawable.homescreen_con;
                }

                // a pending firmware update overrides the connection state icon
                if (AppContexts.getInstance().getNewFirmware() != null)
                    resid = R.drawable.homescreen_upd;
            }
        } else {
            Log.e("FragmentMain2", "Can't get wristband object!");
        }

        // Without an attached activity the view may be gone, so the image is skipped, but the next
        // refresh is still scheduled below.
        if (getActivity() != null) {
            wb_button.setImageResource(resid);
            wb_button.requestLayout();
        }
        // Dropping any pending refresh before posting keeps a single refresh pending. Calls from
        // onResume, onFirmwareChecked and the task itself therefore do not stack into several
        // loops.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(refreshTask, 3000);
    }

    @Override
    public boolean onBackPressed() {
        // Back on the home screen closes the whole activity, and returning true marks the press as
        // handled.
        getActivity().finish();
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onFirmwareChecked() {
        // Only a non-null new firmware triggers a redraw; a check that finds nothing leaves the
        // icon to the regular loop.
        FirmwareInfo newFirmware = AppContexts.getInstance().getNewFirmware();

        if (newFirmware != null) {
            Log.v("FragmentMain2", "Available new FirmWare: " + newFirmware.getVersion());

            // The redraw is posted to the UI thread because refreshWristIcon changes a view; it is
            // skipped if the fragment is detached.
            if (getActivity() != null) getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    refreshWristIcon();
                }
            });
        }
    }

    @Override
    public void onPageSelected(int pageId) {
        // Page 108 is the id goSleep also opens. When sleep is unsupported, the user is offered a
        // firmware update instead of the page.
        if (pageId == 108 && !DeviceStatus.isSleepSupported()) {
            ConfirmDialogHelper.create(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface di, int i) {
                    // Confirming does nothing unless both a wristband and new firmware exist. The
                    // update screen opens only after the updating dialog is dismissed, and only if
                    // the fragment is still attached.
                    if (AppManager.getInstance().getWristband() != null && AppContexts.getInstance().getNewFirmware() != null) {
                        DialogFirmareUpdating.newInstance().show2(getActivity())
                                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface dialog) {
                                        if (getActivity() != null)
                                            openFirmwareUpdate();
                                    }
                                });
                    }
                }
            }, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface di, int i) {
                    di.cancel();
                }
            }).show(getFragmentManager(), "updateFirmware");
        } else {
            navigator.showScreen(pageId, null);
        }
    }

    private void openFirmwareUpdate() {
        // The host activity must be a MainActivity, or this cast throws.
        if (getActivity() != null)
            ((MainActivity) getActivity()).showScreen(113, null);
    }
}
