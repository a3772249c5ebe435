/*
 * Gives typed access to the fifteen views of activity_service_info below its LinearLayout root.
 * These are the app bar and toolbar, a scroll view with its content, TextViews for the serial
 * number, firmware parts, MAC address, sensor API and connection status, an erase group with its
 * button, and a send-logs button. inflate builds the layout and passes it to bind, which resolves
 * each id in a fixed order. A binding exists only when every lookup succeeds; otherwise bind
 * throws naming the first missing id.
 */
package com.syraren.healbegobe.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.syraren.healbegobe.R;

/**
 * Typed references to the views of activity_service_info. Built only by bind or inflate.
 */
@SuppressWarnings("unused")
public final class ActivityServiceInfoBinding {
  /**
   * Private and reachable only through getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppBarLayout appBarLayout;

  @NonNull
  public final MaterialToolbar toolbar;

  @NonNull
  public final NestedScrollView scrollView;

  @NonNull
  public final LinearLayout content;

  @NonNull
  public final LinearLayout sensorInf;

  @NonNull
  public final TextView serialNumberText;

  @NonNull
  public final TextView funcFirmwareText;

  @NonNull
  public final TextView bleFirmwareText;

  @NonNull
  public final TextView baseFirmwareText;

  @NonNull
  public final TextView macAddressText;

  @NonNull
  public final TextView sensorApiText;

  @NonNull
  public final TextView connectionStatusText;

  @NonNull
  public final LinearLayout eraseLo;

  @NonNull
  public final Button eraseBtn;

  @NonNull
  public final Button sendLogsBtn;

  /**
   * Private: instances come only from bind, which checks that every argument is non-null.
   */
  private ActivityServiceInfoBinding(@NonNull LinearLayout rootView,
      @NonNull AppBarLayout appBarLayout,
      @NonNull MaterialToolbar toolbar,
      @NonNull NestedScrollView scrollView,
      @NonNull LinearLayout content,
      @NonNull LinearLayout sensorInf,
      @NonNull TextView serialNumberText,
      @NonNull TextView funcFirmwareText,
      @NonNull TextView bleFirmwareText,
      @NonNull TextView baseFirmwareText,
      @NonNull TextView macAddressText,
      @NonNull TextView sensorApiText,
      @NonNull TextView connectionStatusText,
      @NonNull LinearLayout eraseLo,
      @NonNull Button eraseBtn,
      @NonNull Button sendLogsBtn) {
    this.rootView = rootView;
    this.appBarLayout = appBarLayout;
    this.toolbar = toolbar;
    this.scrollView = scrollView;
    this.content = content;
    this.sensorInf = sensorInf;
    this.serialNumberText = serialNumberText;
    this.funcFirmwareText = funcFirmwareText;
    this.bleFirmwareText = bleFirmwareText;
    this.baseFirmwareText = baseFirmwareText;
    this.macAddressText = macAddressText;
    this.sensorApiText = sensorApiText;
    this.connectionStatusText = connectionStatusText;
    this.eraseLo = eraseLo;
    this.eraseBtn = eraseBtn;
    this.sendLogsBtn = sendLogsBtn;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityServiceInfoBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent, so the root's layout_ attributes from the XML are ignored.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityServiceInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the method returns the inflated root. Attaching is done
    // explicitly below and needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_service_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityServiceInfoBinding bind(@NonNull View rootView) {
    int id;
    // Every lookup assigns id before searching, so when one comes back null, the break leaves id
    // naming exactly that view.
    missingId: {
      id = R.id.app_bar_layout;
      AppBarLayout appBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (appBarLayout == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.scroll_view;
      NestedScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.content;
      // content and sensorInf are typed LinearLayout, so the layout must use that class for both
      // ids.
      LinearLayout content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.sensor_inf;
      LinearLayout sensorInf = ViewBindings.findChildViewById(rootView, id);
      if (sensorInf == null) {
        break missingId;
      }

      id = R.id.serial_number_text;
      TextView serialNumberText = ViewBindings.findChildViewById(rootView, id);
      if (serialNumberText == null) {
        break missingId;
      }

      id = R.id.func_firmware_text;
      TextView funcFirmwareText = ViewBindings.findChildViewById(rootView, id);
      if (funcFirmwareText == null) {
        break missingId;
      }

      id = R.id.ble_firmware_text;
      TextView bleFirmwareText = ViewBindings.findChildViewById(rootView, id);
      if (bleFirmwareText == null) {
        break missingId;
      }

      id = R.id.base_firmware_text;
      TextView baseFirmwareText = ViewBindings.findChildViewById(rootView, id);
      if (baseFirmwareText == null) {
        break missingId;
      }

      id = R.id.mac_address_text;
      TextView macAddressText = ViewBindings.findChildViewById(rootView, id);
      if (macAddressText == null) {
        break missingId;
      }

      id = R.id.sensor_api_text;
      TextView sensorApiText = ViewBindings.findChildViewById(rootView, id);
      if (sensorApiText == null) {
        break missingId;
      }

      id = R.id.connection_status_text;
      TextView connectionStatusText = ViewBindings.findChildViewById(rootView, id);
      if (connectionStatusText == null) {
        break missingId;
      }

      id = R.id.erase_lo;
      // eraseLo is a LinearLayout group separate from eraseBtn, and both ids must exist.
      LinearLayout eraseLo = ViewBindings.findChildViewById(rootView, id);
      if (eraseLo == null) {
        break missingId;
      }

      id = R.id.erase_btn;
      // The Button type of the local decides the cast. A different view class under erase_btn
      // throws ClassCastException rather than reaching the missing-view path.
      Button eraseBtn = ViewBindings.findChildViewById(rootView, id);
      if (eraseBtn == null) {
        break missingId;
      }

      id = R.id.send_logs_btn;
      // send_logs_btn is the last check; reaching the return means all fifteen views were found.
      Button sendLogsBtn = ViewBindings.findChildViewById(rootView, id);
      if (sendLogsBtn == null) {
        break missingId;
      }

      // Sixteen positional arguments, root first, must line up with the constructor's parameter
      // order. Swapping two of the same type, such as two TextViews, would still compile but bind
      // the wrong views.
      return new ActivityServiceInfoBinding((LinearLayout) rootView, appBarLayout, toolbar, scrollView, content, sensorInf, serialNumberText, funcFirmwareText, bleFirmwareText, baseFirmwareText, macAddressText, sensorApiText, connectionStatusText, eraseLo, eraseBtn, sendLogsBtn);
    }
    // For example, if erase_btn is absent, the thirteen lookups before it succeed, the fourteenth
    // breaks, and the exception names the erase_btn resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
