/*
 * Scan screen for Bluetooth devices. startSearch empties the list and shows the progress and hint
 * views, addDevice appends each found device and reveals the list, and stopSearch brings back the
 * logo and, unless a device was picked, shows an indefinite snackbar whose action calls the
 * listener's onProceed. Tapping a list row marks a device as selected, closes the snackbar and
 * hands the chosen BluetoothDevice to the listener. The deviceSelected flag is shared by the row
 * handler, stopSearch and showSnackbar. The scanning flag keeps a repeated startSearch from wiping
 * a scan that is still running.
 */
package com.syraren.healbegobe.first_conn.holders;

import android.bluetooth.BluetoothDevice;
import android.graphics.Color;
import android.support.design.widget.Snackbar;
import android.view.Gravity;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.InjectView;

import com.syraren.healbegobe.R;
import com.syraren.healbegobe.system.App;

import unnamed.ar;
import unnamed.AppContexts;
import unnamed.DeviceListAdapter;
import unnamed.BaseHolder;
import unnamed.HolderListener;

public class SearchingHolder extends BaseHolder {
    @InjectView(R.id.progress)
    View progress;

    @InjectView(R.id.dev_list)
    ListView dev_list;

    @InjectView(R.id.txt_warn)
    TextView warn;

    @InjectView(R.id.img_logo)
    View logo;

    @InjectView(R.id.warn_near)
    View near;

    @InjectView(R.id.warn_select)
    View select;

    @InjectView(R.id.img_pairing)
    ImageView pairing;

    /**
     * Holds the found devices; its count excludes the header and footer rows.
     */
    DeviceListAdapter adapter;
    /**
     * Set by a row tap or setDeviceSelected and cleared by startSearch; while it is true, no
     * snackbar is shown.
     */
    private boolean deviceSelected;
    /**
     * True from startSearch until stopSearch; a second startSearch in between has no effect.
     */
    private boolean scanning = false;
    /**
     * Last snackbar built by showSnackbar, kept so dismissSnackbar can close it; it is null until
     * the first one is shown.
     */
    private Snackbar snackbar;

    private final View headerView;
    private final View footerView;

    public SearchingHolder(LayoutInflater inflater, final HolderListener listener) {
        super(inflater, listener);
        // Two separate inflations are needed because one view cannot be added to the list twice.
        headerView = inflater.inflate(R.layout.list_head, null);
        footerView = inflater.inflate(R.layout.list_head, null);

        // Header and footer are added before setAdapter, which older Android versions require.
        dev_list.addHeaderView(headerView);
        dev_list.addFooterView(footerView);
        adapter = new DeviceListAdapter(dev_list.getContext(), android.R.layout.simple_list_item_1);
        dev_list.setAdapter(adapter);
        dev_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Row positions include the header. With one header, a tap at position 1 gives
                // index 0, while taps on the header (index -1) or the footer (index equal to the
                // count) fall outside the range and are ignored.
                int index = position - dev_list.getHeaderViewsCount();
                if (index < 0 || index >= adapter.getCount()) return;
                deviceSelected = true;
                dismissSnackbar();
                // The click is reported before the device, so the listener learns of the tap
                // before it gets the selection.
                listener.onListItemClicked();
                listener.onDeviceSelected(adapter.getDevice(index));
            }
        });
    }

    /**
     * Does nothing when no snackbar has been created yet.
     */
    public void dismissSnackbar() {
        if (snackbar != null && snackbar.d()) snackbar.c();
    }

    /**
     * Resets the selection and the list for a new scan. The list stays invisible and the pairing
     * image stays shown until addDevice reports the first device.
     */
    public void startSearch() {
        if(!scanning) {
            deviceSelected = false;
            scanning = true;
            warn.setText(R.string.colecting);
            adapter.clear();
            dev_list.invalidate();
            dev_list.setVisibility(View.INVISIBLE);
            progress.setVisibility(View.VISIBLE);
            near.setVisibility(View.VISIBLE);
            select.setVisibility(View.INVISIBLE);
            logo.setVisibility(View.INVISIBLE);
            pairing.setVisibility(View.VISIBLE);
            root.invalidate();
            root.requestLayout();
        }
    }

    /**
     * This runs even if no scan was started. The list and the select hint keep whatever state
     * addDevice left, so found devices can still be picked after the scan ends.
     */
    public void stopSearch() {
        scanning = false;
        warn.setText(R.string.are_you_sure);
        progress.setVisibility(View.INVISIBLE);
        near.setVisibility(View.INVISIBLE);
        logo.setVisibility(View.VISIBLE);

        // The user is prompted only if they did not choose a device during the scan.
        if (!deviceSelected) showSnackbar();

        root.invalidate();
        root.requestLayout();
    }

    /**
     * Each call shows the list and the select hint and hides the pairing image, so the first
     * device found switches the screen from waiting to choosing.
     */
    public void addDevice(BluetoothDevice device) {
        dev_list.setVisibility(View.VISIBLE);
        pairing.setVisibility(View.INVISIBLE);
        select.setVisibility(View.VISIBLE);
        adapter.addDevice(device);
        root.invalidate();
        root.requestLayout();

        dev_list.invalidate();
        dev_list.requestLayout();
    }

    public int getDeviceCount() {
        return adapter.getCount();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.holder_searching;
    }

    /**
     * Lets the owner suppress the snackbar or allow it again without a row tap.
     */
    public void setDeviceSelected(boolean deviceSelected) {
        this.deviceSelected = deviceSelected;
    }

    /**
     * The flag is checked again because this can be called directly. The snackbar is attached to
     * root's parent, cast to ViewGroup, so root must sit in a parent ViewGroup when this runs.
     */
    void showSnackbar() {
        if (deviceSelected) return;
        snackbar = Snackbar.make((ViewGroup)root.getParent(), R.string.hurry_up, Snackbar.LENGTH_INDEFINITE)
                .setAction(R.string.proceed, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) listener.onProceed();
                    }
                });

        View snackbarView = snackbar.getView();
        // The cast requires the snackbar view's layout params to be FrameLayout.LayoutParams.
        FrameLayout.LayoutParams layoutParams = ((FrameLayout.LayoutParams) snackbarView.getLayoutParams());
        layoutParams.gravity = Gravity.BOTTOM;

        boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
        boolean hasHomeKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_HOME);
        boolean hasMenuKey = ViewConfiguration.get(AppContexts.appContext).hasPermanentMenuKey();

        // the navigation bar height is looked up but not applied
        if (!hasBackKey || !hasHomeKey || !hasMenuKey) {
            getNavigationBarHeight();
        }

        // This replaces the gravity set above, so the snackbar ends up at the bottom and centred
        // horizontally.
        layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        snackbarView.setLayoutParams(layoutParams);
        TextView tv = (TextView) snackbarView.findViewById(R.id.snackbar_text);
        tv.setTextColor(Color.WHITE);
        snackbar.a(ar.getColor(root.getContext(), R.color.hurry_up_snackbar));
        snackbar.b();
    }

    /**
     * Looks up the system dimension navigation_bar_height by name in the android package.
     * getIdentifier returns 0 when no such resource exists, and the method then returns 0 pixels.
     */
    public int getNavigationBarHeight() {
        int result = 0;
        int resourceId = App.getInstance().getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = App.getInstance().getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

}
