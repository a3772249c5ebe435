/*
 * Gives typed, final references to the views of the pager_week_neuro layout. inflate loads the
 * layout, optionally adds it to a parent, then calls bind. bind searches for 33 required children
 * by id in a fixed order and either passes them to the private constructor or throws on the first
 * missing one. weekCard is not searched for: it is the root view itself, so it and getRoot return
 * the same object. Four groups (active, calm, overload, tension) each bind the same trio of a
 * percent TextView, a plain View mark and a WeekGraphLegendView.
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
 * Instances only come from bind, because the constructor is private; inflate is a shortcut that
 * ends in bind.
 */
public final class PagerWeekNeuroBinding {
  /**
   * Holds the view passed to bind after a cast to ConstraintLayout; the same reference is also
   * stored in weekCard.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView activePercent;

  /**
   * Typed only as View, so any view class the layout uses under this id binds here;
   * calmPercentMark, overloadPercentMark and tensionPercentMark follow the same rule.
   */
  @NonNull
  public final View activePercentMark;

  /**
   * One of four WeekGraphLegendView fields for the named groups; lowWearingView is a fifth of the
   * same type, looked up separately after icon.
   */
  @NonNull
  public final WeekGraphLegendView activeView;

  @NonNull
  public final TextView allDayHours;

  @NonNull
  public final TextView calmPercent;

  @NonNull
  public final View calmPercentMark;

  @NonNull
  public final WeekGraphLegendView calmView;

  /**
   * The seven WeekGraphCellView fields gr1 to gr7 are bound from ids of the same names, looked up
   * in ascending order after calmView.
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
   * Typed only as View and bound from the id graph_back, whose spelling differs from the field
   * name.
   */
  @NonNull
  public final View graphBack;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final WeekGraphLegendView lowWearingView;

  @NonNull
  public final TextView overloadPercent;

  @NonNull
  public final View overloadPercentMark;

  @NonNull
  public final WeekGraphLegendView overloadView;

  @NonNull
  public final TextView subtitle;

  @NonNull
  public final TextView tensionPercent;

  @NonNull
  public final View tensionPercentMark;

  @NonNull
  public final WeekGraphLegendView tensionView;

  @NonNull
  public final TextView title;

  /**
   * Flow is a ConstraintLayout helper, yet it must still exist as a child with id topFlow, or bind
   * fails as for any other view.
   */
  @NonNull
  public final Flow topFlow;

  /**
   * wd1 to wd7 are seven TextView fields, bound from ids of the same names in ascending order
   * after topFlow.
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
   * Same object as rootView, since bind casts the root itself instead of searching for a child;
   * changes made through weekCard and through getRoot affect one view.
   */
  @NonNull
  public final ConstraintLayout weekCard;

  /**
   * Only stores references that bind has already checked for null; the root appears twice, once as
   * rootView and once as weekCard.
   */
  private PagerWeekNeuroBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView activePercent, @NonNull View activePercentMark,
      @NonNull WeekGraphLegendView activeView, @NonNull TextView allDayHours,
      @NonNull TextView calmPercent, @NonNull View calmPercentMark,
      @NonNull WeekGraphLegendView calmView, @NonNull WeekGraphCellView gr1,
      @NonNull WeekGraphCellView gr2, @NonNull WeekGraphCellView gr3,
      @NonNull WeekGraphCellView gr4, @NonNull WeekGraphCellView gr5,
      @NonNull WeekGraphCellView gr6, @NonNull WeekGraphCellView gr7, @NonNull View graphBack,
      @NonNull ImageView icon, @NonNull WeekGraphLegendView lowWearingView,
      @NonNull TextView overloadPercent, @NonNull View overloadPercentMark,
      @NonNull WeekGraphLegendView overloadView, @NonNull TextView subtitle,
      @NonNull TextView tensionPercent, @NonNull View tensionPercentMark,
      @NonNull WeekGraphLegendView tensionView, @NonNull TextView title, @NonNull Flow topFlow,
      @NonNull TextView wd1, @NonNull TextView wd2, @NonNull TextView wd3, @NonNull TextView wd4,
      @NonNull TextView wd5, @NonNull TextView wd6, @NonNull TextView wd7,
      @NonNull ConstraintLayout weekCard) {
    this.rootView = rootView;
    this.activePercent = activePercent;
    this.activePercentMark = activePercentMark;
    this.activeView = activeView;
    this.allDayHours = allDayHours;
    this.calmPercent = calmPercent;
    this.calmPercentMark = calmPercentMark;
    this.calmView = calmView;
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
    this.overloadPercent = overloadPercent;
    this.overloadPercentMark = overloadPercentMark;
    this.overloadView = overloadView;
    this.subtitle = subtitle;
    this.tensionPercent = tensionPercent;
    this.tensionPercentMark = tensionPercentMark;
    this.tensionView = tensionView;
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
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PagerWeekNeuroBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent, boolean attachToParent) {
    // Passing false lets the parent supply layout params for the root without attaching it, so
    // attaching is decided only by the explicit addView below.
    View root = inflater.inflate(R.layout.pager_week_neuro, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any addView, so a layout lacking a required id leaves the root attached to
    // the parent when the exception is thrown.
    return bind(root);
  }

  /**
   * Each step writes its id to id before searching, so a null result breaks out with id naming
   * that view. For example, if activePercent and activePercentMark are found but activeView is
   * absent, id holds R.id.activeView at the break, and the message names activeView. The search
   * stops at the first null, so only the first missing view is reported, in the order the steps
   * appear here.
   */
  @NonNull
  public static PagerWeekNeuroBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.activePercent;
      TextView activePercent = ViewBindings.findChildViewById(rootView, id);
      if (activePercent == null) {
        break missingId;
      }

      id = R.id.activePercentMark;
      View activePercentMark = ViewBindings.findChildViewById(rootView, id);
      if (activePercentMark == null) {
        break missingId;
      }

      id = R.id.activeView;
      WeekGraphLegendView activeView = ViewBindings.findChildViewById(rootView, id);
      if (activeView == null) {
        break missingId;
      }

      id = R.id.allDayHours;
      TextView allDayHours = ViewBindings.findChildViewById(rootView, id);
      if (allDayHours == null) {
        break missingId;
      }

      id = R.id.calmPercent;
      TextView calmPercent = ViewBindings.findChildViewById(rootView, id);
      if (calmPercent == null) {
        break missingId;
      }

      id = R.id.calmPercentMark;
      View calmPercentMark = ViewBindings.findChildViewById(rootView, id);
      if (calmPercentMark == null) {
        break missingId;
      }

      id = R.id.calmView;
      WeekGraphLegendView calmView = ViewBindings.findChildViewById(rootView, id);
      if (calmView == null) {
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

      // The searched id is graph_back while the local and field are named graphBack.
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

      id = R.id.overloadPercent;
      TextView overloadPercent = ViewBindings.findChildViewById(rootView, id);
      if (overloadPercent == null) {
        break missingId;
      }

      id = R.id.overloadPercentMark;
      View overloadPercentMark = ViewBindings.findChildViewById(rootView, id);
      if (overloadPercentMark == null) {
        break missingId;
      }

      id = R.id.overloadView;
      WeekGraphLegendView overloadView = ViewBindings.findChildViewById(rootView, id);
      if (overloadView == null) {
        break missingId;
      }

      id = R.id.subtitle;
      TextView subtitle = ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      id = R.id.tensionPercent;
      TextView tensionPercent = ViewBindings.findChildViewById(rootView, id);
      if (tensionPercent == null) {
        break missingId;
      }

      id = R.id.tensionPercentMark;
      View tensionPercentMark = ViewBindings.findChildViewById(rootView, id);
      if (tensionPercentMark == null) {
        break missingId;
      }

      id = R.id.tensionView;
      WeekGraphLegendView tensionView = ViewBindings.findChildViewById(rootView, id);
      if (tensionView == null) {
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

      // weekCard needs no null check because it is the root itself, not a search result; the cast
      // throws ClassCastException if rootView is not a ConstraintLayout.
      ConstraintLayout weekCard = (ConstraintLayout) rootView;

      // Reached only when all 33 lookups returned non-null; the root is passed twice, once cast
      // again for rootView and once as weekCard.
      return new PagerWeekNeuroBinding((ConstraintLayout) rootView, activePercent,
          activePercentMark, activeView, allDayHours, calmPercent, calmPercentMark, calmView, gr1,
          gr2, gr3, gr4, gr5, gr6, gr7, graphBack, icon, lowWearingView, overloadPercent,
          overloadPercentMark, overloadView, subtitle, tensionPercent, tensionPercentMark,
          tensionView, title, topFlow, wd1, wd2, wd3, wd4, wd5, wd6, wd7, weekCard);
    }
    // Only reached through a break; getResourceName turns the numeric id into its resource name so
    // the NullPointerException message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
