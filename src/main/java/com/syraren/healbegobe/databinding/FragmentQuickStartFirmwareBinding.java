/*
 * Collects the nine child views of the fragment_quick_start_firmware layout into final fields
 * under a LinearLayout root: TextViews, an ImageView, a CircularProgressIndicator, a BatteryInfo
 * and two Buttons. Inflate builds the tree, attaches it only on request, and passes it to bind.
 * Bind looks up each id below the root in field order and constructs the binding only after all
 * nine are found. The first id that finds nothing raises a NullPointerException with that id's
 * resource name.
 */
package com.syraren.healbegobe.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.syraren.healbegobe.R;
import com.syraren.healbegobe.ui.common.components.battery.BatteryInfo;

/**
 * Typed references to the views of fragment_quick_start_firmware. Built only by bind or inflate.
 */
@SuppressWarnings("unused")
public final class FragmentQuickStartFirmwareBinding {
  /**
   * The root LinearLayout as passed to bind; getRoot returns it.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView header;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView hint;

  /**
   * A CircularProgressIndicator rather than a plain ProgressBar, so the view with id progress in
   * this layout must be that type or bind throws ClassCastException.
   */
  @NonNull
  public final CircularProgressIndicator progress;

  @NonNull
  public final TextView state;

  /**
   * Declared as BatteryInfo, found by R.id.battery; bind only stores the reference.
   */
  @NonNull
  public final BatteryInfo battery;

  /**
   * button and btnCancel are both Buttons, distinguished only by their ids, button and btn_cancel.
   */
  @NonNull
  public final Button button;

  @NonNull
  public final Button btnCancel;

  /**
   * Private; bind passes it only views it has already checked for null.
   */
  private FragmentQuickStartFirmwareBinding(@NonNull LinearLayout rootView,
      @NonNull TextView header,
      @NonNull ImageView icon,
      @NonNull TextView title,
      @NonNull TextView hint,
      @NonNull CircularProgressIndicator progress,
      @NonNull TextView state,
      @NonNull BatteryInfo battery,
      @NonNull Button button,
      @NonNull Button btnCancel) {
    this.rootView = rootView;
    this.header = header;
    this.icon = icon;
    this.title = title;
    this.hint = hint;
    this.progress = progress;
    this.state = state;
    this.battery = battery;
    this.button = button;
    this.btnCancel = btnCancel;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentQuickStartFirmwareBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentQuickStartFirmwareBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is forced off here and done by addView below only when attachToParent is true,
    // which needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_quick_start_firmware, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentQuickStartFirmwareBinding bind(@NonNull View rootView) {
    int id;
    // Lookups follow field order, from header to btn_cancel, and the first miss ends the search
    // with id naming it.
    missingId: {
      id = R.id.header;
      TextView header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.hint;
      TextView hint = ViewBindings.findChildViewById(rootView, id);
      if (hint == null) {
        break missingId;
      }

      id = R.id.progress;
      CircularProgressIndicator progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.state;
      TextView state = ViewBindings.findChildViewById(rootView, id);
      if (state == null) {
        break missingId;
      }

      id = R.id.battery;
      BatteryInfo battery = ViewBindings.findChildViewById(rootView, id);
      if (battery == null) {
        break missingId;
      }

      id = R.id.button;
      Button button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      // For example, if btn_cancel is the only missing view, the eight lookups before it succeed,
      // id is R.id.btn_cancel, and bind throws instead of constructing.
      id = R.id.btn_cancel;
      Button btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      // The root must be a LinearLayout for this cast; otherwise ClassCastException is thrown
      // after all lookups succeeded.
      return new FragmentQuickStartFirmwareBinding((LinearLayout) rootView, header, icon, title, hint, progress, state, battery, button, btnCancel);
    }
    // Reached only by a break; getResourceName gives the missing id in package:id/name form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
