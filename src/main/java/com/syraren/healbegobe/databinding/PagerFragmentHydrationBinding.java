/*
 * Holds direct references to every view of the hydration pager page, so callers work with typed
 * final fields. The static bind method searches beneath an already inflated root for each required
 * id in a fixed order. Two included cards, an incorrect-data card and a no-data card, are each
 * wrapped in their own child binding. All references are then handed to the private constructor
 * together, so an instance exists only when the whole view tree was found.
 */
package com.syraren.healbegobe.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.divider.MaterialDivider;
import com.syraren.healbegobe.R;

/**
 * Immutable: every field is final and is assigned once, by the private constructor that only bind
 * calls.
 */
public final class PagerFragmentHydrationBinding {
  /**
   * The root passed to bind, typed as FrameLayout because bind casts it to that class; a layout
   * with another top element would fail at that cast.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ConstraintLayout content;

  @NonNull
  public final FrameLayout currentRateLt;

  @NonNull
  public final TextView currentText;

  @NonNull
  public final TextView currentTitle;

  /**
   * Typed as a FrameLayout, unlike valuesDivider, so the layout must use that class for this id or
   * the assignment in bind fails with a ClassCastException.
   */
  @NonNull
  public final FrameLayout divider;

  @NonNull
  public final ImageView icCurrent;

  /**
   * Child binding for the included incorrect-data card, giving typed access to that card's own
   * views.
   */
  @NonNull
  public final LayoutIncorrectDataBinding incorrectDataCard;

  @NonNull
  public final TextView lowDurText;

  @NonNull
  public final ConstraintLayout lowLt;

  @NonNull
  public final TextView lowPercentText;

  @NonNull
  public final TextView lowTitle;

  @NonNull
  public final LayoutNoDataBinding noDataCard;

  @NonNull
  public final TextView normalDurText;

  @NonNull
  public final ConstraintLayout normalLt;

  @NonNull
  public final TextView normalPercentText;

  @NonNull
  public final TextView normalTitle;

  /**
   * A ConstraintLayout Group, so hiding or showing it applies to all views it references in the
   * layout.
   */
  @NonNull
  public final Group totalLossGroup;

  @NonNull
  public final TextView totalLossTitle;

  @NonNull
  public final TextView totalLossValue;

  @NonNull
  public final MaterialDivider valuesDivider;

  /**
   * Private so that objects come only from bind, after every lookup has returned a non-null view.
   */
  private PagerFragmentHydrationBinding(@NonNull FrameLayout rootView,
      @NonNull ConstraintLayout content, @NonNull FrameLayout currentRateLt,
      @NonNull TextView currentText, @NonNull TextView currentTitle, @NonNull FrameLayout divider,
      @NonNull ImageView icCurrent, @NonNull LayoutIncorrectDataBinding incorrectDataCard,
      @NonNull TextView lowDurText, @NonNull ConstraintLayout lowLt,
      @NonNull TextView lowPercentText, @NonNull TextView lowTitle,
      @NonNull LayoutNoDataBinding noDataCard, @NonNull TextView normalDurText,
      @NonNull ConstraintLayout normalLt, @NonNull TextView normalPercentText,
      @NonNull TextView normalTitle, @NonNull Group totalLossGroup,
      @NonNull TextView totalLossTitle, @NonNull TextView totalLossValue,
      @NonNull MaterialDivider valuesDivider) {
    this.rootView = rootView;
    this.content = content;
    this.currentRateLt = currentRateLt;
    this.currentText = currentText;
    this.currentTitle = currentTitle;
    this.divider = divider;
    this.icCurrent = icCurrent;
    this.incorrectDataCard = incorrectDataCard;
    this.lowDurText = lowDurText;
    this.lowLt = lowLt;
    this.lowPercentText = lowPercentText;
    this.lowTitle = lowTitle;
    this.noDataCard = noDataCard;
    this.normalDurText = normalDurText;
    this.normalLt = normalLt;
    this.normalPercentText = normalPercentText;
    this.normalTitle = normalTitle;
    this.totalLossGroup = totalLossGroup;
    this.totalLossTitle = totalLossTitle;
    this.totalLossValue = totalLossValue;
    this.valuesDivider = valuesDivider;
  }

  /**
   * Requires a root inflated from the matching layout; the first id not found stops the lookups
   * and leads to a NullPointerException naming that id.
   */
  @NonNull
  public static PagerFragmentHydrationBinding bind(@NonNull View rootView) {
    // Set before each lookup so that, after a break, it still holds the id that was just looked
    // for.
    int id;
    // Any null lookup breaks out of this block. If content, current_rate_lt and current_text are
    // found but current_title is not, control leaves with id equal to R.id.current_title and the
    // later lookups never run.
    missingId: {
      id = R.id.content;
      ConstraintLayout content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.current_rate_lt;
      FrameLayout currentRateLt = ViewBindings.findChildViewById(rootView, id);
      if (currentRateLt == null) {
        break missingId;
      }

      id = R.id.current_text;
      TextView currentText = ViewBindings.findChildViewById(rootView, id);
      if (currentText == null) {
        break missingId;
      }

      id = R.id.current_title;
      TextView currentTitle = ViewBindings.findChildViewById(rootView, id);
      if (currentTitle == null) {
        break missingId;
      }

      id = R.id.divider;
      FrameLayout divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.ic_current;
      ImageView icCurrent = ViewBindings.findChildViewById(rootView, id);
      if (icCurrent == null) {
        break missingId;
      }

      id = R.id.incorrect_data_card;
      // Found as a plain View first, since the included card's child types are known only to its
      // own binding class.
      View incorrectDataCard = ViewBindings.findChildViewById(rootView, id);
      if (incorrectDataCard == null) {
        break missingId;
      }
      // That nested bind runs its own lookups and throws its own error if one of the card's views
      // is missing.
      LayoutIncorrectDataBinding binding_incorrectDataCard = LayoutIncorrectDataBinding.bind(incorrectDataCard);

      id = R.id.low_dur_text;
      TextView lowDurText = ViewBindings.findChildViewById(rootView, id);
      if (lowDurText == null) {
        break missingId;
      }

      id = R.id.low_lt;
      ConstraintLayout lowLt = ViewBindings.findChildViewById(rootView, id);
      if (lowLt == null) {
        break missingId;
      }

      id = R.id.low_percent_text;
      TextView lowPercentText = ViewBindings.findChildViewById(rootView, id);
      if (lowPercentText == null) {
        break missingId;
      }

      id = R.id.low_title;
      TextView lowTitle = ViewBindings.findChildViewById(rootView, id);
      if (lowTitle == null) {
        break missingId;
      }

      id = R.id.no_data_card;
      View noDataCard = ViewBindings.findChildViewById(rootView, id);
      if (noDataCard == null) {
        break missingId;
      }
      // Same pattern as the incorrect-data card: the no-data card is bound before the lookups that
      // follow it.
      LayoutNoDataBinding binding_noDataCard = LayoutNoDataBinding.bind(noDataCard);

      id = R.id.normal_dur_text;
      TextView normalDurText = ViewBindings.findChildViewById(rootView, id);
      if (normalDurText == null) {
        break missingId;
      }

      id = R.id.normal_lt;
      ConstraintLayout normalLt = ViewBindings.findChildViewById(rootView, id);
      if (normalLt == null) {
        break missingId;
      }

      id = R.id.normal_percent_text;
      TextView normalPercentText = ViewBindings.findChildViewById(rootView, id);
      if (normalPercentText == null) {
        break missingId;
      }

      id = R.id.normal_title;
      TextView normalTitle = ViewBindings.findChildViewById(rootView, id);
      if (normalTitle == null) {
        break missingId;
      }

      id = R.id.total_loss_group;
      Group totalLossGroup = ViewBindings.findChildViewById(rootView, id);
      if (totalLossGroup == null) {
        break missingId;
      }

      id = R.id.total_loss_title;
      TextView totalLossTitle = ViewBindings.findChildViewById(rootView, id);
      if (totalLossTitle == null) {
        break missingId;
      }

      id = R.id.total_loss_value;
      TextView totalLossValue = ViewBindings.findChildViewById(rootView, id);
      if (totalLossValue == null) {
        break missingId;
      }

      id = R.id.values_divider;
      MaterialDivider valuesDivider = ViewBindings.findChildViewById(rootView, id);
      if (valuesDivider == null) {
        break missingId;
      }

      // Reached only after all lookups succeed; the cast requires the root of this layout to be a
      // FrameLayout.
      return new PagerFragmentHydrationBinding((FrameLayout) rootView, content, currentRateLt,
          currentText, currentTitle, divider, icCurrent, binding_incorrectDataCard, lowDurText,
          lowLt, lowPercentText, lowTitle, binding_noDataCard, normalDurText, normalLt,
          normalPercentText, normalTitle, totalLossGroup, totalLossTitle, totalLossValue,
          valuesDivider);
    }
    // Resolves the failing id to a name of the form package:id/entry, so the message shows, for
    // example, id/current_title instead of a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
