/*
 * Binds the views of the pager_week_stress layout to typed final fields, so callers can use them
 * without repeated lookups. inflate inflates the layout and hands its root to bind; bind can also
 * be called directly on a root that is already inflated. bind finds each required child by
 * resource id in the alphabetical order of the field names, and the first one that is missing ends
 * the search with a NullPointerException that names that id. The root itself is cast to
 * ConstraintLayout only after every lookup has succeeded. A finished binding is only a set of
 * final references and has no other state.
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

public final class PagerWeekStressBinding {
  /**
   * The layout root, exposed only through getRoot; bind stores the same object in weekCard.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * One of five WeekGraphLegendView fields, with averageLevelView, highStressView, lowWearingView
   * and normalStressView; each is found under the resource id of the same name.
   */
  @NonNull
  public final WeekGraphLegendView aboveStressView;

  @NonNull
  public final TextView allDayHours;

  /**
   * First of seven fields, averageLevelGr1 to averageLevelGr7, typed as plain View, so a view of
   * any class under those ids is accepted. Each is bound to its own id, separate from gr1 to gr7.
   */
  @NonNull
  public final View averageLevelGr1;

  @NonNull
  public final View averageLevelGr2;

  @NonNull
  public final View averageLevelGr3;

  @NonNull
  public final View averageLevelGr4;

  @NonNull
  public final View averageLevelGr5;

  @NonNull
  public final View averageLevelGr6;

  @NonNull
  public final View averageLevelGr7;

  @NonNull
  public final WeekGraphLegendView averageLevelView;

  /**
   * First of seven WeekGraphCellView fields, gr1 to gr7; wd1 to wd7 below use the same numbering
   * for TextViews.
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
   * Plain View bound to the underscored resource id graph_back, even though the field name is
   * camel case.
   */
  @NonNull
  public final View graphBack;

  /**
   * highPercent is a TextView and highPercentMark a plain View, each bound to its own id;
   * lowPercent and middlePercent with their Mark views follow the same pattern.
   */
  @NonNull
  public final TextView highPercent;

  @NonNull
  public final View highPercentMark;

  @NonNull
  public final WeekGraphLegendView highStressView;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView lowPercent;

  @NonNull
  public final View lowPercentMark;

  @NonNull
  public final WeekGraphLegendView lowWearingView;

  @NonNull
  public final TextView middlePercent;

  @NonNull
  public final View middlePercentMark;

  @NonNull
  public final WeekGraphLegendView normalStressView;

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
   * Filled with the root itself rather than by a child lookup, so it and getRoot return the same
   * object.
   */
  @NonNull
  public final ConstraintLayout weekCard;

  /**
   * Private, so bind is the only way to build an instance, and it checks every argument for null
   * first. All 41 parameters are positional and many share a type, such as the seven View and
   * seven TextView runs, so swapping two arguments in bind would still compile.
   */
  private PagerWeekStressBinding(@NonNull ConstraintLayout rootView,
      @NonNull WeekGraphLegendView aboveStressView, @NonNull TextView allDayHours,
      @NonNull View averageLevelGr1, @NonNull View averageLevelGr2, @NonNull View averageLevelGr3,
      @NonNull View averageLevelGr4, @NonNull View averageLevelGr5, @NonNull View averageLevelGr6,
      @NonNull View averageLevelGr7, @NonNull WeekGraphLegendView averageLevelView,
      @NonNull WeekGraphCellView gr1, @NonNull WeekGraphCellView gr2, @NonNull WeekGraphCellView gr3,
      @NonNull WeekGraphCellView gr4, @NonNull WeekGraphCellView gr5, @NonNull WeekGraphCellView gr6,
      @NonNull WeekGraphCellView gr7, @NonNull View graphBack, @NonNull TextView highPercent,
      @NonNull View highPercentMark, @NonNull WeekGraphLegendView highStressView,
      @NonNull ImageView icon, @NonNull TextView lowPercent, @NonNull View lowPercentMark,
      @NonNull WeekGraphLegendView lowWearingView, @NonNull TextView middlePercent,
      @NonNull View middlePercentMark, @NonNull WeekGraphLegendView normalStressView,
      @NonNull TextView subtitle, @NonNull TextView time, @NonNull TextView title,
      @NonNull Flow topFlow, @NonNull TextView wd1, @NonNull TextView wd2, @NonNull TextView wd3,
      @NonNull TextView wd4, @NonNull TextView wd5, @NonNull TextView wd6, @NonNull TextView wd7,
      @NonNull ConstraintLayout weekCard) {
    this.rootView = rootView;
    this.aboveStressView = aboveStressView;
    this.allDayHours = allDayHours;
    this.averageLevelGr1 = averageLevelGr1;
    this.averageLevelGr2 = averageLevelGr2;
    this.averageLevelGr3 = averageLevelGr3;
    this.averageLevelGr4 = averageLevelGr4;
    this.averageLevelGr5 = averageLevelGr5;
    this.averageLevelGr6 = averageLevelGr6;
    this.averageLevelGr7 = averageLevelGr7;
    this.averageLevelView = averageLevelView;
    this.gr1 = gr1;
    this.gr2 = gr2;
    this.gr3 = gr3;
    this.gr4 = gr4;
    this.gr5 = gr5;
    this.gr6 = gr6;
    this.gr7 = gr7;
    this.graphBack = graphBack;
    this.highPercent = highPercent;
    this.highPercentMark = highPercentMark;
    this.highStressView = highStressView;
    this.icon = icon;
    this.lowPercent = lowPercent;
    this.lowPercentMark = lowPercentMark;
    this.lowWearingView = lowWearingView;
    this.middlePercent = middlePercent;
    this.middlePercentMark = middlePercentMark;
    this.normalStressView = normalStressView;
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
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PagerWeekStressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is forced off so the call returns the layout root, not the parent; parent only
    // supplies layout parameters.
    View root = inflater.inflate(R.layout.pager_week_stress, parent, false);
    // With attachToParent true, parent must be non-null, or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PagerWeekStressBinding bind(@NonNull View rootView) {
    // Set to each id just before its lookup, so that after a break it identifies the first view
    // not found; a lookup added without updating id first would report the wrong view.
    int id;
    // Labeled block that gives every missing view one exit: a normal return means all lookups
    // succeeded, and a break skips to the throw below.
    missingId: {
      id = R.id.aboveStressView;
      // findChildViewById returns null when nothing under rootView has this id. Since the generic
      // result is assigned to the declared type, a view of another class under this id throws
      // ClassCastException here instead of being reported as missing.
      WeekGraphLegendView aboveStressView = ViewBindings.findChildViewById(rootView, id);
      if (aboveStressView == null) {
        break missingId;
      }

      id = R.id.allDayHours;
      TextView allDayHours = ViewBindings.findChildViewById(rootView, id);
      if (allDayHours == null) {
        break missingId;
      }

      // Declared as View, so the assignment accepts any view class; only a missing id stops bind
      // here.
      id = R.id.averageLevelGr1;
      View averageLevelGr1 = ViewBindings.findChildViewById(rootView, id);
      if (averageLevelGr1 == null) {
        break missingId;
      }

      id = R.id.averageLevelGr2;
      View averageLevelGr2 = ViewBindings.findChildViewById(rootView, id);
      if (averageLevelGr2 == null) {
        break missingId;
      }

      id = R.id.averageLevelGr3;
      View averageLevelGr3 = ViewBindings.findChildViewById(rootView, id);
      if (averageLevelGr3 == null) {
        break missingId;
      }

      id = R.id.averageLevelGr4;
      View averageLevelGr4 = ViewBindings.findChildViewById(rootView, id);
      if (averageLevelGr4 == null) {
        break missingId;
      }

      id = R.id.averageLevelGr5;
      View averageLevelGr5 = ViewBindings.findChildViewById(rootView, id);
      if (averageLevelGr5 == null) {
        break missingId;
      }

      id = R.id.averageLevelGr6;
      View averageLevelGr6 = ViewBindings.findChildViewById(rootView, id);
      if (averageLevelGr6 == null) {
        break missingId;
      }

      id = R.id.averageLevelGr7;
      View averageLevelGr7 = ViewBindings.findChildViewById(rootView, id);
      if (averageLevelGr7 == null) {
        break missingId;
      }

      id = R.id.averageLevelView;
      WeekGraphLegendView averageLevelView = ViewBindings.findChildViewById(rootView, id);
      if (averageLevelView == null) {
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

      // The resource id is graph_back, so a missing view shows that underscored name in the
      // message.
      id = R.id.graph_back;
      View graphBack = ViewBindings.findChildViewById(rootView, id);
      if (graphBack == null) {
        break missingId;
      }

      id = R.id.highPercent;
      TextView highPercent = ViewBindings.findChildViewById(rootView, id);
      if (highPercent == null) {
        break missingId;
      }

      id = R.id.highPercentMark;
      View highPercentMark = ViewBindings.findChildViewById(rootView, id);
      if (highPercentMark == null) {
        break missingId;
      }

      id = R.id.highStressView;
      WeekGraphLegendView highStressView = ViewBindings.findChildViewById(rootView, id);
      if (highStressView == null) {
        break missingId;
      }

      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.lowPercent;
      TextView lowPercent = ViewBindings.findChildViewById(rootView, id);
      if (lowPercent == null) {
        break missingId;
      }

      id = R.id.lowPercentMark;
      View lowPercentMark = ViewBindings.findChildViewById(rootView, id);
      if (lowPercentMark == null) {
        break missingId;
      }

      id = R.id.lowWearingView;
      WeekGraphLegendView lowWearingView = ViewBindings.findChildViewById(rootView, id);
      if (lowWearingView == null) {
        break missingId;
      }

      id = R.id.middlePercent;
      TextView middlePercent = ViewBindings.findChildViewById(rootView, id);
      if (middlePercent == null) {
        break missingId;
      }

      id = R.id.middlePercentMark;
      View middlePercentMark = ViewBindings.findChildViewById(rootView, id);
      if (middlePercentMark == null) {
        break missingId;
      }

      id = R.id.normalStressView;
      WeekGraphLegendView normalStressView = ViewBindings.findChildViewById(rootView, id);
      if (normalStressView == null) {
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

      // Runs after every lookup, so a missing child is reported before the root's class is
      // checked. A root that is not a ConstraintLayout throws ClassCastException here.
      ConstraintLayout weekCard = (ConstraintLayout) rootView;

      // The root is passed twice, as rootView and as weekCard, and the argument order must match
      // the constructor's parameter list exactly.
      return new PagerWeekStressBinding((ConstraintLayout) rootView, aboveStressView, allDayHours,
          averageLevelGr1, averageLevelGr2, averageLevelGr3, averageLevelGr4, averageLevelGr5,
          averageLevelGr6, averageLevelGr7, averageLevelView, gr1, gr2, gr3, gr4, gr5, gr6, gr7,
          graphBack, highPercent, highPercentMark, highStressView, icon, lowPercent, lowPercentMark,
          lowWearingView, middlePercent, middlePercentMark, normalStressView, subtitle, time, title,
          topFlow, wd1, wd2, wd3, wd4, wd5, wd6, wd7, weekCard);
    }
    // Converts the int id into its full resource name, for example
    // "com.syraren.healbegobe:id/highPercentMark", for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Reached only through a break. Throwing means callers of bind and inflate never receive a
    // binding with missing fields.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
