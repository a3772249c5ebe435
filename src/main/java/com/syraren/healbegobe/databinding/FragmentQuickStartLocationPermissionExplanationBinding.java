/*
 * Wraps the location permission explanation layout and checks that its three required views exist
 * below a LinearLayout root. Inflating and binding share one path: the inflate overloads create
 * the view tree and hand its root to bind. bind then either returns a holder with every field set
 * or throws.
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

import com.syraren.healbegobe.R;

/**
 * Typed references to the views of fragment_quick_start_location_permission_explanation. Built only by bind or inflate.
 */
@SuppressWarnings("unused")
public final class FragmentQuickStartLocationPermissionExplanationBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * This field is an ImageView, unlike button below. It still accepts click listeners, as any View
   * does.
   */
  @NonNull
  public final ImageView btnClose;

  @NonNull
  public final TextView warning;

  @NonNull
  public final Button button;

  private FragmentQuickStartLocationPermissionExplanationBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView btnClose,
      @NonNull TextView warning,
      @NonNull Button button) {
    this.rootView = rootView;
    this.btnClose = btnClose;
    this.warning = warning;
    this.button = button;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentQuickStartLocationPermissionExplanationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentQuickStartLocationPermissionExplanationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The third argument is false whatever attachToParent says. A non-null parent still supplies
    // LayoutParams for the root.
    View root = inflater.inflate(R.layout.fragment_quick_start_location_permission_explanation, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentQuickStartLocationPermissionExplanationBinding bind(@NonNull View rootView) {
    int id;
    // On a failed lookup, control leaves this block with id still naming that view. For example,
    // if btn_close is present and warning is absent, the message names warning and button is never
    // looked up.
    missingId: {
      id = R.id.btn_close;
      ImageView btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.warning;
      TextView warning = ViewBindings.findChildViewById(rootView, id);
      if (warning == null) {
        break missingId;
      }

      id = R.id.button;
      Button button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      return new FragmentQuickStartLocationPermissionExplanationBinding((LinearLayout) rootView, btnClose, warning, button);
    }
    // Runs only after a break. getResourceName gives the package:type/entry form, and the
    // NullPointerException carries it so the log shows which view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
