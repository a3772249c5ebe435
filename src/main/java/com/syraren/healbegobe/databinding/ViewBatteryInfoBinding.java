/*
 * Binds the battery info views: an icon of the BatteryInfo view type and a text label. Unlike the
 * other inflate helpers here, the only inflate takes a required parent and has no attach flag. It
 * inflates the layout into that parent and binds against it, so getRoot returns the parent rather
 * than a view of this layout.
 */
package com.syraren.healbegobe.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;
import com.syraren.healbegobe.R;
import com.syraren.healbegobe.ui.common.components.battery.BatteryInfo;

/**
 * The battery icon and its label, merged into the parent passed to inflate (view_battery_info).
 */
public final class ViewBatteryInfoBinding {
  /**
   * Typed as View, not LinearLayout, since the root is whatever parent was passed; bind does no
   * cast.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final BatteryInfo icon;

  @NonNull
  public final TextView text;

  private ViewBatteryInfoBinding(@NonNull View rootView, @NonNull BatteryInfo icon, @NonNull TextView text) {
    this.rootView = rootView;
    this.icon = icon;
    this.text = text;
  }

  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewBatteryInfoBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Checked explicitly so a null parent fails here with the message parent rather than inside
    // the inflater.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The layout is a merge: its views go straight into parent, which becomes the root.
    inflater.inflate(R.layout.view_battery_info, parent);
    // Binding to parent works because the inflated views are now its descendants.
    return bind(parent);
  }

  @NonNull
  public static ViewBatteryInfoBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.icon;
      BatteryInfo icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.text;
      TextView text = ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      // rootView is stored uncast, so bind accepts any View as root.
      return new ViewBatteryInfoBinding(rootView, icon, text);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
