/*
 * Gives typed, non-null access to the views of the pager_week_hydration layout. inflate creates
 * that layout's tree without attaching it, optionally adds it to the parent, and then calls bind.
 * bind resolves every required descendant by id in a fixed order, starting with gr1. A single
 * absent view aborts the lookup with a NullPointerException carrying its resource name. Otherwise
 * the private constructor receives all views, and the root is exposed both by getRoot and as
 * weekCard.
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
 * Holds only final references into the one tree passed to bind, so the views it exposes are always
 * those of that tree, and they stay reachable while the binding is held.
 */
public final class PagerWeekHydrationBinding {
  /**
   * Identical to weekCard; getRoot is its only public route.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * First of seven WeekGraphCellView fields, gr1 to gr7, resolved first and in numeric order, so a
   * missing one among them is reported before any other view is checked.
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
   * Resolved from the id graph_back; the field is the camel-cased form of that id.
   */
  @NonNull
  public final View graphBack;

  @NonNull
  public final TextView hour;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final WeekGraphLegendView lowBalanceView;

  @NonNull
  public final TextView lowPercent;

  /**
   * Typed as plain View, like middlePercentMark and graphBack, so callers get only View methods on
   * it unless they cast.
   */
  @NonNull
  public final View lowPercentMark;

  @NonNull
  public final WeekGraphLegendView lowWearingView;

  @NonNull
  public final View middlePercentMark;

  @NonNull
  public final WeekGraphLegendView normalBalanceView;

  @NonNull
  public final TextView normalPercent;

  @NonNull
  public final TextView subtitle;

  @NonNull
  public final TextView title;

  /**
   * A ConstraintLayout Flow helper; it is itself a child view with an id, so it must be present
   * for bind to succeed like any other field.
   */
  @NonNull
  public final Flow topFlow;

  /**
   * First of seven TextView fields, wd1 to wd7, resolved after every other child and just before
   * the root is cast.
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
   * Not looked up: it is rootView cast to ConstraintLayout, the same object getRoot returns.
   */
  @NonNull
  public final ConstraintLayout weekCard;

  /**
   * Copies the arguments as given; nothing here checks them, so their non-null state rests on bind
   * having found each one.
   */
  private PagerWeekHydrationBinding(@NonNull ConstraintLayout rootView,
      @NonNull WeekGraphCellView gr1, @NonNull WeekGraphCellView gr2,
      @NonNull WeekGraphCellView gr3, @NonNull WeekGraphCellView gr4,
      @NonNull WeekGraphCellView gr5, @NonNull WeekGraphCellView gr6,
      @NonNull WeekGraphCellView gr7, @NonNull View graphBack, @NonNull TextView hour,
      @NonNull ImageView icon, @NonNull WeekGraphLegendView lowBalanceView,
      @NonNull TextView lowPercent, @NonNull View lowPercentMark,
      @NonNull WeekGraphLegendView lowWearingView, @NonNull View middlePercentMark,
      @NonNull WeekGraphLegendView normalBalanceView, @NonNull TextView normalPercent,
      @NonNull TextView subtitle, @NonNull TextView title, @NonNull Flow topFlow,
      @NonNull TextView wd1, @NonNull TextView wd2, @NonNull TextView wd3, @NonNull TextView wd4,
      @NonNull TextView wd5, @NonNull TextView wd6, @NonNull TextView wd7,
      @NonNull ConstraintLayout weekCard) {
    this.rootView = rootView;
    this.gr1 = gr1;
    this.gr2 = gr2;
    this.gr3 = gr3;
    this.gr4 = gr4;
    this.gr5 = gr5;
    this.gr6 = gr6;
    this.gr7 = gr7;
    this.graphBack = graphBack;
    this.hour = hour;
    this.icon = icon;
    this.lowBalanceView = lowBalanceView;
    this.lowPercent = lowPercent;
    this.lowPercentMark = lowPercentMark;
    this.lowWearingView = lowWearingView;
    this.middlePercentMark = middlePercentMark;
    this.normalBalanceView = normalBalanceView;
    this.normalPercent = normalPercent;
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
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PagerWeekHydrationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The false argument keeps the new tree detached while still letting parent supply layout
    // params. Passing true would make inflate return parent rather than the layout's root, which
    // bind needs.
    View root = inflater.inflate(R.layout.pager_week_hydration, parent, false);
    // A true attachToParent needs a non-null parent, since addView is invoked on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PagerWeekHydrationBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The label lets any failed check jump past the return with id still set to the view that was
    // not found; a successful run returns from inside and never reaches the lines after the block.
    missingId: {
      id = R.id.gr1;
      // Searches the root's descendants only, never the root itself, and yields null when no
      // descendant has the id.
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

      id = R.id.hour;
      TextView hour = ViewBindings.findChildViewById(rootView, id);
      if (hour == null) {
        break missingId;
      }

      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.lowBalanceView;
      WeekGraphLegendView lowBalanceView = ViewBindings.findChildViewById(rootView, id);
      if (lowBalanceView == null) {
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

      id = R.id.middlePercentMark;
      View middlePercentMark = ViewBindings.findChildViewById(rootView, id);
      if (middlePercentMark == null) {
        break missingId;
      }

      id = R.id.normalBalanceView;
      WeekGraphLegendView normalBalanceView = ViewBindings.findChildViewById(rootView, id);
      if (normalBalanceView == null) {
        break missingId;
      }

      id = R.id.normalPercent;
      TextView normalPercent = ViewBindings.findChildViewById(rootView, id);
      if (normalPercent == null) {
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

      // The root is cast instead of searched for, because the child lookup excludes the root; a
      // layout rooted in another view type throws ClassCastException here.
      ConstraintLayout weekCard = (ConstraintLayout) rootView;

      return new PagerWeekHydrationBinding((ConstraintLayout) rootView, gr1, gr2, gr3, gr4, gr5,
          gr6, gr7, graphBack, hour, icon, lowBalanceView, lowPercent, lowPercentMark, lowWearingView,
          middlePercentMark, normalBalanceView, normalPercent, subtitle, title, topFlow, wd1, wd2,
          wd3, wd4, wd5, wd6, wd7, weekCard);
    }
    // Turns the numeric id into its package:type/entry name; if only topFlow were missing, id
    // would hold R.id.topFlow and the name would end in ":id/topFlow".
    String missingId = rootView.getResources().getResourceName(id);
    // Reports only the first absence in lookup order. If gr1 and wd7 were both missing, gr1 is
    // named, since its check breaks out before the later lookups run.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
