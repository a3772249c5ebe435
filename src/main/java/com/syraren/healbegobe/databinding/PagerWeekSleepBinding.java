/*
 * Binds the views of the pager_week_sleep layout to typed final fields, so callers can reach them
 * without looking them up again. A caller either calls inflate, which inflates the layout and
 * hands the root to bind, or calls bind directly on a root that is already inflated. bind looks up
 * each required child by resource id in the alphabetical order of the field names and stops at the
 * first one missing, throwing with that id's resource name, so a binding exists only when every
 * view was found. Once constructed, the fields never change and the binding holds no other state.
 */
package com.syraren.healbegobe.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.helper.widget.Flow;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.syraren.healbegobe.R;
import com.syraren.healbegobe.ui.common.components.widget.WeekGraphLegendView;
import com.syraren.healbegobe.ui.mainscreen.cards.WeekGraphCellView;

public final class PagerWeekSleepBinding {
  /**
   * The layout root, exposed only through getRoot; bind stores this same object in weekCard as
   * well.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final WeekGraphLegendView durationView;

  /**
   * First of seven WeekGraphCellView fields, gr1 to gr7, each found under the resource id of the
   * same name; wd1 to wd7 below use the same numbering for TextViews.
   */
  @NonNull
  public final WeekGraphCellView gr1;

  @NonNull
  public final WeekGraphCellView gr2;

  @NonNull
  public final WeekGraphCellView gr3;

  @NonNull
  public final WeekGraphCellView gr4;

  @NonNull
  public final WeekGraphCellView gr5;

  @NonNull
  public final WeekGraphCellView gr6;

  @NonNull
  public final WeekGraphCellView gr7;

  /**
   * Typed as plain View, so any view class under graph_back passes the lookup; the field name is
   * camel case while the resource id is underscored.
   */
  @NonNull
  public final View graphBack;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final WeekGraphLegendView lowWearingView;

  @NonNull
  public final TextView maxHours;

  @NonNull
  public final TextView subtitle;

  @NonNull
  public final TextView time;

  @NonNull
  public final TextView title;

  @NonNull
  public final Flow topFlow;

  @NonNull
  public final TextView wd1;

  @NonNull
  public final TextView wd2;

  @NonNull
  public final TextView wd3;

  @NonNull
  public final TextView wd4;

  @NonNull
  public final TextView wd5;

  @NonNull
  public final TextView wd6;

  @NonNull
  public final TextView wd7;

  /**
   * Not found by a child lookup: bind fills it with the root itself cast to ConstraintLayout, so
   * it is the same object that getRoot returns.
   */
  @NonNull
  public final ConstraintLayout weekCard;

  @NonNull
  public final TextView zeroHours;

  /**
   * Private, so bind is the only way to build an instance, and it checks every argument for null
   * first. All 26 parameters are positional and many share a type, so swapping two of them in the
   * call in bind would still compile.
   */
  private PagerWeekSleepBinding(@NonNull ConstraintLayout rootView,
      @NonNull WeekGraphLegendView durationView, @NonNull WeekGraphCellView gr1,
      @NonNull WeekGraphCellView gr2, @NonNull WeekGraphCellView gr3,
      @NonNull WeekGraphCellView gr4, @NonNull WeekGraphCellView gr5,
      @NonNull WeekGraphCellView gr6, @NonNull WeekGraphCellView gr7, @NonNull View graphBack,
      @NonNull ImageView icon, @NonNull WeekGraphLegendView lowWearingView,
      @NonNull TextView maxHours, @NonNull TextView subtitle, @NonNull TextView time,
      @NonNull TextView title, @NonNull Flow topFlow, @NonNull TextView wd1, @NonNull TextView wd2,
      @NonNull TextView wd3, @NonNull TextView wd4, @NonNull TextView wd5, @NonNull TextView wd6,
      @NonNull TextView wd7, @NonNull ConstraintLayout weekCard, @NonNull TextView zeroHours) {
    this.rootView = rootView;
    this.durationView = durationView;
    this.gr1 = gr1;
    this.gr2 = gr2;
    this.gr3 = gr3;
    this.gr4 = gr4;
    this.gr5 = gr5;
    this.gr6 = gr6;
    this.gr7 = gr7;
    this.graphBack = graphBack;
    this.icon = icon;
    this.lowWearingView = lowWearingView;
    this.maxHours = maxHours;
    this.subtitle = subtitle;
    this.time = time;
    this.title = title;
    this.topFlow = topFlow;
    this.wd1 = wd1;
    this.wd2 = wd2;
    this.wd3 = wd3;
    this.wd4 = wd4;
    this.wd5 = wd5;
    this.wd6 = wd6;
    this.wd7 = wd7;
    this.weekCard = weekCard;
    this.zeroHours = zeroHours;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PagerWeekSleepBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attaching forced off, so the call returns the layout root rather than the
    // parent; parent then only supplies layout parameters.
    View root = inflater.inflate(R.layout.pager_week_sleep, parent, false);
    // When attachToParent is true, parent must be non-null, or addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PagerWeekSleepBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup in progress, so after a break it names the view that was not
    // found; each assignment must stay before its lookup for the message to be right.
    int id;
    // Labeled block used as the single exit for every missing view: leaving it by break instead of
    // return means a lookup failed.
    missingId: {
      id = R.id.durationView;
      // Returns null when nothing under rootView has this id. Because the generic result is
      // assigned to the declared type, a view of another class under this id fails here with
      // ClassCastException rather than being reported as missing.
      WeekGraphLegendView durationView = ViewBindings.findChildViewById(rootView, id);
      if (durationView == null) {
        break missingId;
      }

      id = R.id.gr1;
      WeekGraphCellView gr1 = ViewBindings.findChildViewById(rootView, id);
      if (gr1 == null) {
        break missingId;
      }

      id = R.id.gr2;
      WeekGraphCellView gr2 = ViewBindings.findChildViewById(rootView, id);
      if (gr2 == null) {
        break missingId;
      }

      id = R.id.gr3;
      WeekGraphCellView gr3 = ViewBindings.findChildViewById(rootView, id);
      if (gr3 == null) {
        break missingId;
      }

      id = R.id.gr4;
      WeekGraphCellView gr4 = ViewBindings.findChildViewById(rootView, id);
      if (gr4 == null) {
        break missingId;
      }

      id = R.id.gr5;
      WeekGraphCellView gr5 = ViewBindings.findChildViewById(rootView, id);
      if (gr5 == null) {
        break missingId;
      }

      id = R.id.gr6;
      WeekGraphCellView gr6 = ViewBindings.findChildViewById(rootView, id);
      if (gr6 == null) {
        break missingId;
      }

      id = R.id.gr7;
      WeekGraphCellView gr7 = ViewBindings.findChildViewById(rootView, id);
      if (gr7 == null) {
        break missingId;
      }

      id = R.id.graph_back;
      View graphBack = ViewBindings.findChildViewById(rootView, id);
      if (graphBack == null) {
        break missingId;
      }

      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.lowWearingView;
      WeekGraphLegendView lowWearingView = ViewBindings.findChildViewById(rootView, id);
      if (lowWearingView == null) {
        break missingId;
      }

      id = R.id.maxHours;
      TextView maxHours = ViewBindings.findChildViewById(rootView, id);
      if (maxHours == null) {
        break missingId;
      }

      id = R.id.subtitle;
      TextView subtitle = ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      id = R.id.time;
      TextView time = ViewBindings.findChildViewById(rootView, id);
      if (time == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.topFlow;
      Flow topFlow = ViewBindings.findChildViewById(rootView, id);
      if (topFlow == null) {
        break missingId;
      }

      id = R.id.wd1;
      TextView wd1 = ViewBindings.findChildViewById(rootView, id);
      if (wd1 == null) {
        break missingId;
      }

      id = R.id.wd2;
      TextView wd2 = ViewBindings.findChildViewById(rootView, id);
      if (wd2 == null) {
        break missingId;
      }

      id = R.id.wd3;
      TextView wd3 = ViewBindings.findChildViewById(rootView, id);
      if (wd3 == null) {
        break missingId;
      }

      id = R.id.wd4;
      TextView wd4 = ViewBindings.findChildViewById(rootView, id);
      if (wd4 == null) {
        break missingId;
      }

      id = R.id.wd5;
      TextView wd5 = ViewBindings.findChildViewById(rootView, id);
      if (wd5 == null) {
        break missingId;
      }

      id = R.id.wd6;
      TextView wd6 = ViewBindings.findChildViewById(rootView, id);
      if (wd6 == null) {
        break missingId;
      }

      id = R.id.wd7;
      TextView wd7 = ViewBindings.findChildViewById(rootView, id);
      if (wd7 == null) {
        break missingId;
      }

      // Runs between the weekCard and zeroHours lookups to keep alphabetical order, so a root that
      // is not a ConstraintLayout throws ClassCastException even when zeroHours is also missing.
      ConstraintLayout weekCard = (ConstraintLayout) rootView;

      id = R.id.zeroHours;
      TextView zeroHours = ViewBindings.findChildViewById(rootView, id);
      if (zeroHours == null) {
        break missingId;
      }

      // The root is passed twice, as rootView and as weekCard, so both fields point to one object.
      return new PagerWeekSleepBinding((ConstraintLayout) rootView, durationView, gr1, gr2, gr3,
          gr4, gr5, gr6, gr7, graphBack, icon, lowWearingView, maxHours, subtitle, time, title,
          topFlow, wd1, wd2, wd3, wd4, wd5, wd6, wd7, weekCard, zeroHours);
    }
    // The full resource name appears in the message, for example
    // "com.syraren.healbegobe:id/zeroHours", so the missing view can be identified without decoding
    // the int.
    String missingId = rootView.getResources().getResourceName(id);
    // Reached only through a break. bind throws instead of returning null, so neither bind nor
    // inflate ever hands back a partial binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
