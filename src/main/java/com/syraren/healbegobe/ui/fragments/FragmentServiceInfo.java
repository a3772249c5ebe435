/*
 * Shows information about the connected wristband and the app: the device name, its firmware
 * component versions in hex, the sensor id, the MAC address and the app version name and code.
 * Everything is filled once in onViewCreated, and only when Clock reports a device; otherwise the
 * views stay as inflated and the reset button gets no listener. Tapping reset posts a task to
 * AppManager's executor that logs a "wristband_reset" event and asks the hosting MainActivity to
 * show screen 113.
 */
package com.syraren.healbegobe.ui.fragments;

import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.syraren.healbegobe.R;
import com.syraren.healbegobe.system.MainActivity;

import unnamed.Analytics;
import unnamed.AppManager;
import unnamed.BaseFragment;
import unnamed.Clock;
import unnamed.IdGenerator;

public class FragmentServiceInfo extends BaseFragment implements View.OnClickListener {

    @InjectView(R.id.tv_name)
    TextView tvName;

    @InjectView(R.id.tv_ble_version)
    TextView tvBLEVersion;

    @InjectView(R.id.tv_disp_version)
    TextView tvDispVersion;

    @InjectView(R.id.tv_api_version)
    TextView tvAPIVersion;

    @InjectView(R.id.tv_base_version)
    TextView tvBaseVersion;

    @InjectView(R.id.tv_func_version)
    TextView tvFuncVersion;

    @InjectView(R.id.tv_sensor_id)
    TextView tvSensorId;

    @InjectView(R.id.tv_mac_address)
    TextView tvMacAddress;

    @InjectView(R.id.tv_app_version)
    TextView tvAppVersion;

    @InjectView(R.id.btn_reset)
    Button btnReset;

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_service_info, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.inject(this, view);

        // With no device, no field is filled and the reset button stays inert.
        if(!Clock.getInstance().isNoDevice()) {

            int apiVersion = Clock.getInstance().getDevice().getApiVersion();
            int funcVersion = Clock.getInstance().getDevice().getFuncVersion();
            int baseVersion = Clock.getInstance().getDevice().getBaseVersion();
            int dispVersion = Clock.getInstance().getDevice().getDispVersion();
            // The BLE version comes from Clock itself, while the MAC address and the name come
            // from AppManager's device rather than Clock's.
            int bleVersion = Clock.getInstance().getBleVersion();
            String macAddress = AppManager.getInstance().getDevice().getMacAddress();
            Clock.getInstance().getDevice();
            String sid = IdGenerator.getSensorId();

            // "%8s" left-pads the hex text with spaces to 8 characters, so 0x1a2b shows as "
            // 1a2b". The func and API versions are always formatted, whereas base, display and BLE
            // show "0" for any value of 0 or less.
            String funcVersionS = String.format("%8s", Integer.toHexString(funcVersion));
            String apiVersionS = String.format("%8s", Integer.toHexString(apiVersion));
            String baseVersionS = baseVersion > 0 ? String.format("%8s", Integer.toHexString(baseVersion)) : "0";
            String dispVersionS = dispVersion > 0 ? String.format("%8s", Integer.toHexString(dispVersion)) : "0";
            String bleVersionS = bleVersion > 0 ? String.format("%8s", Integer.toHexString(bleVersion)) : "0";

            tvName.setText(AppManager.getInstance().getDevice().getName());
            tvBLEVersion.setText(bleVersionS);
            tvDispVersion.setText(dispVersionS);
            tvBaseVersion.setText(baseVersionS);
            tvFuncVersion.setText(funcVersionS);
            tvAPIVersion.setText(apiVersionS);
            tvMacAddress.setText(macAddress);
            tvSensorId.setText(sid);

            // Shows "versionName (versionCode)", for example "1.2 (34)"; any failure only prints
            // the stack trace and leaves the view unchanged.
            try {
                PackageInfo pInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
                tvAppVersion.setText(String.format("%s (%d)", pInfo.versionName, pInfo.versionCode));
            } catch (Exception e) {
                e.printStackTrace();
            }
            btnReset.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        // Compares by identity with the bound button, not by view id.
        if (v == btnReset) {
            AppManager.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    Analytics.logEvent("wristband_reset", (Bundle) null);
                    // 113: wristband reset screen
                    ((MainActivity) getActivity()).showScreen(113, null);
                }
            });
        }
    }
}
