/*
 * Binds the eleven child views of dashboard_upcoming_layout to typed public fields under a
 * LinearLayout root. Inflate creates the tree, optionally adds it to a parent, and passes it to
 * bind. Bind does all the work: it looks up each id below the root in field order and constructs
 * the object from the results. The first id that finds nothing aborts with a NullPointerException
 * carrying that id's resource name. As a result, every field of a constructed binding refers to a
 * real view in the tree.
 */
package com.syraren.healbegobe.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.syraren.healbegobe.R;
import com.syraren.healbegobe.ui.common.components.battery.BatteryInfo;
import com.syraren.healbegobe.ui.common.components.widget.DashboardCard;

/**
 * Typed references to the views of dashboard_upcoming_layout. Built only by bind or inflate.
 */
@SuppressWarnings("unused")
public final class DashboardUpcomingLayoutBinding {
  /**
   * Kept private; getRoot returns the same LinearLayout that bind received.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final View sensorDiv;

  @NonNull
  public final LinearLayout sensorBar;

  /**
   * The view with id icon is declared as a BatteryInfo, so its type in the layout must match.
   * Because the generic lookup casts on assignment, a different type throws ClassCastException in
   * bind.
   */
  @NonNull
  public final BatteryInfo icon;

  @NonNull
  public final TextView text;

  @NonNull
  public final TextView valueBat;

  @NonNull
  public final View remDiv;

  /**
   * alarmRem, alarmQuality and weightBar are all DashboardCard views, each found by its own id.
   */
  @NonNull
  public final DashboardCard alarmRem;

  @NonNull
  public final View qualityDiv;

  @NonNull
  public final DashboardCard alarmQuality;

  @NonNull
  public final View weightDiv;

  @NonNull
  public final DashboardCard weightBar;

  /**
   * Private, so instances come only from bind, and only after all eleven lookups returned non-null
   * views.
   */
  private DashboardUpcomingLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull View sensorDiv,
      @NonNull LinearLayout sensorBar,
      @NonNull BatteryInfo icon,
      @NonNull TextView text,
      @NonNull TextView valueBat,
      @NonNull View remDiv,
      @NonNull DashboardCard alarmRem,
      @NonNull View qualityDiv,
      @NonNull DashboardCard alarmQuality,
      @NonNull View weightDiv,
      @NonNull DashboardCard weightBar) {
    this.rootView = rootView;
    this.sensorDiv = sensorDiv;
    this.sensorBar = sensorBar;
    this.icon = icon;
    this.text = text;
    this.valueBat = valueBat;
    this.remDiv = remDiv;
    this.alarmRem = alarmRem;
    this.qualityDiv = qualityDiv;
    this.alarmQuality = alarmQuality;
    this.weightDiv = weightDiv;
    this.weightBar = weightBar;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DashboardUpcomingLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root takes no layout params from a container and is not
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DashboardUpcomingLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false here so that attaching happens only in the branch below, and only
    // when asked. With attachToParent true, a null parent makes addView throw.
    View root = inflater.inflate(R.layout.dashboard_upcoming_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DashboardUpcomingLayoutBinding bind(@NonNull View rootView) {
    int id;
    // The lookups run in the order of the fields, and the first null ends the search. For example,
    // if alarm_quality is missing, the eight views before it are found, id is left at
    // R.id.alarm_quality, and weight_div and weight_bar are never looked up.
    missingId: {
      id = R.id.sensor_div;
      View sensorDiv = ViewBindings.findChildViewById(rootView, id);
      if (sensorDiv == null) {
        break missingId;
      }

      id = R.id.sensor_bar;
      LinearLayout sensorBar = ViewBindings.findChildViewById(rootView, id);
      if (sensorBar == null) {
        break missingId;
      }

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

      id = R.id.value_bat;
      TextView valueBat = ViewBindings.findChildViewById(rootView, id);
      if (valueBat == null) {
        break missingId;
      }

      id = R.id.rem_div;
      View remDiv = ViewBindings.findChildViewById(rootView, id);
      if (remDiv == null) {
        break missingId;
      }

      id = R.id.alarm_rem;
      DashboardCard alarmRem = ViewBindings.findChildViewById(rootView, id);
      if (alarmRem == null) {
        break missingId;
      }

      id = R.id.quality_div;
      View qualityDiv = ViewBindings.findChildViewById(rootView, id);
      if (qualityDiv == null) {
        break missingId;
      }

      id = R.id.alarm_quality;
      DashboardCard alarmQuality = ViewBindings.findChildViewById(rootView, id);
      if (alarmQuality == null) {
        break missingId;
      }

      id = R.id.weight_div;
      View weightDiv = ViewBindings.findChildViewById(rootView, id);
      if (weightDiv == null) {
        break missingId;
      }

      id = R.id.weight_bar;
      DashboardCard weightBar = ViewBindings.findChildViewById(rootView, id);
      if (weightBar == null) {
        break missingId;
      }

      // The cast requires the inflated root to be a LinearLayout; any other root throws
      // ClassCastException even though all views were found.
      return new DashboardUpcomingLayoutBinding((LinearLayout) rootView, sensorDiv, sensorBar, icon, text, valueBat, remDiv, alarmRem, qualityDiv, alarmQuality, weightDiv, weightBar);
    }
    // id holds the view that was not found. getResourceName turns it into package:id/name text for
    // the exception.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
