/*
 * Holds direct references to every view of the heart pager page, so callers reach them through
 * final fields instead of repeated lookups. The static bind method takes an already inflated page
 * root, searches beneath it for each required id in a fixed order, and wraps the nested no-data
 * card in its own LayoutNoDataBinding. The private constructor then stores all references at once,
 * so an instance only exists when every view was found. getRoot hands back the same root view that
 * bind received, cast to ConstraintLayout.
 */
package com.syraren.healbegobe.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.divider.MaterialDivider;
import com.syraren.healbegobe.R;

/**
 * Immutable holder: every field is final and assigned once in the private constructor, and bind is
 * the only way shown to create one.
 */
public final class PagerFragmentHeartBinding {
  /**
   * The page root as passed to bind; its type is fixed by the cast in bind, so the layout's top
   * element must be a ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * A ConstraintLayout Group, so setting its visibility applies to every view it references in the
   * layout rather than to a view of its own.
   */
  @NonNull
  public final Group awakeAverageGroup;

  @NonNull
  public final ImageView awakeAverageIcon;

  @NonNull
  public final TextView awakeAverageSubtitle;

  @NonNull
  public final TextView awakeAverageText;

  @NonNull
  public final TextView awakeAverageValue;

  @NonNull
  public final ConstraintLayout bloodLt;

  @NonNull
  public final MaterialDivider bloodLtDivider;

  @NonNull
  public final ConstraintLayout content;

  @NonNull
  public final FrameLayout currentRateLt;

  @NonNull
  public final TextView currentText;

  @NonNull
  public final TextView currentTitle;

  @NonNull
  public final ImageView icCurrent;

  @NonNull
  public final ImageView icMeasure;

  @NonNull
  public final Button measureBtn;

  /**
   * Not a raw view but the child binding built from the included card, giving typed access to the
   * card's own views.
   */
  @NonNull
  public final LayoutNoDataBinding noDataCard;

  @NonNull
  public final RecyclerView pressureRecycler;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final ImageView sleepAverageDescriptionIcon;

  @NonNull
  public final Group sleepAverageGroup;

  @NonNull
  public final ImageView sleepAverageIcon;

  @NonNull
  public final TextView sleepAverageSubtitle;

  @NonNull
  public final TextView sleepAverageText;

  @NonNull
  public final TextView sleepAverageValue;

  /**
   * Private so that instances come only from bind, after every lookup has succeeded and no
   * argument can be null.
   */
  private PagerFragmentHeartBinding(@NonNull ConstraintLayout rootView,
      @NonNull Group awakeAverageGroup, @NonNull ImageView awakeAverageIcon,
      @NonNull TextView awakeAverageSubtitle, @NonNull TextView awakeAverageText,
      @NonNull TextView awakeAverageValue, @NonNull ConstraintLayout bloodLt,
      @NonNull MaterialDivider bloodLtDivider, @NonNull ConstraintLayout content,
      @NonNull FrameLayout currentRateLt, @NonNull TextView currentText,
      @NonNull TextView currentTitle, @NonNull ImageView icCurrent, @NonNull ImageView icMeasure,
      @NonNull Button measureBtn, @NonNull LayoutNoDataBinding noDataCard,
      @NonNull RecyclerView pressureRecycler, @NonNull ProgressBar progress,
      @NonNull ImageView sleepAverageDescriptionIcon, @NonNull Group sleepAverageGroup,
      @NonNull ImageView sleepAverageIcon, @NonNull TextView sleepAverageSubtitle,
      @NonNull TextView sleepAverageText, @NonNull TextView sleepAverageValue) {
    this.rootView = rootView;
    this.awakeAverageGroup = awakeAverageGroup;
    this.awakeAverageIcon = awakeAverageIcon;
    this.awakeAverageSubtitle = awakeAverageSubtitle;
    this.awakeAverageText = awakeAverageText;
    this.awakeAverageValue = awakeAverageValue;
    this.bloodLt = bloodLt;
    this.bloodLtDivider = bloodLtDivider;
    this.content = content;
    this.currentRateLt = currentRateLt;
    this.currentText = currentText;
    this.currentTitle = currentTitle;
    this.icCurrent = icCurrent;
    this.icMeasure = icMeasure;
    this.measureBtn = measureBtn;
    this.noDataCard = noDataCard;
    this.pressureRecycler = pressureRecycler;
    this.progress = progress;
    this.sleepAverageDescriptionIcon = sleepAverageDescriptionIcon;
    this.sleepAverageGroup = sleepAverageGroup;
    this.sleepAverageIcon = sleepAverageIcon;
    this.sleepAverageSubtitle = sleepAverageSubtitle;
    this.sleepAverageText = sleepAverageText;
    this.sleepAverageValue = sleepAverageValue;
  }

  /**
   * Returns the exact view passed to bind, which is what a fragment returns as its content view.
   */
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Needs a root that has already been inflated from the matching layout; a missing id throws a
   * NullPointerException and a root of another type throws a ClassCastException at the cast.
   */
  @NonNull
  public static PagerFragmentHeartBinding bind(@NonNull View rootView) {
    // Always holds the id of the lookup in progress, so after a break it names the view that was
    // not found.
    int id;
    // Each null result jumps to the end of this labeled block, skipping every later lookup and the
    // construction. For example, if awake_average_group is found but awake_average_icon is not,
    // control leaves at the second check with id equal to R.id.awake_average_icon.
    missingId: {
      id = R.id.awake_average_group;
      // findChildViewById searches beneath rootView and returns null instead of throwing when the
      // id is absent, which the check below turns into a jump.
      Group awakeAverageGroup = ViewBindings.findChildViewById(rootView, id);
      if (awakeAverageGroup == null) {
        break missingId;
      }

      id = R.id.awake_average_icon;
      ImageView awakeAverageIcon = ViewBindings.findChildViewById(rootView, id);
      if (awakeAverageIcon == null) {
        break missingId;
      }

      id = R.id.awake_average_subtitle;
      TextView awakeAverageSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (awakeAverageSubtitle == null) {
        break missingId;
      }

      id = R.id.awake_average_text;
      TextView awakeAverageText = ViewBindings.findChildViewById(rootView, id);
      if (awakeAverageText == null) {
        break missingId;
      }

      id = R.id.awake_average_value;
      TextView awakeAverageValue = ViewBindings.findChildViewById(rootView, id);
      if (awakeAverageValue == null) {
        break missingId;
      }

      id = R.id.blood_lt;
      ConstraintLayout bloodLt = ViewBindings.findChildViewById(rootView, id);
      if (bloodLt == null) {
        break missingId;
      }

      id = R.id.blood_lt_divider;
      MaterialDivider bloodLtDivider = ViewBindings.findChildViewById(rootView, id);
      if (bloodLtDivider == null) {
        break missingId;
      }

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

      id = R.id.ic_current;
      ImageView icCurrent = ViewBindings.findChildViewById(rootView, id);
      if (icCurrent == null) {
        break missingId;
      }

      id = R.id.ic_measure;
      ImageView icMeasure = ViewBindings.findChildViewById(rootView, id);
      if (icMeasure == null) {
        break missingId;
      }

      id = R.id.measure_btn;
      Button measureBtn = ViewBindings.findChildViewById(rootView, id);
      if (measureBtn == null) {
        break missingId;
      }

      // The included card is first found as a plain View, because only its own binding knows the
      // types of its children.
      id = R.id.no_data_card;
      View noDataCard = ViewBindings.findChildViewById(rootView, id);
      if (noDataCard == null) {
        break missingId;
      }
      // Any view missing inside the card is reported by LayoutNoDataBinding.bind itself, before
      // the remaining lookups here run.
      LayoutNoDataBinding binding_noDataCard = LayoutNoDataBinding.bind(noDataCard);

      id = R.id.pressure_recycler;
      RecyclerView pressureRecycler = ViewBindings.findChildViewById(rootView, id);
      if (pressureRecycler == null) {
        break missingId;
      }

      id = R.id.progress;
      ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.sleep_average_description_icon;
      ImageView sleepAverageDescriptionIcon = ViewBindings.findChildViewById(rootView, id);
      if (sleepAverageDescriptionIcon == null) {
        break missingId;
      }

      id = R.id.sleep_average_group;
      Group sleepAverageGroup = ViewBindings.findChildViewById(rootView, id);
      if (sleepAverageGroup == null) {
        break missingId;
      }

      id = R.id.sleep_average_icon;
      ImageView sleepAverageIcon = ViewBindings.findChildViewById(rootView, id);
      if (sleepAverageIcon == null) {
        break missingId;
      }

      id = R.id.sleep_average_subtitle;
      TextView sleepAverageSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (sleepAverageSubtitle == null) {
        break missingId;
      }

      id = R.id.sleep_average_text;
      TextView sleepAverageText = ViewBindings.findChildViewById(rootView, id);
      if (sleepAverageText == null) {
        break missingId;
      }

      id = R.id.sleep_average_value;
      TextView sleepAverageValue = ViewBindings.findChildViewById(rootView, id);
      if (sleepAverageValue == null) {
        break missingId;
      }

      // Reached only when every lookup above returned non-null; the cast assumes the top element
      // of the layout is a ConstraintLayout.
      return new PagerFragmentHeartBinding((ConstraintLayout) rootView, awakeAverageGroup,
          awakeAverageIcon, awakeAverageSubtitle, awakeAverageText, awakeAverageValue, bloodLt,
          bloodLtDivider, content, currentRateLt, currentText, currentTitle, icCurrent, icMeasure,
          measureBtn, binding_noDataCard, pressureRecycler, progress, sleepAverageDescriptionIcon,
          sleepAverageGroup, sleepAverageIcon, sleepAverageSubtitle, sleepAverageText,
          sleepAverageValue);
    }
    // Turns the numeric id into a readable resource name of the form package:id/entry, for example
    // ending in id/awake_average_icon for the case traced above.
    String missingId = rootView.getResources().getResourceName(id);
    // Fails fast while the view is being set up, instead of later when a field would be used.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
