/*
 * Gives typed access to a day summary card made of eight metric rows plus a title and a date text.
 * Each row is a DashboardCard paired with a MaterialDivider of the same prefix, for example
 * energyBar and energyDiv. inflate produces the card from its layout resource and passes it to
 * bind. bind resolves all eighteen children by id in a fixed order and builds the object only when
 * none is missing. Callers then update the rows through the public fields and place the card
 * through getRoot.
 */
package com.syraren.healbegobe.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.divider.MaterialDivider;
import com.syraren.healbegobe.R;
import com.syraren.healbegobe.ui.common.components.widget.DashboardCard;

public final class DashboardDayLayoutBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final TextView dateText;

  @NonNull
  public final DashboardCard energyBar;

  @NonNull
  public final MaterialDivider energyDiv;

  @NonNull
  public final DashboardCard heartBar;

  @NonNull
  public final MaterialDivider heartDiv;

  @NonNull
  public final DashboardCard neuroBar;

  @NonNull
  public final MaterialDivider neuroDiv;

  @NonNull
  public final DashboardCard sensorBar;

  @NonNull
  public final MaterialDivider sensorDiv;

  @NonNull
  public final DashboardCard sleepBar;

  @NonNull
  public final MaterialDivider sleepDiv;

  @NonNull
  public final DashboardCard stressBar;

  @NonNull
  public final MaterialDivider stressDiv;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final DashboardCard waterBar;

  @NonNull
  public final MaterialDivider waterDiv;

  @NonNull
  public final DashboardCard weightBar;

  @NonNull
  public final MaterialDivider weightDiv;

  /**
   * Private, so instances come only from bind, which has already checked that every argument is
   * non-null. The parameter order mirrors the field list, so adding a view means changing the
   * fields, this signature and the call at the end of bind together.
   */
  private DashboardDayLayoutBinding(@NonNull MaterialCardView rootView,
      @NonNull TextView dateText, @NonNull DashboardCard energyBar,
      @NonNull MaterialDivider energyDiv, @NonNull DashboardCard heartBar,
      @NonNull MaterialDivider heartDiv, @NonNull DashboardCard neuroBar,
      @NonNull MaterialDivider neuroDiv, @NonNull DashboardCard sensorBar,
      @NonNull MaterialDivider sensorDiv, @NonNull DashboardCard sleepBar,
      @NonNull MaterialDivider sleepDiv, @NonNull DashboardCard stressBar,
      @NonNull MaterialDivider stressDiv, @NonNull TextView titleText,
      @NonNull DashboardCard waterBar, @NonNull MaterialDivider waterDiv,
      @NonNull DashboardCard weightBar, @NonNull MaterialDivider weightDiv) {
    this.rootView = rootView;
    this.dateText = dateText;
    this.energyBar = energyBar;
    this.energyDiv = energyDiv;
    this.heartBar = heartBar;
    this.heartDiv = heartDiv;
    this.neuroBar = neuroBar;
    this.neuroDiv = neuroDiv;
    this.sensorBar = sensorBar;
    this.sensorDiv = sensorDiv;
    this.sleepBar = sleepBar;
    this.sleepDiv = sleepDiv;
    this.stressBar = stressBar;
    this.stressDiv = stressDiv;
    this.titleText = titleText;
    this.waterBar = waterBar;
    this.waterDiv = waterDiv;
    this.weightBar = weightBar;
    this.weightDiv = weightDiv;
  }

  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static DashboardDayLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if any, is used here only to compute layout parameters. The view joins the
    // parent only through the addView below when attachToParent is true, and a null parent with
    // true throws NullPointerException there.
    View root = inflater.inflate(R.layout.dashboard_day_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DashboardDayLayoutBinding bind(@NonNull View rootView) {
    // id is declared outside the labeled block so the failure path after it can still read the
    // last id tried.
    int id;
    missingId: {
      // Lookups run in a fixed order and stop at the first miss, so only one missing id is ever
      // reported: if heart_div and water_bar were both absent, the exception would name heart_div
      // and say nothing of water_bar.
      id = R.id.date_text;
      TextView dateText = ViewBindings.findChildViewById(rootView, id);
      if (dateText == null) {
        break missingId;
      }

      id = R.id.energy_bar;
      // The returned view is cast to the declared type at assignment, so a view with this id but
      // of another class throws ClassCastException rather than taking the missing-id path.
      DashboardCard energyBar = ViewBindings.findChildViewById(rootView, id);
      if (energyBar == null) {
        break missingId;
      }

      id = R.id.energy_div;
      MaterialDivider energyDiv = ViewBindings.findChildViewById(rootView, id);
      if (energyDiv == null) {
        break missingId;
      }

      id = R.id.heart_bar;
      DashboardCard heartBar = ViewBindings.findChildViewById(rootView, id);
      if (heartBar == null) {
        break missingId;
      }

      id = R.id.heart_div;
      MaterialDivider heartDiv = ViewBindings.findChildViewById(rootView, id);
      if (heartDiv == null) {
        break missingId;
      }

      id = R.id.neuro_bar;
      DashboardCard neuroBar = ViewBindings.findChildViewById(rootView, id);
      if (neuroBar == null) {
        break missingId;
      }

      id = R.id.neuro_div;
      MaterialDivider neuroDiv = ViewBindings.findChildViewById(rootView, id);
      if (neuroDiv == null) {
        break missingId;
      }

      id = R.id.sensor_bar;
      DashboardCard sensorBar = ViewBindings.findChildViewById(rootView, id);
      if (sensorBar == null) {
        break missingId;
      }

      id = R.id.sensor_div;
      MaterialDivider sensorDiv = ViewBindings.findChildViewById(rootView, id);
      if (sensorDiv == null) {
        break missingId;
      }

      id = R.id.sleep_bar;
      DashboardCard sleepBar = ViewBindings.findChildViewById(rootView, id);
      if (sleepBar == null) {
        break missingId;
      }

      id = R.id.sleep_div;
      MaterialDivider sleepDiv = ViewBindings.findChildViewById(rootView, id);
      if (sleepDiv == null) {
        break missingId;
      }

      id = R.id.stress_bar;
      DashboardCard stressBar = ViewBindings.findChildViewById(rootView, id);
      if (stressBar == null) {
        break missingId;
      }

      id = R.id.stress_div;
      MaterialDivider stressDiv = ViewBindings.findChildViewById(rootView, id);
      if (stressDiv == null) {
        break missingId;
      }

      id = R.id.title_text;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.water_bar;
      DashboardCard waterBar = ViewBindings.findChildViewById(rootView, id);
      if (waterBar == null) {
        break missingId;
      }

      id = R.id.water_div;
      MaterialDivider waterDiv = ViewBindings.findChildViewById(rootView, id);
      if (waterDiv == null) {
        break missingId;
      }

      id = R.id.weight_bar;
      DashboardCard weightBar = ViewBindings.findChildViewById(rootView, id);
      if (weightBar == null) {
        break missingId;
      }

      id = R.id.weight_div;
      MaterialDivider weightDiv = ViewBindings.findChildViewById(rootView, id);
      if (weightDiv == null) {
        break missingId;
      }

      // Reached only after all eighteen lookups succeed; the root must be a MaterialCardView or
      // this cast throws ClassCastException.
      return new DashboardDayLayoutBinding((MaterialCardView) rootView, dateText, energyBar,
          energyDiv, heartBar, heartDiv, neuroBar, neuroDiv, sensorBar, sensorDiv, sleepBar,
          sleepDiv, stressBar, stressDiv, titleText, waterBar, waterDiv, weightBar, weightDiv);
    }
    // getResourceName turns the numeric id back into its package:type/name form, so the message
    // shows a readable resource name rather than a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
