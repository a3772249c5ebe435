/*
 * Drives the device search screen. showSearching clears the list and shows the progress views,
 * addDevice reveals the list as each result arrives, and onSearchStopped restores the logo and
 * offers a retry snackbar unless a device was already picked. The searching flag stops repeated
 * showSearching calls from wiping the list mid-search, and the selected flag suppresses the retry
 * offer. Device clicks go to the ConnectionListener, while retry goes to the shared callback.
 */
package com.syraren.healbegobe.connection_ui.holders;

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

import unnamed.AppContexts;
import unnamed.ConnectionHolder;
import unnamed.ConnectionListener;
import unnamed.DeviceListAdapter;
import unnamed.ar;

public class SearchingHolder extends ConnectionHolder {

	/**
	 * True between showSearching and onSearchStopped; any showSearching call in that span is
	 * ignored.
	 */
	private boolean searching = false;

    @InjectView(R.id.bluetooth_progress)
    View progress;
    @InjectView(R.id.bluetooth_device_list)
    ListView dev_list;
    @InjectView(R.id.bluetooth_warn)
    TextView warn;
    @InjectView(R.id.bluetooth_logo)
    View logo;
    @InjectView(R.id.bluetooth_near)
    View near;
    @InjectView(R.id.bluetooth_select)
    View select;
    @InjectView(R.id.bluetooth_pairing_devices)
    ImageView pairing;

    /**
     * Set when the user picks a device or by setSelected. Cleared when a new search starts or
     * through setSelected(false).
     */
    private boolean selected;
    /**
     * Holds the last retry snackbar so that dismissSnackbar can reach it; it is null until the
     * first one is shown.
     */
    private Snackbar snackbar;

    DeviceListAdapter adapter = new DeviceListAdapter(dev_list.getContext(), R.layout.main_holder_scan_list_item);
    private final View headerView;
    private final View footerView;

    public SearchingHolder(LayoutInflater inflater, final ConnectionListener listener) {
        super(inflater, listener);
        // Devices the listener already knows are listed first, but they stay only until
        // showSearching clears the adapter.
        adapter.addDevice(listener.getKnownDevices());

        // The empty header and footer views shift list positions, and the click handler has to
        // undo that shift.
        headerView = inflater.inflate(R.layout.main_holder_dummy_view, null);
        footerView = inflater.inflate(R.layout.main_holder_dummy_view, null);
        dev_list.addHeaderView(headerView);
        dev_list.addFooterView(footerView);
        dev_list.setAdapter(adapter);
        dev_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Converts the list position into an adapter index. For example, with one header a
                // click at i = 1 is device 0, and clicks on the header or footer land outside
                // 0..count-1 and are ignored.
                int position = i - dev_list.getHeaderViewsCount();
                if (position < 0 || position >= adapter.getCount())
                    return;
                // Marking the selection first keeps a later onSearchStopped from offering a retry.
                // onDeviceClicked is reported before the chosen device is passed on.
                selected = true;
                dismissSnackbar();
                listener.onDeviceClicked();
                listener.onDeviceSelected(adapter.getDevice(position));
            }
        });
    }

    public void dismissSnackbar()
    {
        if (snackbar != null && snackbar.d())
            snackbar.c();
    }

    public void showSearching() {
        if (!searching) {
            selected = false;
            searching = true;
            warn.setText(R.string.warn_bluetooth_finding_device);
            // Results from a previous search are dropped, and the list stays invisible until
            // addDevice reveals it.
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

    public void onSearchStopped() {
        searching = false;
        warn.setText(R.string.warn_bluetooth_device_not_found);
        progress.setVisibility(View.INVISIBLE);
        near.setVisibility(View.INVISIBLE);
        logo.setVisibility(View.VISIBLE);
        // A search that ends after the user picked a device shows no retry offer.
        if (!selected) {
            showRetrySnackbar();
        }
        root.invalidate();
        root.requestLayout();
    }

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
        return R.layout.main_holder_scan;
    }


    public void setSelected(boolean selected)
    {
        this.selected = selected;
    }

    void showRetrySnackbar()
    {
        if (!selected)
        {
            // The snackbar is attached to the root's parent, so the holder's root must already sit
            // inside a ViewGroup. Its retry action goes to the shared callback, not the listener.
            snackbar = Snackbar.a((ViewGroup)root.getParent(), R.string.snack_bluetooth_device_not_found, Snackbar.LENGTH_INDEFINITE)
                    .a(R.string.btn_retry, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (callback != null)
                                callback.onRetry();
                        }
                    });
            View listDialog = snackbar.a();

            // This cast requires the snackbar view to be laid out inside a FrameLayout.
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) listDialog.getLayoutParams();
            params.gravity = Gravity.BOTTOM;

            boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
            boolean hasHomeKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_HOME);
            boolean hasMenuKey = ViewConfiguration.get(AppContexts.appContext).hasPermanentMenuKey();

            if (!hasBackKey || !hasHomeKey || !hasMenuKey) {
                getNavigationBarHeight();
            }

            params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;

            listDialog.setLayoutParams(params);

            TextView txt = (TextView) listDialog.findViewById(R.id.snackbar_text);
            txt.setTextColor(Color.WHITE);

            snackbar.a(ar.getColor(root.getContext(),
                            R.color.bluetooth_notfound_snack_color));
            snackbar.b();
        }
    }



    public int getNavigationBarHeight() {
        // Looks up the platform's own navigation bar dimension by name. getIdentifier returns 0
        // when it is absent, which yields a height of 0.
        int id = App.getInstance().getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        return id > 0 ? App.getInstance().getResources().getDimensionPixelSize(id) : 0;
    }

}
