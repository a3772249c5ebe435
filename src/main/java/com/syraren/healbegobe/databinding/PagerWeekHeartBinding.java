/*
 * Gives typed, non-null access to the views of the pager_week_heart layout. inflate builds the
 * view tree from that layout and passes its root to bind. bind looks up each required descendant
 * by id in a fixed order. It either hands all of them to the private constructor or, at the first
 * one absent, throws a NullPointerException naming that id. Because only bind calls the
 * constructor and bind never passes null, every public field of a returned instance is set. The
 * root must be a ConstraintLayout and is reachable both through getRoot and through weekCard.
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
 * Instances hold nothing besides final view references into the single tree given to bind. A
 * binding therefore stays tied to that tree and keeps its views reachable for as long as the
 * binding itself is referenced.
 */
public final class PagerWeekHeartBinding {
  /**
   * Same object as weekCard; kept private and handed out through getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView averageDayVal;

  @NonNull
  public final TextView averageNightVal;

  @NonNull
  public final WeekGraphLegendView awakeAverageView;

  @NonNull
  public final Flow bottomFlow;

  @NonNull
  public final ImageView dayIcon;

  /**
   * First of seven WeekGraphCellView fields, gr1 to gr7, each filled from the id of the same name;
   * nothing in this class links them to wd1 to wd7 beyond the matching suffix.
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
   * Plain View found under the id graph_back, so the field name is the camel-cased form of the id
   * rather than an exact match.
   */
  @NonNull
  public final View graphBack;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final WeekGraphLegendView lowWearingView;

  @NonNull
  public final TextView maxRate;

  @NonNull
  public final TextView minRate;

  @NonNull
  public final ImageView nightIcon;

  @NonNull
  public final WeekGraphLegendView sleepAverageView;

  @NonNull
  public final TextView subtitle;

  @NonNull
  public final TextView title;

  /**
   * First of seven TextView fields, wd1 to wd7, which are the last views looked up and are checked
   * in numeric order.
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
   * Not found by lookup: it is the root view cast to ConstraintLayout, so it is the same object
   * getRoot() returns.
   */
  @NonNull
  public final ConstraintLayout weekCard;

  /**
   * Stores the arguments without checking them; the non-null guarantee comes from bind, the only
   * caller here.
   */
  private PagerWeekHeartBinding(@NonNull ConstraintLayout rootView, @NonNull TextView averageDayVal,
      @NonNull TextView averageNightVal, @NonNull WeekGraphLegendView awakeAverageView,
      @NonNull Flow bottomFlow, @NonNull ImageView dayIcon, @NonNull WeekGraphCellView gr1,
      @NonNull WeekGraphCellView gr2, @NonNull WeekGraphCellView gr3,
      @NonNull WeekGraphCellView gr4, @NonNull WeekGraphCellView gr5,
      @NonNull WeekGraphCellView gr6, @NonNull WeekGraphCellView gr7, @NonNull View graphBack,
      @NonNull ImageView icon, @NonNull WeekGraphLegendView lowWearingView,
      @NonNull TextView maxRate, @NonNull TextView minRate, @NonNull ImageView nightIcon,
      @NonNull WeekGraphLegendView sleepAverageView, @NonNull TextView subtitle,
      @NonNull TextView title, @NonNull TextView wd1, @NonNull TextView wd2, @NonNull TextView wd3,
      @NonNull TextView wd4, @NonNull TextView wd5, @NonNull TextView wd6, @NonNull TextView wd7,
      @NonNull ConstraintLayout weekCard) {
    this.rootView = rootView;
    this.averageDayVal = averageDayVal;
    this.averageNightVal = averageNightVal;
    this.awakeAverageView = awakeAverageView;
    this.bottomFlow = bottomFlow;
    this.dayIcon = dayIcon;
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
    this.maxRate = maxRate;
    this.minRate = minRate;
    this.nightIcon = nightIcon;
    this.sleepAverageView = sleepAverageView;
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
  public static PagerWeekHeartBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false lets the inflater use parent only to build layout params from the layout's
    // attributes. With true, inflate would return parent instead of the layout's root, and bind
    // would then search the wrong tree.
    View root = inflater.inflate(R.layout.pager_week_heart, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PagerWeekHeartBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each lookup assigns id before searching, so a break leaves id holding the first missing
    // view's id. The code after this block runs only through such a break, since a full match
    // returns from inside.
    missingId: {
      id = R.id.averageDayVal;
      // ViewBindings.findChildViewById walks the root's children and their descendants but never
      // matches the root itself. It returns null when no view carries the id.
      TextView averageDayVal = ViewBindings.findChildViewById(rootView, id);
      if (averageDayVal == null) {
        break missingId;
      }

      id = R.id.averageNightVal;
      TextView averageNightVal = ViewBindings.findChildViewById(rootView, id);
      if (averageNightVal == null) {
        break missingId;
      }

      id = R.id.awakeAverageView;
      WeekGraphLegendView awakeAverageView = ViewBindings.findChildViewById(rootView, id);
      if (awakeAverageView == null) {
        break missingId;
      }

      id = R.id.bottomFlow;
      Flow bottomFlow = ViewBindings.findChildViewById(rootView, id);
      if (bottomFlow == null) {
        break missingId;
      }

      id = R.id.dayIcon;
      ImageView dayIcon = ViewBindings.findChildViewById(rootView, id);
      if (dayIcon == null) {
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

      id = R.id.maxRate;
      TextView maxRate = ViewBindings.findChildViewById(rootView, id);
      if (maxRate == null) {
        break missingId;
      }

      id = R.id.minRate;
      TextView minRate = ViewBindings.findChildViewById(rootView, id);
      if (minRate == null) {
        break missingId;
      }

      id = R.id.nightIcon;
      ImageView nightIcon = ViewBindings.findChildViewById(rootView, id);
      if (nightIcon == null) {
        break missingId;
      }

      id = R.id.sleepAverageView;
      WeekGraphLegendView sleepAverageView = ViewBindings.findChildViewById(rootView, id);
      if (sleepAverageView == null) {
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

      // The root is cast rather than looked up because the child search above skips the root; a
      // layout whose root is not a ConstraintLayout fails here with ClassCastException.
      ConstraintLayout weekCard = (ConstraintLayout) rootView;

      return new PagerWeekHeartBinding((ConstraintLayout) rootView, averageDayVal, averageNightVal,
          awakeAverageView, bottomFlow, dayIcon, gr1, gr2, gr3, gr4, gr5, gr6, gr7, graphBack, icon,
          lowWearingView, maxRate, minRate, nightIcon, sleepAverageView, subtitle, title, wd1, wd2,
          wd3, wd4, wd5, wd6, wd7, weekCard);
    }
    // getResourceName gives the package:type/entry form. A missing gr3, for example, leaves id at
    // R.id.gr3 and yields a message ending in ":id/gr3".
    String missingId = rootView.getResources().getResourceName(id);
    // Only the first missing id in lookup order is reported. If averageDayVal and wd7 were both
    // absent, the message names averageDayVal, because the block breaks on its check before wd7 is
    // searched.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
