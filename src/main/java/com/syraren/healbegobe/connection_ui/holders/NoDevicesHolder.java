/*
 * Shows the screen used when no device was found to set up. The constructor fills a warning
 * message with the connection listener's device name, and the two buttons forward to the shared
 * callback as onDone or onSkip.
 */
package com.syraren.healbegobe.connection_ui.holders;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;

import com.syraren.healbegobe.R;

import unnamed.ConnectionHolder;
import unnamed.ConnectionListener;

public class NoDevicesHolder extends ConnectionHolder
{

    @InjectView(R.id.no_devices_another)
    View another;
    @InjectView(R.id.bluetooth_warn)
    TextView warn;

    public NoDevicesHolder(LayoutInflater inflater, ConnectionListener listener)
    {
        super(inflater, listener);
        String bername = listener.getDeviceName();
        // TextUtils.isEmpty covers both null and empty names. Either falls back to a fixed
        // default, so the message always has a name to insert.
        if (TextUtils.isEmpty(bername))
        {
            bername = "GoBe";
            another.setVisibility(View.GONE);
        }
        else
        {
            another.setVisibility(View.GONE);
        }
        warn.setText(warn.getContext().getString(R.string.warn_bluetooth_no_devices_to_setup, bername));
    }

    @Override
    protected int getLayoutId()
    {
        return R.layout.main_holder_scan2;
    }


    @OnClick(R.id.btn_lay)
    void done()
    {
        if (callback != null)
            callback.onDone();
    }

    @OnClick(R.id.btn_lay_skip)
    void skip()
    {
        if (callback != null)
            callback.onSkip();
    }
}
