/*
 * Runs the main screen: a toolbar, five slide pagers that each open their own screen when
 * selected, and a wristband button whose icon tracks the device state. onViewCreated binds the
 * views, builds a Handler and a refresh task, registers as the firmware listener and sets up the
 * pagers. From onResume, updateWristbandIcon redraws the icon and reposts itself every three
 * seconds until onPause clears the Handler. A firmware notice redraws the icon at once. Selecting
 * screen 108 without sleep support asks before starting a firmware update.
 */
package com.syraren.healbegobe.ui.fragments;

import android.content.DialogInterface;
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
import com.syraren.healbegobe.system.MainActivity;
import com.syraren.healbegobe.ui.dialogs.DialogFirmareUpdating;
import com.syraren.healbegobe.ui.slideitems.EnergyItemInfoView;
import com.syraren.healbegobe.ui.slideitems.EnergyItemPageView;
import com.syraren.healbegobe.ui.slideitems.HeartItemInfoView;
import com.syraren.healbegobe.ui.slideitems.HeartItemPageView;
import com.syraren.healbegobe.ui.slideitems.NightItemInfoView;
import com.syraren.healbegobe.ui.slideitems.NightItemPageView;
import com.syraren.healbegobe.ui.slideitems.StressItemInfoView;
import com.syraren.healbegobe.ui.slideitems.StressItemPageView;
import com.syraren.healbegobe.ui.widgets.SlideItemPager;

import unnamed.ConfirmDialogHelper;
import unnamed.BaseFragment;
import unnamed.ToolbarLongClickListener;
import unnamed.AppManager;
import unnamed.FirmwareListener;
import unnamed.AppSettings;
import unnamed.AppContexts;
import unnamed.FirmwareInfo;
import unnamed.DeviceStatus;

public class FragmentMain extends BaseFragment implements SlideItemPager.PageSelectedListener, FirmwareListener {
    @InjectView(R.id.toolbar)
    Toolbar toolbar;

    /**
     * The task posted on handler reruns updateWristbandIcon; both are created in onViewCreated and
     * used from onResume on.
     */
    Runnable refreshTask;
    Handler handler;

    @InjectView(R.id.main_energy_pager)
    SlideItemPager energyPager;
    @InjectView(R.id.main_water_pager)
    SlideItemPager waterPager;
    @InjectView(R.id.main_heart_pager)
    SlideItemPager heartPager;
    @InjectView(R.id.main_sleep_pager)
    SlideItemPager sleepPager;
    @InjectView(R.id.main_stress_pager)
    SlideItemPager stressPager;

    @InjectView(R.id.wb_button)
    ImageView wb_button;


    @OnClick(R.id.wb_button) void wb_click() {
        navigator.showScreen(112, null);
    }

    @OnClick(R.id.pf_button) void pf_click() {
        navigator.showScreen(110, null);
    }

    @OnClick(R.id.su_button)
    void su_click() {
        navigator.showScreen(117, null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_main, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Log.d("FragmentMain", "created");

        ButterKnife.inject(this, view);
        // The Handler is built on the thread that runs onViewCreated, so the refresh task runs on
        // that thread too.
        handler = new Handler();
        refreshTask = new Runnable() {
            @Override
            public void run() {
                updateWristbandIcon();
            }
        };
        AppManager.getInstance().setFirmwareListener(this);

        toolbar.setLogo(R.drawable.icon_syraren);
        toolbar.setOnLongClickListener(new ToolbarLongClickListener(getFragmentManager()));
        
        setupPagers();
    }

    @Override
    public void onResume() {
        super.onResume();
        updateWristbandIcon();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Drops the pending refresh, so the icon loop stops while the fragment is not resumed.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onStop() {
        super.onStop();

        // Returns every pager to its first item and hides the shared overlay, so the screen
        // reopens on the first items.
        energyPager.setCurrentItem(0);
        waterPager.setCurrentItem(0);
        sleepPager.setCurrentItem(0);
        heartPager.setCurrentItem(0);
        stressPager.setCurrentItem(0);

        overlayView.setAlpha(0.0f);
    }

    public void updateWristbandIcon() {
        // Later checks override earlier ones. No wristband or no connection keeps wr_no, connected
        // gives green, busy gives yellow, and an available firmware gives wr_fw_update over both.
        int iconRes = R.drawable.wr_no;

        if (AppManager.getInstance().getWristband() != null) {
           if (AppManager.getInstance().isConnected()) {
               iconRes = R.drawable.wr_usb_green;
               if (AppSettings.getInstance().isBusy())
                   iconRes = R.drawable.wr_usb_yellow;

               FirmwareInfo firmwareInfo = AppContexts.getInstance().getAvailableFirmware();
               if (firmwareInfo != null)
                   iconRes = R.drawable.wr_fw_update;
           }
        } else Log.e("FragmentMain", "Can't get wristband object!");

        // The image is skipped while detached, but the refresh is still rescheduled below.
        if(getActivity() != null) {
            wb_button.setImageResource(iconRes);
            wb_button.requestLayout();
        }

        // Removing first keeps at most one refresh pending, even when onResume and
        // onFirmwareAvailable both call in.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(refreshTask, 3000);
    }

    private void setupPagers() {
        // Each pager gets this fragment as its listener, with the screen it opens, and all of them
        // share overlayView. The water and sleep pagers take their screen and views from
        // DeviceStatus.
        energyPager.setListener(this, 102);
        energyPager.setup(overlayView, getResources().getColor(R.color.energy_page),
                new EnergyItemPageView(getActivity()),
                new EnergyItemInfoView(getActivity()));

        waterPager.setListener(this, DeviceStatus.getWaterScreen());
        waterPager.setup(overlayView, getResources().getColor(R.color.water_page),
                DeviceStatus.createWaterPageView(getActivity()),
                DeviceStatus.createWaterInfoView(getActivity()));

        heartPager.setListener(this, 104);
        heartPager.setup(overlayView, getResources().getColor(R.color.heart_page),
                new HeartItemPageView(getActivity()),
                new HeartItemInfoView(getActivity()));

        sleepPager.setListener(this, DeviceStatus.getSleepScreen());
        sleepPager.setup(overlayView, getResources().getColor(R.color.sleep_page),
                new NightItemPageView(getActivity()),
                new NightItemInfoView(getActivity()));

        stressPager.setListener(this, 106);
        stressPager.setup(overlayView, getResources().getColor(R.color.stress_page),
                new StressItemPageView(getActivity()),
                new StressItemInfoView(getActivity()));
    }

    @Override
    public boolean onBackKeyPressed() {
        // Back on this screen finishes the hosting activity, and false is returned to the caller.
        getActivity().finish();
        return false;
    }

    @Override
    public void onFirmwareAvailable() {
        // The redraw goes through runOnUiThread so it touches the views on the main thread. It is
        // skipped when no firmware is listed or the fragment is detached.
        FirmwareInfo firmwareInfo = AppContexts.getInstance().getAvailableFirmware();
        if (firmwareInfo != null) {
            Log.v("FragmentMain", "Available new FirmWare: " + firmwareInfo.getVersion());
            if (getActivity() != null) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        updateWristbandIcon();
                    }
                });
                
            }
        }
    }

    private void startFirmwareUpdate() {
        // Screen 113 is opened through MainActivity directly, so the host must be a MainActivity.
        if (getActivity() != null)
            ((MainActivity)getActivity()).showScreen(113, null);
    }

    @Override
    public void onPageSelected(int screen) {
        // Screen 108 with sleep unsupported shows a confirm dialog instead of navigating; any
        // other screen opens at once.
        if (screen == 108 && !DeviceStatus.isSleepSupported())
            ConfirmDialogHelper.create(
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // Confirming does nothing without a wristband or an available
                            // firmware. Otherwise the updating dialog runs, and its dismissal
                            // starts the update if the fragment is still attached.
                            if (AppManager.getInstance().getWristband() == null)
                                return;
                            if (AppContexts.getInstance().getAvailableFirmware() != null) {
                                DialogFirmareUpdating.newInstance().show2(getActivity()).setOnDismissListener(new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface dialogInterface) {
                                        if (getActivity() != null)
                                            startFirmwareUpdate();
                                    }
                                });
                            }
                        }
                    },
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // Declining slides the sleep pager back to its first item and leaves
                            // screen 108 unopened.
                            dialog.cancel();
                            sleepPager.setCurrentItem(0, true);
                        }
                    })
                    .show(getFragmentManager(), "updateFirmware");
        else
            navigator.showScreen(screen, null);
    }
}
