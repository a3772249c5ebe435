/*
 * Gives typed, final references to the views of the pager_week_intake layout, so callers reach
 * them without repeated lookups. inflate loads the layout, optionally adds it to a parent, and
 * then passes the root to bind. bind looks up each required child by id in a fixed order. It then
 * either builds the instance through the private constructor or throws if a view is absent. Every
 * field is set once in the constructor, so one binding reflects one inflated view tree, and
 * getRoot hands back the root that bind received.
 */
package com.syraren.healbegobe.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.helper.widget.Flow;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.syraren.healbegobe.R;
import com.syraren.healbegobe.ui.common.components.widget.WeekGraphLegendView;
import com.syraren.healbegobe.ui.mainscreen.cards.WeekGraphCellView;

/**
 * Instances only come from bind, because the constructor is private; inflate ends in a call to
 * bind.
 */
public final class PagerWeekIntakeBinding {
  /**
   * Holds the view passed to bind after a cast to ConstraintLayout; unlike the other fields it is
   * not found by id.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView averageIntakeVal;

  /**
   * The seven WeekGraphCellView fields gr1 to gr7 are bound from ids of the same names, looked up
   * in ascending order.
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
   * Typed only as View, so whatever view class the layout uses under id graph_back binds here; the
   * id is graph_back while the field is graphBack.
   */
  @NonNull
  public final View graphBack;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final WeekGraphLegendView lowWearingView;

  @NonNull
  public final TextView maxIntakeVal;

  @NonNull
  public final TextView minIntakeVal;

  @NonNull
  public final TextView subtitle;

  @NonNull
  public final TextView title;

  /**
   * Flow is a ConstraintLayout helper, yet it still has to exist as a child with id topFlow, or
   * bind fails like it would for any visible view.
   */
  @NonNull
  public final Flow topFlow;

  @NonNull
  public final WeekGraphLegendView unitsView;

  /**
   * wd1 to wd7 are seven TextView fields, bound from ids of the same names in ascending order
   * after unitsView.
   */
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
   * Only stores references that bind has already checked for null; it performs no lookups or
   * checks of its own.
   */
  private PagerWeekIntakeBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView averageIntakeVal, @NonNull WeekGraphCellView gr1,
      @NonNull WeekGraphCellView gr2, @NonNull WeekGraphCellView gr3,
      @NonNull WeekGraphCellView gr4, @NonNull WeekGraphCellView gr5,
      @NonNull WeekGraphCellView gr6, @NonNull WeekGraphCellView gr7, @NonNull View graphBack,
      @NonNull ImageView icon, @NonNull WeekGraphLegendView lowWearingView,
      @NonNull TextView maxIntakeVal, @NonNull TextView minIntakeVal, @NonNull TextView subtitle,
      @NonNull TextView title, @NonNull Flow topFlow, @NonNull WeekGraphLegendView unitsView,
      @NonNull TextView wd1, @NonNull TextView wd2, @NonNull TextView wd3, @NonNull TextView wd4,
      @NonNull TextView wd5, @NonNull TextView wd6, @NonNull TextView wd7) {
    this.rootView = rootView;
    this.averageIntakeVal = averageIntakeVal;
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
    this.maxIntakeVal = maxIntakeVal;
    this.minIntakeVal = minIntakeVal;
    this.subtitle = subtitle;
    this.title = title;
    this.topFlow = topFlow;
    this.unitsView = unitsView;
    this.wd1 = wd1;
    this.wd2 = wd2;
    this.wd3 = wd3;
    this.wd4 = wd4;
    this.wd5 = wd5;
    this.wd6 = wd6;
    this.wd7 = wd7;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PagerWeekIntakeBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent, boolean attachToParent) {
    // Passing false here lets the parent supply layout params for the root without attaching it,
    // so attaching is decided only by the explicit addView below.
    View root = inflater.inflate(R.layout.pager_week_intake, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any addView, so a layout that lacks a required id leaves the root attached
    // to the parent when the exception is thrown.
    return bind(root);
  }

  /**
   * Each step writes its id to id before searching, so a null result breaks out with id naming
   * that exact view. For example, if gr3 is absent, averageIntakeVal, gr1 and gr2 are found, id
   * holds R.id.gr3 at the break, and the message names gr3. Because the search stops at the first
   * null, only the first missing view is reported even if several are absent.
   */
  @NonNull
  public static PagerWeekIntakeBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.averageIntakeVal;
      TextView averageIntakeVal = ViewBindings.findChildViewById(rootView, id);
      if (averageIntakeVal == null) {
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

      id = R.id.maxIntakeVal;
      TextView maxIntakeVal = ViewBindings.findChildViewById(rootView, id);
      if (maxIntakeVal == null) {
        break missingId;
      }

      id = R.id.minIntakeVal;
      TextView minIntakeVal = ViewBindings.findChildViewById(rootView, id);
      if (minIntakeVal == null) {
        break missingId;
      }

      id = R.id.subtitle;
      TextView subtitle = ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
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

      id = R.id.unitsView;
      WeekGraphLegendView unitsView = ViewBindings.findChildViewById(rootView, id);
      if (unitsView == null) {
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

      // Reached only when all 24 lookups returned non-null; the cast throws ClassCastException if
      // rootView is not a ConstraintLayout.
      return new PagerWeekIntakeBinding((ConstraintLayout) rootView, averageIntakeVal, gr1, gr2,
          gr3, gr4, gr5, gr6, gr7, graphBack, icon, lowWearingView, maxIntakeVal, minIntakeVal,
          subtitle, title, topFlow, unitsView, wd1, wd2, wd3, wd4, wd5, wd6, wd7);
    }
    // Only reached through a break; getResourceName turns the numeric id into its resource name so
    // the message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
