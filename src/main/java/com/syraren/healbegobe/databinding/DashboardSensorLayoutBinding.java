/*
 * Gives typed access to a sensor status panel with a ConstraintLayout root. The panel holds title
 * and status text, battery level text with a BatteryInfo indicator, Bluetooth and bad-contact
 * icons, a progress bar, a card, a button, and a warning row made of a container, divider, icon
 * and text. inflate builds the panel from its resource and passes it to bind. bind resolves all
 * thirteen children by id and throws if any is missing; callers then drive the panel through the
 * public fields.
 */
package com.syraren.healbegobe.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.divider.MaterialDivider;
import com.syraren.healbegobe.R;
import com.syraren.healbegobe.ui.common.components.battery.BatteryInfo;

public final class DashboardSensorLayoutBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView badContact;

  @NonNull
  public final TextView batteryLevel;

  @NonNull
  public final ImageView bluetooth;

  /**
   * indicator is the app's BatteryInfo view; bind only checks that a view with this id exists and
   * has that class.
   */
  @NonNull
  public final BatteryInfo indicator;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final MaterialCardView round;

  @NonNull
  public final TextView status;

  @NonNull
  public final TextView title;

  @NonNull
  public final Button turnBt;

  @NonNull
  public final LinearLayout warnCont;

  @NonNull
  public final MaterialDivider warnDiv;

  @NonNull
  public final ImageView warnIcon;

  @NonNull
  public final TextView warnText;

  /**
   * Private, so the only way to get an instance is through bind or inflate, which ensure every
   * argument is non-null.
   */
  private DashboardSensorLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView badContact, @NonNull TextView batteryLevel, @NonNull ImageView bluetooth,
      @NonNull BatteryInfo indicator, @NonNull ProgressBar progress,
      @NonNull MaterialCardView round, @NonNull TextView status, @NonNull TextView title,
      @NonNull Button turnBt, @NonNull LinearLayout warnCont, @NonNull MaterialDivider warnDiv,
      @NonNull ImageView warnIcon, @NonNull TextView warnText) {
    this.rootView = rootView;
    this.badContact = badContact;
    this.batteryLevel = batteryLevel;
    this.bluetooth = bluetooth;
    this.indicator = indicator;
    this.progress = progress;
    this.round = round;
    this.status = status;
    this.title = title;
    this.turnBt = turnBt;
    this.warnCont = warnCont;
    this.warnDiv = warnDiv;
    this.warnIcon = warnIcon;
    this.warnText = warnText;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DashboardSensorLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated detached and added only when attachToParent is true. Passing a parent
    // with false gives layout parameters without attaching; passing true with a null parent throws
    // NullPointerException at addView.
    View root = inflater.inflate(R.layout.dashboard_sensor_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DashboardSensorLayoutBinding bind(@NonNull View rootView) {
    // Holds the id currently being resolved; when a lookup returns null, the break leaves it set
    // to that id for the message after the block.
    int id;
    missingId: {
      id = R.id.bad_contact;
      ImageView badContact = ViewBindings.findChildViewById(rootView, id);
      if (badContact == null) {
        break missingId;
      }

      id = R.id.battery_level;
      TextView batteryLevel = ViewBindings.findChildViewById(rootView, id);
      if (batteryLevel == null) {
        break missingId;
      }

      id = R.id.bluetooth;
      ImageView bluetooth = ViewBindings.findChildViewById(rootView, id);
      if (bluetooth == null) {
        break missingId;
      }

      id = R.id.indicator;
      // A view with id indicator that is not a BatteryInfo throws ClassCastException at this
      // assignment instead of taking the missing-id path, so only absence is reported by name.
      BatteryInfo indicator = ViewBindings.findChildViewById(rootView, id);
      if (indicator == null) {
        break missingId;
      }

      id = R.id.progress;
      ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.round;
      MaterialCardView round = ViewBindings.findChildViewById(rootView, id);
      if (round == null) {
        break missingId;
      }

      id = R.id.status;
      TextView status = ViewBindings.findChildViewById(rootView, id);
      if (status == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.turn_bt;
      Button turnBt = ViewBindings.findChildViewById(rootView, id);
      if (turnBt == null) {
        break missingId;
      }

      id = R.id.warn_cont;
      LinearLayout warnCont = ViewBindings.findChildViewById(rootView, id);
      if (warnCont == null) {
        break missingId;
      }

      id = R.id.warn_div;
      MaterialDivider warnDiv = ViewBindings.findChildViewById(rootView, id);
      if (warnDiv == null) {
        break missingId;
      }

      id = R.id.warn_icon;
      ImageView warnIcon = ViewBindings.findChildViewById(rootView, id);
      if (warnIcon == null) {
        break missingId;
      }

      id = R.id.warn_text;
      TextView warnText = ViewBindings.findChildViewById(rootView, id);
      if (warnText == null) {
        break missingId;
      }

      // All thirteen lookups have succeeded here; the root itself is cast to ConstraintLayout,
      // which throws ClassCastException for any other root type.
      return new DashboardSensorLayoutBinding((ConstraintLayout) rootView, badContact, batteryLevel,
          bluetooth, indicator, progress, round, status, title, turnBt, warnCont, warnDiv, warnIcon,
          warnText);
    }
    // For example, if only warn_text were absent, every earlier lookup passes and the message ends
    // with the resource name of warn_text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
