/*
 * Drives the wristband status screen: the band's name, connection, battery, fitting and firmware
 * state, plus buttons to connect or disconnect, rename the band, change its PIN, and a banner with
 * a link. Views are bound in onViewCreated. onStart registers with EventBus and calls refreshUi,
 * which, while the fragment is visible, updates each status section and reschedules itself every
 * three seconds until onStop clears the handlers. Device events and EventBus events also call
 * refreshUi. After onResume the banner is animated in unless the "closed2" flag in the "banner"
 * preferences is set, and hideBanner's end callback sets that flag.
 */
package com.syraren.healbegobe.ui.fragments;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.BounceInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.facebook.rebound.SimpleSpringListener;
import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringSystem;
import com.syraren.healbegobe.R;
import com.syraren.healbegobe.services.UploadLogIntentService;
import com.syraren.healbegobe.system.App;
import com.syraren.healbegobe.system.MainActivity;
import com.syraren.healbegobe.ui.dialogs.DialogNewPin;

import de.greenrobot.event.EventBus;

import java.util.Map;

import rx.observers.EmptyObserver;

import timber.log.Timber;

import unnamed.DataScope;
import unnamed.FirmwareUpdateChecker;
import unnamed.BaseFragment;
import unnamed.WristbandImageLoader;
import unnamed.FeatureFlags;
import unnamed.EventListener;
import unnamed.AppManager;
import unnamed.DaySyncEvent;
import unnamed.StatsChangedEvent;
import unnamed.Clock;
import unnamed.AppSettings;
import unnamed.Wristband;
import unnamed.AppContexts;
import unnamed.Analytics;

/**
 * Acts as the OnClickListener for the buttons wired in onViewCreated, and as an EventListener so
 * onDeviceEvent receives device event ids. The periodic refresh, the animations and the click
 * handlers share state through the connecting flag, the tags on btnConnect and ivBattery, and the
 * two handlers.
 */
public class FragmentWristband extends BaseFragment implements
        View.OnClickListener,
        EventListener {

    /**
     * ButterKnife.inject assigns the annotated view fields in onViewCreated, so they are null
     * before that and must not be used from onCreateView.
     */
    @InjectView(R.id.btnClose)
    View btnClose;

    @InjectView(R.id.llBandContainer)
    LinearLayout llBandContainer;

    @InjectView(R.id.header)
    View header;

    @InjectView(R.id.tvSyrarenName)
    TextView tvSyrarenName;

    @InjectView(R.id.etSyrarenName)
    EditText etSyrarenName;

    @InjectView(R.id.btnSyrarenRename)
    Button btnSyrarenRename;

    @InjectView(R.id.btnShowHelp)
    View btnShowHelp;

    @InjectView(R.id.btnUpdate)
    View btnUpdate;

    @InjectView(R.id.btnChangePin)
    View btnChangePin;

    @InjectView(R.id.btnServiceInfo)
    View btnServiceInfo;

    @InjectView(R.id.tvUpdateStatus)
    TextView tvUpdateStatus;

    @InjectView(R.id.ivBattery)
    ImageView ivBattery;

    @InjectView(R.id.tvBattery)
    TextView tvBattery;

    @InjectView(R.id.tvBluetooth)
    TextView tvBluetooth;

    @InjectView(R.id.btnConnect)
    TextView btnConnect;

    @InjectView(R.id.tvFitted)
    TextView tvFitted;

    @InjectView(R.id.bandIsTakenOff)
    View bandIsTakenOff;

    @InjectView(R.id.version)
    TextView version;

    @InjectView(R.id.wb_pic)
    ImageView wb_pic;

    @InjectView(R.id.bottom_pan)
    View bottom_pan;

    @InjectView(R.id.scroll)
    View scroll;

    @InjectView(R.id.banner)
    View banner;

    @InjectView(R.id.band)
    View band;

    @InjectView(R.id.band_body)
    View band_body;

    /**
     * Set when the user starts the connect flow. It is cleared when a connection is seen, in
     * onStart, or when Bluetooth enabling is refused. While it is true, updateConnectState leaves
     * the connection labels and pulse alone.
     */
    private boolean connecting;

    /**
     * Carries only refreshRunnable, so removeCallbacksAndMessages(null) on it cancels the next
     * periodic refresh without touching the battery icon cycle.
     */
    private final Handler refreshHandler = new Handler();

    /**
     * Carries only the charging icon cycle posted by updateBatteryState; onStop clears it so the
     * cycle stops with the fragment.
     */
    private final Handler batteryHandler = new Handler();

    /**
     * refreshUi posts this runnable and it calls refreshUi back, which makes refreshing a
     * self-renewing three-second loop.
     */
    private Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {

            refreshUi();
        }
    };

    /**
     * Zero when the device reports all three hardware keys, otherwise the value from
     * getNavigationBarHeight. It is used as the height of bottom_pan and as the scroll view's
     * bottom padding after the banner hides.
     */
    private int navBarHeight;

    /**
     * Private preferences file "banner". Once its "closed2" key is true, onResume no longer
     * schedules the banner.
     */
    private SharedPreferences bannerPrefs;

    /**
     * Created once in onViewCreated and reused for every write; apply saves in the background
     * without blocking the UI thread.
     */
    private SharedPreferences.Editor bannerPrefsEditor;

    /**
     * Handles a tap on the 'more' view. It hides the banner first, whose end callback persists the
     * closed flag. It then opens the more_url string in an ACTION_VIEW intent, so whichever app
     * handles that URI is started.
     */
    @OnClick(R.id.more)
    void more() {

        hideBanner();
        String url = getActivity().getString(R.string.more_url);
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(url));
        getActivity().startActivity(i);
    }


    /**
     * Reveals the banner by scaling it vertically from zero to full height over 500 ms.
     */
    void showBanner() {

        // Arguments: X stays at 1 and Y goes from 0 to 1. The X pivot is the banner's own left
        // edge and the Y pivot is the parent's bottom edge (1.0 of parent height), so the banner
        // grows upwards from the bottom of its parent.
        final Animation scale =
                new ScaleAnimation(1, 1, 0, 1, Animation.RELATIVE_TO_SELF,
                        0, Animation.RELATIVE_TO_PARENT, 1);

        scale.setFillAfter(true);
        scale.setDuration(500);

        // The listener below is attached only when analytics is non-null, so making the banner
        // visible and enlarging the scroll padding depend on that.
        if (analytics != null)

            scale.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    banner.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animation animation) {

                    // Once grown, the scroll view's bottom padding becomes band_body's height plus
                    // bottom_pan's height. For example, 180 px and 48 px give 228 px of space at
                    // the end of the scrolling content.
                    scroll.setPadding(0, scroll.getPaddingTop(), 0, band_body.getHeight() + bottom_pan.getHeight());
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

        banner.startAnimation(scale);
    }

    /**
     * Shrinks the banner vertically from full height to zero over 300 ms, around the same bottom
     * pivot that showBanner uses.
     */
    void hideBanner() {

        final Animation scale =
                new ScaleAnimation(1, 1, 1, 0, Animation.RELATIVE_TO_SELF,
                        0, Animation.RELATIVE_TO_PARENT, 1);

        // View animations do not change the view's real size, so without fillAfter the banner
        // would jump back to full size once the shrink ends.
        scale.setFillAfter(true);
        scale.setDuration(300);

        // As in showBanner, the padding reset and the closed flag write in this listener only
        // happen when analytics is non-null.
        if (analytics != null)

            scale.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    banner.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animation animation) {

                        // The bottom padding drops back to navBarHeight, removing the band_body
                        // and bottom_pan space that showBanner added.
                        scroll.setPadding(0, scroll.getPaddingTop(), 0, navBarHeight);
                        // Persisting closed2 here is what stops later onResume calls from
                        // scheduling the banner again.
                        bannerPrefsEditor.putBoolean("closed2", true).apply();

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

        banner.startAnimation(scale);

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle saved) {
        return inflater.inflate(R.layout.f_wristband, container,
                false/* attach*/);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must come before anything below, since every view field is null until inject binds it.
        ButterKnife.inject(this, view);

        btnUpdate.setOnClickListener(this);
        btnChangePin.setOnClickListener(this);
        btnSyrarenRename.setOnClickListener(this);
        btnClose.setOnClickListener(this);
        btnConnect.setOnClickListener(this);
        btnShowHelp.setOnClickListener(this);
        // The banner starts GONE and becomes visible only when showBanner's animation starts.
        banner.setVisibility(View.GONE);
        banner.setOnTouchListener(new BannerTouchListener());
        showNameLabel();

        try {
            // Shows the app's own versionName next to the ver label. On NameNotFoundException it
            // only logs, and the version view keeps its layout text.
            PackageInfo pInfo =
                    getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
            String version = pInfo.versionName;
            this.version.setText(getString(R.string.ver) + ": " + version);

        } catch (PackageManager.NameNotFoundException e) {
            Timber.e(e, "can't get package info!");
        }

        // Moves the root view's top and bottom padding onto the scroll view and zeroes the root's,
        // so that padding applies inside the scrolling area instead of around it.
        scroll.setPadding(0, rootView.getPaddingTop(), 0, rootView.getPaddingBottom());
        rootView.setPadding(0, 0, 0, 0);

        boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
        boolean hasHomeKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_HOME);
        boolean hasMenuKey = ViewConfiguration.get(getActivity()).hasPermanentMenuKey();

        // The navigation bar counts as on-screen unless the device reports all three of back, home
        // and a permanent menu key. For example, a device with back and home keys but no menu key
        // counts as virtual.
        boolean isVirtual = (!(hasBackKey && hasHomeKey && hasMenuKey));

        navBarHeight = isVirtual ? getNavigationBarHeight() : 0;

        // bottom_pan reserves exactly the navigation bar height, which is zero when all hardware
        // keys are present.
        bottom_pan.getLayoutParams().height = navBarHeight;

        // onResume reads these preferences, and the fragment lifecycle runs it after
        // onViewCreated, so they are ready there.
        bannerPrefs = App.getInstance().getApplicationContext()
                .getSharedPreferences("banner", Context.MODE_PRIVATE);

        bannerPrefsEditor = bannerPrefs.edit();

    }

    /**
     * Decides whether the banner may appear for the current wristband id. A null id is allowed;
     * otherwise the two characters at indices 4 and 5 must not be "12". For example, "ABCD12EF"
     * yields "12" and returns false, while "ABCD34EF" returns true. An id shorter than six
     * characters makes substring throw StringIndexOutOfBoundsException.
     */
    boolean isWristbandIdAllowed() {

        String id = Clock.getWristbandId();
        Log.d("WristImageHelper", "id = " + id);

        if (id != null) {

            String x = id.substring(4, 6);
            Log.d("WristImageHelper", "middle = " + x);

            return !x.equals("12");
        }
        return true;
    }


    @Override
    public void onResume() {
        super.onResume();

        WristbandImageLoader.load(wb_pic);

        Log.d("banner_closed2", String.valueOf(bannerPrefs.getBoolean("closed2", false)));

        // Only while the banner has not been closed is a check scheduled 600 ms after resuming.
        // The id and the feature flag are read at that later moment, not now.
        if (!bannerPrefs.getBoolean("closed2", false))

            rootView.postDelayed(new Runnable() {
                @Override
                public void run() {

                    if (isWristbandIdAllowed() && FeatureFlags.isBannerEnabled())
                        showBanner();

                }
            }, 600);

    }

    @Override
    public void onStart() {
        super.onStart();
        // Clears any connect attempt left from before the fragment stopped, so updateConnectState
        // is not held back by it.
        connecting = false;
        // Starts the self-rescheduling refresh loop that onStop cancels.
        refreshUi();
        // Registering enables the onEventMainThread methods below. It is paired with unregister in
        // onStop, so a stopped fragment gets no bus events.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
        // Cancels the pending refresh and battery-icon runnables, so neither loop keeps running or
        // touches views after the fragment stops.
        refreshHandler.removeCallbacksAndMessages(null);
        batteryHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onClick(View v) {

        // Fetched on every click but only checked in the PIN branch.
        Wristband wristband = AppManager.getInstance().getWristband();
        switch (v.getId()) {
            // Toggles the connection: when connected it disconnects, otherwise it starts the
            // connect flow.
            case R.id.btnConnect:
                if (AppManager.getInstance().isConnected()) {
                    /* trigger disconnect flow */
                    Wristband.lastDevice = DataScope.instance.savedDevice;
                    DataScope.instance.savedDevice = null; // reset
                    if (AppManager.getInstance().isConnected()) {
                        AppManager.getInstance().disconnect(true);
                    }
                    // A one-off refresh runs 2 s later on the main looper, on top of the
                    // three-second loop.
                    new Handler(Looper.getMainLooper()).postDelayed(
                            new Runnable() {
                                @Override
                                public void run() {
                                    refreshUi();
                                }
                            }, 2000);
                } else {
                    /* trigger connect flow */
                    connectBand();
                    // Set after connectBand returns. If Bluetooth must be enabled first,
                    // onActivityResult later either continues the flow or resets this flag.
                    connecting = true;
                }
                break;
            case R.id.btnSyrarenRename:
                if (AppManager.getInstance().isConnected()) {
                    // The rename button toggles. The first tap shows the edit field; the second
                    // hides it and submits the text if it is valid. Nothing happens while
                    // disconnected.
                    if (isNameEditVisible()) {
                        showNameLabel();
                        if (isNameValid()) {
                            final String newName = etSyrarenName.getText().toString();
                            AppManager.getInstance().rename(newName, new EmptyObserver() {
                                @Override
                                public void onCompleted() {
                                    if (AppManager.getInstance().isConnected()) {
                                        AppManager.getInstance().setName(newName);
                                    }
                                    // The label refresh and the rename analytics event are posted
                                    // to the main looper and run 2 s after the rename completes.
                                    new Handler(Looper.getMainLooper())
                                            .postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    refreshUi();
                                                    Analytics.logEvent("wristband_rename",
                                                            (Bundle) null);
                                                }
                                            }, 2000);
                                }

                                // A failed rename only shows can_t_set_name; the name label was
                                // already shown again before the request started.
                                @Override
                                public void onError(Throwable e) {
                                    Toast.makeText(App.getInstance(),
                                            R.string.can_t_set_name,
                                            Toast.LENGTH_SHORT).show();
                                }
                            });
                        } else {
                            // For invalid text the edit still closes, no rename is sent and an
                            // error toast appears; isNameValid holds the rule.
                            Toast.makeText(App.getInstance(), R.string.error_name,
                                    Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        showNameEdit();
                    }
                }
                break;
            case R.id.btnClose:
                analytics.sendEvent(200);
                break;
            case R.id.btnUpdate:
                // Event 119 is sent only when AppContexts holds a firmware update object.
                if (AppContexts.getInstance().getFirmwareUpdate() != null) {
                    analytics.sendEventWithData(119, null);
                }
                break;
            case R.id.btnChangePin:
                // The PIN dialog opens only when AppManager has a wristband object; the change is
                // tracked and logged as the dialog opens.
                if (wristband != null) {
                    App.getInstance().trackEvent("Change pincode", null);
                    DialogNewPin.newInstance().showIn(getActivity());
                    Analytics.logEvent("wristband_pin_changed", (Bundle) null);
                }
        }
    }

    /**
     * Either goes straight to the wristband screen or first asks the system to turn Bluetooth on;
     * the answer to that request arrives in onActivityResult.
     */
    private void connectBand() {
        if (isBluetoothEnabled()) {
            connectWristband();
        } else {
            requestBluetoothEnable();
        }
    }

    private void requestBluetoothEnable() {
        Intent enableBtIntent =
                new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        // RESULT_FIRST_USER serves as the request code, and onActivityResult matches on that same
        // value.
        startActivityForResult(enableBtIntent, Activity.RESULT_FIRST_USER);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On RESULT_OK the connect flow continues to the wristband screen. Any other result, such
        // as the user declining, clears connecting so updateConnectState resumes, and shows a
        // no_bluetooth toast.
        if (requestCode == Activity.RESULT_FIRST_USER) {
            if (resultCode == Activity.RESULT_OK) {
                connectWristband();
            } else {
                connecting = false;
                Toast.makeText(getActivity(), R.string.no_bluetooth,
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

    private boolean isBluetoothEnabled() {
        // Returns false when detached, when the device lacks Bluetooth LE, when no
        // BluetoothManager or adapter is available, or when the adapter is off. It returns true
        // only for an enabled adapter on a BLE-capable device.
        if (getActivity() == null || !getActivity().getPackageManager()
                .hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            return false;
        }
        final BluetoothManager bluetoothManager =
                (BluetoothManager) getActivity().getSystemService(
                        Context.BLUETOOTH_SERVICE);
        if (bluetoothManager == null) {
            return false;
        }
        final BluetoothAdapter bluetoothAdapter =
                bluetoothManager.getAdapter();
        return bluetoothAdapter != null && bluetoothAdapter.isEnabled();
    }

    private void connectWristband() {
        if (getActivity() != null) {
            MainActivity mainActivity = (MainActivity) getActivity();
            // Asks the host activity to show screen 113; the cast throws ClassCastException if the
            // host is not a MainActivity.
            mainActivity.showScreen(113,
                    null);
        }
    }

    private void refreshUi() {
        // Skipped entirely when the fragment is not visible. That also ends the loop, because
        // nothing reposts the runnable until onStart or an event calls refreshUi again.
        if (isVisible()) {
            updateNameState();
            updateConnectState();
            updateBatteryState();
            updateUpdateState();
            updateChangePinState();
            updateServiceInfoState();

            updateFittedState();
            // repeat updating after a fixed interval
            refreshHandler.removeCallbacksAndMessages(null);
            // Removing first keeps at most one refresh pending, so event-triggered refreshes do
            // not stack extra loops. The next run is always 3000 ms after the latest refresh.
            refreshHandler.postDelayed(refreshRunnable, 3000);
        }
    }

    private void updateChangePinState() {
        if (AppManager.getInstance().isConnected()) {
            btnChangePin.setClickable(true);
            btnChangePin.setAlpha(1.0f);
        } else {
            btnChangePin.setClickable(false);
            btnChangePin.setAlpha(0.5f);
        }
    }

    /**
     * Shows the wristband's name when connected, otherwise not_connected. The rename button is
     * enabled only while connected, and losing the connection also closes an open name edit.
     */
    private void updateNameState() {
        String name = "";

        if (AppManager.getInstance().isConnected()) {
            name = AppManager.getInstance().getWristband().getName();
        } else {
            name = getResources().getString(R.string.not_connected);
        }

        tvSyrarenName.setText(name);
        if (AppManager.getInstance().isConnected()) {
            btnSyrarenRename.setClickable(true);
            btnSyrarenRename.setAlpha(1.0f);
        } else {
            btnSyrarenRename.setClickable(false);
            btnSyrarenRename.setAlpha(0.5f);
            if (isNameEditVisible())
                showNameLabel();
        }

        // Both long-click listeners are replaced on every refresh. A long press on the Bluetooth
        // status or on the name uploads all logs; returning false leaves the long press
        // unconsumed.
        tvBluetooth.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                UploadLogIntentService.sendAllLogs(App.getInstance());
                Toast.makeText(App.getInstance(), R.string.toast_log_uploading, Toast.LENGTH_LONG).show();
                return false;
            }
        });

        tvSyrarenName.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                UploadLogIntentService.sendAllLogs(App.getInstance());
                Toast.makeText(App.getInstance(), R.string.toast_log_uploading, Toast.LENGTH_LONG).show();
                return false;
            }
        });
    }

    /**
     * Sets the fitting label and shows or hides the bandIsTakenOff panel. A height of zero stands
     * for hidden, so each branch animates only on a change. Not fitted hides the panel, fitted and
     * charging shows it, and fitted and not charging hides it. Disconnected or demo mode shows
     * status_none and hides it.
     */
    private void updateFittedState() {
        if (AppManager.getInstance().isConnected() && !AppSettings.isDemoMode()) {

            if (!AppSettings.getInstance().isFitted()) {
                tvFitted.setText(R.string.off_cradle);
                if (bandIsTakenOff.getHeight() != 0)
                    hideTakenOffBand();
            } else {
                boolean onWrist = !AppSettings.getInstance().isCharging();

                tvFitted.setText(R.string._onWrist);
                if (!onWrist && bandIsTakenOff.getHeight() == 0)
                    showTakenOffBand();
                else if (onWrist && bandIsTakenOff.getHeight() != 0)
                    hideTakenOffBand();
            }
        } else {
            tvFitted.setText(R.string.status_none);
            if (bandIsTakenOff.getHeight() != 0)
                hideTakenOffBand();
        }
    }

    private void showTakenOffBand() {
        showBandView(bandIsTakenOff, llBandContainer);
    }

    private void hideTakenOffBand() {
        hideBandView(bandIsTakenOff);
    }

    /**
     * Updates the connection labels. While disconnected and idle it also pulses btnConnect and
     * marks it busy with a tag. When the pulse ends, the tag is cleared and this method runs
     * again, so the pulse repeats about once a second (250 ms + 750 ms). It stops once the device
     * connects, a connect attempt starts, or the fragment is not visible.
     */
    private void updateConnectState() {
        if (isVisible()) {
            if (AppManager.getInstance().isConnected()) {
                tvBluetooth.setText(R.string.syraren_connected);
                btnConnect.setText(R.string.disconnect);
                // A live connection ends any connect attempt.
                connecting = false;
            } else if (connecting || btnConnect.getTag() != null) {
                // do not update, busy
            } else {
                tvBluetooth.setText(R.string.syraren_disconnected);
                btnConnect.setText(R.string.connect);

                // The tag blocks re-entry from refreshUi while the pulse runs; only the scaleDown
                // end listener clears it.
                btnConnect.setTag("busy");

                // The pulse scales up from 1 to 1.2 on both axes over 250 ms, then bounces back to
                // 1 over 750 ms.
                ObjectAnimator scaleXUp =
                        ObjectAnimator.ofFloat(btnConnect, "scaleX", 1f, 1.2f);
                scaleXUp.setDuration(250);
                ObjectAnimator scaleYUp =
                        ObjectAnimator.ofFloat(btnConnect, "scaleY", 1f, 1.2f);
                scaleYUp.setDuration(250);

                final AnimatorSet scaleUp = new AnimatorSet();
                scaleUp.play(scaleXUp).with(scaleYUp);

                ObjectAnimator scaleXDown =
                        ObjectAnimator.ofFloat(btnConnect, "scaleX", 1.2f, 1f);
                scaleXDown.setDuration(750);
                scaleXDown.setInterpolator(new BounceInterpolator());
                ObjectAnimator scaleYDown =
                        ObjectAnimator.ofFloat(btnConnect, "scaleY", 1.2f, 1f);
                scaleYDown.setDuration(750);
                scaleYDown.setInterpolator(new BounceInterpolator());

                final AnimatorSet scaleDown = new AnimatorSet();
                scaleDown.play(scaleXDown).with(scaleYDown);

                // Chaining through the end listener makes the bounce start only after the grow
                // finishes.
                scaleUp.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        scaleDown.start();
                    }
                });
                scaleDown.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        btnConnect.setTag(null);
                        updateConnectState();
                    }
                });

                scaleUp.start();
            }
        }
    }

    private void updateUpdateState() {
        btnUpdate.setVisibility(View.VISIBLE);

        // && binds tighter than ||. The button is disabled when neither a stored update nor the
        // checker reports one, or when disconnected. For example, a connected band whose checker
        // reports an update gets an enabled button even if no stored update exists.
        if (AppContexts.getInstance().getFirmwareUpdate() == null && !FirmwareUpdateChecker.getInstance().isUpdateAvailable() || !AppManager.getInstance()
                .isConnected()) {
            tvUpdateStatus.setText(R.string.firmware_update);
            btnUpdate.setClickable(false);
            btnUpdate.setAlpha(0.5f);
        } else {
            tvUpdateStatus.setText(R.string.firmware_update_alert);
            btnUpdate.setClickable(true);
            btnUpdate.setAlpha(1.0f);
        }
    }

    /**
     * While charging, cycles the icon through four images once a second, using ivBattery's tag (1
     * to 4) as the step and reposting through updateBatteryState. Otherwise it shows the level as
     * text and picks an icon by range.
     */
    private void updateBatteryState() {
        boolean isCharging = AppSettings.getInstance().isCharging();

        // The tag starts at 1 with the full image, so the runnable's unboxing cast has a value to
        // read.
        if (ivBattery.getTag() == null) {
            ivBattery.setTag(1);
            ivBattery.setImageResource(R.drawable.battery_full);
        }
        if (isCharging) {
            tvBattery.setText(R.string.charging);
            Runnable batteryRunnable = new Runnable() {
                @Override
                public void run() {
                    // Each step shows the next image and advances the tag: 1 shows battery_low and
                    // becomes 2, 2 shows half, 3 shows full_plain, and 4 shows full and wraps to
                    // 1.
                    switch ((int)ivBattery.getTag()) {
                        case 1:
                            ivBattery.setImageResource(R.drawable.battery_low);
                            ivBattery.setTag(2);
                            break;
                        case 2:
                            ivBattery.setImageResource(R.drawable.battery_half);
                            ivBattery.setTag(3);
                            break;
                        case 3:
                            ivBattery.setImageResource(R.drawable.battery_full_plain);
                            ivBattery.setTag(4);
                            break;
                        case 4:
                            ivBattery.setImageResource(R.drawable.battery_full);
                            ivBattery.setTag(1);
                            break;
                    }
                    // Calling back into updateBatteryState re-reads the charging state, so the
                    // cycle stops by itself once charging ends.
                    updateBatteryState();
                }
            };
            // Removing first leaves at most one pending step even when refreshUi also calls this
            // method.
            batteryHandler.removeCallbacksAndMessages(null);
            batteryHandler.postDelayed(batteryRunnable, 1000);
        } else {
            int batteryLevel = AppSettings.getInstance().getBatteryLevel();

            String fText = getString(R.string.txt_battery);
            tvBattery.setText(String.format(fText, batteryLevel));

            // Ranges: 75 and up shows full, 50 to 74 full_plain, 25 to 49 half, and 0 to 24 low. A
            // negative level shows low, with status_none replacing the formatted text. For
            // example, a level of 60 shows full_plain.
            if (batteryLevel >= 75) {
                ivBattery.setImageResource(R.drawable.battery_full);
            } else if (batteryLevel >= 50) {
                ivBattery.setImageResource(R.drawable.battery_full_plain);
            } else if (batteryLevel >= 25) {
                ivBattery.setImageResource(R.drawable.battery_half);
            } else if (batteryLevel >= 0) {
                ivBattery.setImageResource(R.drawable.battery_low);
            } else {
                ivBattery.setImageResource(R.drawable.battery_low);
                tvBattery.setText(R.string.status_none);
            }
        }
    }

    private void updateServiceInfoState() {

        // The listener is replaced on each refresh and sends event 114 with no data.
        // setOnClickListener makes a view clickable, which is why clickability is set after it.
        btnServiceInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                analytics.sendEventWithData(114, null);

            }
        });

        if (AppManager.getInstance().isConnected()) {
            btnServiceInfo.setClickable(true);
            btnServiceInfo.setAlpha(1.0f);
        } else {
            btnServiceInfo.setClickable(false);
            btnServiceInfo.setAlpha(0.5f);
        }
    }

    private void showNameLabel() {
        tvSyrarenName.setVisibility(View.VISIBLE);
        etSyrarenName.setVisibility(View.GONE);
        btnSyrarenRename.setText(R.string.rename);
    }

    /**
     * Switches to editing: the field is seeded with the label's current text and the button reads
     * done.
     */
    private void showNameEdit() {
        tvSyrarenName.setVisibility(View.GONE);
        etSyrarenName.setVisibility(View.VISIBLE);
        etSyrarenName.setText(tvSyrarenName.getText().toString());
        btnSyrarenRename.setText(R.string.done);
    }

    private boolean isNameEditVisible() {
        return etSyrarenName.getVisibility() == View.VISIBLE;
    }

    private boolean isNameValid() {
        // matches needs the whole text to fit: a letter or digit, then 2 to 15 letters, digits,
        // whitespace, hyphens, underscores or apostrophes, so 3 to 16 characters in all. "Band 1"
        // passes; "ab" is too short, and " ab" fails for starting with a space.
        return etSyrarenName.getText().toString()
                .matches("([0-9a-zA-Z])([0-9a-zA-Z\\s\\-_']{2,15})");
    }

    /**
     * Each of the three handled ids, which the log lines name as wristband state, take-off and
     * firmware availability changes, triggers a full refresh. Other ids are ignored.
     */
    @Override
    public void onDeviceEvent(int eventId, Object eventData,
            Map<String, Object> addInfo) {
        switch (eventId) {
            case 110:
                Timber.d("Wristband state changed.");
                refreshUi();
                break;
            case 111:
                Timber.d("Wristband takeoff changed.");
                refreshUi();
                break;
            case 2147483644:
                Timber.d("Firmware availability changed.");
                refreshUi();
                break;
        }
    }

    /**
     * Returns true, consuming back, only when it closed an open name edit; otherwise it returns
     * false.
     */
    @Override
    public boolean onBackPressed() {
        boolean handle = false;
        if (isNameEditVisible()) {
            showNameLabel();
            handle = true;
        }
        return handle;
    }

    /**
     * EventBus calls onEventMainThread methods on the main thread, so these refreshes can touch
     * views directly.
     */
    public void onEventMainThread(DaySyncEvent event) {
        refreshUi();
    }

    public void onEventMainThread(StatsChangedEvent event) {
        refreshUi();
    }

    /**
     * Makes the view visible and measures it with a width of at most its parent's content width
     * and an unbounded height. It then animates the layout height from zero to that measured
     * height. For example, a parent 400 px wide with 16 px padding on each side allows up to 368
     * px.
     */
    public static void showBandView(final View onTakenView, final LinearLayout llBandContainer) {
        onTakenView.setVisibility(View.VISIBLE);

        View contentView = (View) onTakenView.getParent();

        onTakenView.measure(View.MeasureSpec.makeMeasureSpec(contentView.getMeasuredWidth() - contentView.getPaddingLeft() - contentView.getPaddingRight(), View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

        animateBandHeight(onTakenView, 0, onTakenView.getMeasuredHeight());
    }

    /**
     * Animates the view's height from its current value to zero and sets it GONE from the spring's
     * end-state callback.
     */
    public static void hideBandView(final View onTakenView) {
        Spring scaleSpring = animateBandHeight(onTakenView, onTakenView.getHeight(), 0);
        scaleSpring.addListener(new SimpleSpringListener() {
            @Override
            public void onSpringEndStateChange(Spring spring) {
                onTakenView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Builds a spring on a new SpringSystem that writes its current value into the view's layout
     * height on each update. Setting the current value and then the end value starts the motion.
     * The spring is returned so callers can add listeners.
     */
    public static Spring animateBandHeight(final View view, int fromHeight, int toHeight) {
        Spring mFancyScaler = SpringSystem.create().createSpring();
        mFancyScaler.setVelocity(50);
        mFancyScaler.addListener(new SimpleSpringListener() {
            @Override
            public void onSpringUpdate(Spring spring) {
                // The cast truncates, so a spring value of 37.8 becomes a 37-pixel height.
                int value = (int) spring.getCurrentValue();

                ViewGroup.LayoutParams lp = view.getLayoutParams();
                lp.height = value;
                view.setLayoutParams(lp);
            }
        });

        mFancyScaler.setCurrentValue(fromHeight);
        mFancyScaler.setEndValue(toHeight);

        return mFancyScaler;
    }

    public enum SwipeDirection {
        LR, RL, TB, BT, None, Click
    }


    /**
     * Tracks a vertical drag on the banner from its first touch point and hides the banner on a
     * downward drag.
     */
    public class BannerTouchListener implements View.OnTouchListener {

        private float downX, downY, moveX, moveY;

        private SwipeDirection swipeDirection = SwipeDirection.None;

        @Override
        public boolean onTouch(View v, MotionEvent event) {

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:

                    // Each gesture starts from its own down point with no direction.
                    downX = event.getX();
                    downY = event.getY();

                    swipeDirection = SwipeDirection.None;
                    break;

                case MotionEvent.ACTION_UP:
                    break;

                case MotionEvent.ACTION_MOVE:

                    moveX = event.getX();
                    moveY = event.getY();
                    // Distances are down minus current, so a negative distY means the finger moved
                    // down. For example, down at y=100 and a move at y=115 give distY -15, past
                    // the 10 px threshold, so it counts as TB and hides the banner. Every further
                    // move past the threshold calls hideBanner again. An upward drag records BT
                    // only when the finger also moved left.
                    float distX = downX - moveX;
                    float distY = downY - moveY;
                    if (Math.abs(distY) > 10)
                        if (distY < 0) {
                            swipeDirection = SwipeDirection.TB;

                            hideBanner();

                        } else if (distX > 0) {
                            swipeDirection = SwipeDirection.BT;

                        }
                    break;
            }
            // Returning true consumes every event, which keeps ACTION_MOVE events coming to this
            // listener after ACTION_DOWN.
            return true;
        }
    }

}
