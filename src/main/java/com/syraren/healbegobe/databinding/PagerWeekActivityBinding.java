/*
 * Holds typed references to the views of the pager_week_activity layout: a Flow, seven
 * WeekGraphCellView cells gr1 to gr7, seven TextViews wd1 to wd7, two WeekGraphLegendView legends,
 * several labels, an icon and the card container. inflate builds the view tree and hands its root
 * to bind. bind resolves each required child by ID in a fixed sequence and either returns a fully
 * populated holder of final fields or throws, naming the first ID it could not find. Callers reach
 * the views through the public fields and use getRoot for the ConstraintLayout that holds them.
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

/**
 * Instances are created only by bind, through the private constructor, so every field is non-null
 * once a binding exists.
 */
public final class PagerWeekActivityBinding {
  /**
   * Same object as weekCard; kept private and exposed through getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Flow flow;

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
   * Typed as a plain View, so any widget the layout declares under graph_back satisfies the
   * lookup.
   */
  @NonNull
  public final View graphBack;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final WeekGraphLegendView lowWearingView;

  @NonNull
  public final TextView maxSteps;

  @NonNull
  public final TextView stepsVal;

  @NonNull
  public final WeekGraphLegendView stepsView;

  @NonNull
  public final TextView subtitle;

  @NonNull
  public final TextView title;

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
   * This is not a child view: bind sets it to the root itself, so it is the same object getRoot
   * returns.
   */
  @NonNull
  public final ConstraintLayout weekCard;

  /**
   * Stores the views that bind has already checked, without further validation; the argument order
   * must match the call in bind, because many parameters share a type and swapping two would still
   * compile.
   */
  private PagerWeekActivityBinding(@NonNull ConstraintLayout rootView, @NonNull Flow flow,
      @NonNull WeekGraphCellView gr1, @NonNull WeekGraphCellView gr2,
      @NonNull WeekGraphCellView gr3, @NonNull WeekGraphCellView gr4,
      @NonNull WeekGraphCellView gr5, @NonNull WeekGraphCellView gr6,
      @NonNull WeekGraphCellView gr7, @NonNull View graphBack, @NonNull ImageView icon,
      @NonNull WeekGraphLegendView lowWearingView, @NonNull TextView maxSteps,
      @NonNull TextView stepsVal, @NonNull WeekGraphLegendView stepsView,
      @NonNull TextView subtitle, @NonNull TextView title, @NonNull TextView wd1,
      @NonNull TextView wd2, @NonNull TextView wd3, @NonNull TextView wd4, @NonNull TextView wd5,
      @NonNull TextView wd6, @NonNull TextView wd7, @NonNull ConstraintLayout weekCard) {
    this.rootView = rootView;
    this.flow = flow;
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
    this.maxSteps = maxSteps;
    this.stepsVal = stepsVal;
    this.stepsView = stepsView;
    this.subtitle = subtitle;
    this.title = title;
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
  public static PagerWeekActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false and calling addView separately keeps the returned view
    // as the layout root, which bind needs; a true flag with a null parent throws at addView.
    View root = inflater.inflate(R.layout.pager_week_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Every lookup happens in bind, so inflating and binding an existing view fail in the same way
    // when the layout lacks a view.
    return bind(root);
  }

  @NonNull
  public static PagerWeekActivityBinding bind(@NonNull View rootView) {
    // Each lookup records its ID first, so a missing view can be reported by name.
    int id;
    // Each failed lookup breaks out of this block with id still set to the ID it was searching
    // for. For example, if wd3 is the first absent view, all lookups before it succeed, id becomes
    // R.id.wd3, the break skips the return, and the exception names wd3; the lookups for wd4 to
    // wd7 never run.
    missingId: {
      id = R.id.flow;
      // findChildViewById searches below rootView but not rootView itself, which is why the root's
      // own weekCard reference is not obtained this way.
      Flow flow = ViewBindings.findChildViewById(rootView, id);
      if (flow == null) {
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

      id = R.id.maxSteps;
      TextView maxSteps = ViewBindings.findChildViewById(rootView, id);
      if (maxSteps == null) {
        break missingId;
      }

      id = R.id.steps_val;
      TextView stepsVal = ViewBindings.findChildViewById(rootView, id);
      if (stepsVal == null) {
        break missingId;
      }

      id = R.id.stepsView;
      WeekGraphLegendView stepsView = ViewBindings.findChildViewById(rootView, id);
      if (stepsView == null) {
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

      // weekCard is the root itself, so it is taken by cast rather than looked up; the cast throws
      // ClassCastException if the root is not a ConstraintLayout.
      ConstraintLayout weekCard = (ConstraintLayout) rootView;

      return new PagerWeekActivityBinding((ConstraintLayout) rootView, flow, gr1, gr2, gr3, gr4,
          gr5, gr6, gr7, graphBack, icon, lowWearingView, maxSteps, stepsVal, stepsView, subtitle,
          title, wd1, wd2, wd3, wd4, wd5, wd6, wd7, weekCard);
    }
    // Runs only after a break, when id holds the first missing ID; getResourceName converts it
    // into a readable name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
