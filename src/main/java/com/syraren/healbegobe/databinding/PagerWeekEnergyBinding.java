/*
 * Holds typed references to the views of the pager_week_energy layout: three value labels, four
 * WeekGraphLegendView legends, seven WeekGraphCellView cells gr1 to gr7, seven TextViews wd1 to
 * wd7, the topFlow Flow, a zeroBalanceIcon view and the card container. inflate builds the view
 * tree and passes its root to bind. bind checks each required child by ID in a fixed order and
 * returns a holder only when all are present; otherwise it throws, naming the first missing ID.
 * The resulting fields are final and public, and getRoot gives the ConstraintLayout that contains
 * them.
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
 * The constructor is private, so bind is the only way to obtain an instance, and it guarantees
 * every field is non-null.
 */
public final class PagerWeekEnergyBinding {
  /**
   * Refers to the same object as weekCard; reached from outside only through getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView balanceVal;

  @NonNull
  public final TextView burnedVal;

  @NonNull
  public final WeekGraphLegendView durationView;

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
   * Declared as a plain View, so the lookup accepts whatever widget type the layout uses for
   * graph_back; zeroBalanceIcon is typed the same way.
   */
  @NonNull
  public final View graphBack;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView intakeVal;

  @NonNull
  public final WeekGraphLegendView lowWearingView;

  @NonNull
  public final WeekGraphLegendView negativeView;

  @NonNull
  public final WeekGraphLegendView positiveView;

  @NonNull
  public final TextView subtitle;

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
   * Not looked up among the children: bind assigns the root view itself, so this equals getRoot().
   */
  @NonNull
  public final ConstraintLayout weekCard;

  @NonNull
  public final View zeroBalanceIcon;

  /**
   * Takes 29 views in the exact order bind passes them; since many parameters share a type, a
   * reordering on either side would still compile and silently assign views to the wrong fields.
   */
  private PagerWeekEnergyBinding(@NonNull ConstraintLayout rootView, @NonNull TextView balanceVal,
      @NonNull TextView burnedVal, @NonNull WeekGraphLegendView durationView,
      @NonNull WeekGraphCellView gr1, @NonNull WeekGraphCellView gr2, @NonNull WeekGraphCellView gr3,
      @NonNull WeekGraphCellView gr4, @NonNull WeekGraphCellView gr5, @NonNull WeekGraphCellView gr6,
      @NonNull WeekGraphCellView gr7, @NonNull View graphBack, @NonNull ImageView icon,
      @NonNull TextView intakeVal, @NonNull WeekGraphLegendView lowWearingView,
      @NonNull WeekGraphLegendView negativeView, @NonNull WeekGraphLegendView positiveView,
      @NonNull TextView subtitle, @NonNull TextView title, @NonNull Flow topFlow,
      @NonNull TextView wd1, @NonNull TextView wd2, @NonNull TextView wd3, @NonNull TextView wd4,
      @NonNull TextView wd5, @NonNull TextView wd6, @NonNull TextView wd7,
      @NonNull ConstraintLayout weekCard, @NonNull View zeroBalanceIcon) {
    this.rootView = rootView;
    this.balanceVal = balanceVal;
    this.burnedVal = burnedVal;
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
    this.intakeVal = intakeVal;
    this.lowWearingView = lowWearingView;
    this.negativeView = negativeView;
    this.positiveView = positiveView;
    this.subtitle = subtitle;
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
    this.zeroBalanceIcon = zeroBalanceIcon;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PagerWeekEnergyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The attach flag is passed to inflate as false and handled by addView, so the view returned
    // is the layout root that bind expects; if attachToParent is true, parent must be non-null.
    View root = inflater.inflate(R.layout.pager_week_energy, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PagerWeekEnergyBinding bind(@NonNull View rootView) {
    // Each lookup records its ID first, so a missing view can be reported by name.
    int id;
    // Any failed lookup breaks out with id still naming the view being sought, so only the first
    // missing view is reported. For example, if durationView and zeroBalanceIcon are both missing,
    // the message names durationView, because it is checked third and zeroBalanceIcon last.
    missingId: {
      id = R.id.balanceVal;
      // findChildViewById looks only among rootView's descendants and not at rootView itself, so
      // the root cannot satisfy any of these IDs.
      TextView balanceVal = ViewBindings.findChildViewById(rootView, id);
      if (balanceVal == null) {
        break missingId;
      }

      id = R.id.burned_val;
      TextView burnedVal = ViewBindings.findChildViewById(rootView, id);
      if (burnedVal == null) {
        break missingId;
      }

      id = R.id.durationView;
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

      id = R.id.intake_val;
      TextView intakeVal = ViewBindings.findChildViewById(rootView, id);
      if (intakeVal == null) {
        break missingId;
      }

      id = R.id.lowWearingView;
      WeekGraphLegendView lowWearingView = ViewBindings.findChildViewById(rootView, id);
      if (lowWearingView == null) {
        break missingId;
      }

      id = R.id.negativeView;
      WeekGraphLegendView negativeView = ViewBindings.findChildViewById(rootView, id);
      if (negativeView == null) {
        break missingId;
      }

      id = R.id.positiveView;
      WeekGraphLegendView positiveView = ViewBindings.findChildViewById(rootView, id);
      if (positiveView == null) {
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

      // Placed between the wd7 and zeroBalanceIcon lookups without changing id, so it does not
      // affect which ID a later failure reports; a root that is not a ConstraintLayout throws
      // ClassCastException here, before zeroBalanceIcon is checked.
      ConstraintLayout weekCard = (ConstraintLayout) rootView;

      // zeroBalanceIcon is the last required lookup; the binding is constructed only after it
      // succeeds.
      id = R.id.zeroBalanceIcon;
      View zeroBalanceIcon = ViewBindings.findChildViewById(rootView, id);
      if (zeroBalanceIcon == null) {
        break missingId;
      }

      // The cast yields the same object already held in weekCard, so rootView and weekCard refer
      // to one view.
      return new PagerWeekEnergyBinding((ConstraintLayout) rootView, balanceVal, burnedVal,
          durationView, gr1, gr2, gr3, gr4, gr5, gr6, gr7, graphBack, icon, intakeVal,
          lowWearingView, negativeView, positiveView, subtitle, title, topFlow, wd1, wd2, wd3, wd4,
          wd5, wd6, wd7, weekCard, zeroBalanceIcon);
    }
    // Reached only through a break; the resource name of the recorded id makes the message
    // identify the layout's missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
