/*
 * Binds the pager layout named for stress, whose root is a FrameLayout, to typed references for
 * its accumulated-stress block, current and maximum rows, two dividers, five StressLevelView rows
 * and an included no-data card. Instances come only from the static bind. bind checks each
 * required id in a fixed order and throws at the first one that is absent, so a returned object
 * has every field filled. Unlike the night binding, content here is a separate LinearLayout child
 * found by id, not the root itself. The root's FrameLayout type is checked by a cast only after
 * all the lookups succeed.
 */
package com.syraren.healbegobe.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.divider.MaterialDivider;
import com.syraren.healbegobe.R;
import com.syraren.healbegobe.ui.common.components.widget.StressLevelView;

public final class PagerFragmentStressBinding {
  /**
   * Assigned from bind's argument only after the final FrameLayout cast succeeds.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ConstraintLayout accumulatedStress;

  /**
   * A ConstraintLayout Barrier sits at the outer edge of the views it references, so views
   * constrained to it move as those views grow or shrink.
   */
  @NonNull
  public final Barrier accumulatedStressBarrier;

  @NonNull
  public final TextView accumulatedStressHelper;

  @NonNull
  public final TextView accumulatedStressTitle;

  @NonNull
  public final TextView accumulatedStressValue;

  /**
   * Found by R.id.content among the root's descendants, so it is a child container and not the
   * root.
   */
  @NonNull
  public final LinearLayout content;

  @NonNull
  public final TextView currentHelper;

  @NonNull
  public final FrameLayout currentLt;

  @NonNull
  public final TextView currentTitle;

  @NonNull
  public final MaterialDivider divider;

  @NonNull
  public final MaterialDivider divider01;

  /**
   * The five StressLevelView fields are matched by their own ids, not by position inside
   * stressLevels, so reordering them in the layout does not change which field gets which view.
   */
  @NonNull
  public final StressLevelView fifthStressLevel;

  @NonNull
  public final StressLevelView firstStressLevel;

  @NonNull
  public final StressLevelView fourthStressLevel;

  @NonNull
  public final ImageView icCurrent;

  @NonNull
  public final ConstraintLayout maxLt;

  @NonNull
  public final TextView maxTimeText;

  @NonNull
  public final TextView maxValueText;

  @NonNull
  public final TextView minTimeHelper;

  @NonNull
  public final TextView minTimeText;

  /**
   * A nested binding for the included no-data layout, built inside bind from the included root;
   * the card's own children are reached through this object.
   */
  @NonNull
  public final LayoutNoDataBinding noDataCard;

  @NonNull
  public final StressLevelView secondStressLevel;

  /**
   * The container with id stress_levels. The level views are looked up by id across the whole
   * root, not through this container.
   */
  @NonNull
  public final LinearLayout stressLevels;

  @NonNull
  public final StressLevelView thirdStressLevel;

  /**
   * Private; only bind calls it, after every view is confirmed, and it stores the arguments
   * unchanged.
   */
  private PagerFragmentStressBinding(@NonNull FrameLayout rootView,
      @NonNull ConstraintLayout accumulatedStress,
      @NonNull Barrier accumulatedStressBarrier, @NonNull TextView accumulatedStressHelper,
      @NonNull TextView accumulatedStressTitle, @NonNull TextView accumulatedStressValue,
      @NonNull LinearLayout content, @NonNull TextView currentHelper, @NonNull FrameLayout currentLt,
      @NonNull TextView currentTitle, @NonNull MaterialDivider divider,
      @NonNull MaterialDivider divider01, @NonNull StressLevelView fifthStressLevel,
      @NonNull StressLevelView firstStressLevel, @NonNull StressLevelView fourthStressLevel,
      @NonNull ImageView icCurrent, @NonNull ConstraintLayout maxLt,
      @NonNull TextView maxTimeText, @NonNull TextView maxValueText,
      @NonNull TextView minTimeHelper, @NonNull TextView minTimeText,
      @NonNull LayoutNoDataBinding noDataCard, @NonNull StressLevelView secondStressLevel,
      @NonNull LinearLayout stressLevels, @NonNull StressLevelView thirdStressLevel) {
    this.rootView = rootView;
    this.accumulatedStress = accumulatedStress;
    this.accumulatedStressBarrier = accumulatedStressBarrier;
    this.accumulatedStressHelper = accumulatedStressHelper;
    this.accumulatedStressTitle = accumulatedStressTitle;
    this.accumulatedStressValue = accumulatedStressValue;
    this.content = content;
    this.currentHelper = currentHelper;
    this.currentLt = currentLt;
    this.currentTitle = currentTitle;
    this.divider = divider;
    this.divider01 = divider01;
    this.fifthStressLevel = fifthStressLevel;
    this.firstStressLevel = firstStressLevel;
    this.fourthStressLevel = fourthStressLevel;
    this.icCurrent = icCurrent;
    this.maxLt = maxLt;
    this.maxTimeText = maxTimeText;
    this.maxValueText = maxValueText;
    this.minTimeHelper = minTimeHelper;
    this.minTimeText = minTimeText;
    this.noDataCard = noDataCard;
    this.secondStressLevel = secondStressLevel;
    this.stressLevels = stressLevels;
    this.thirdStressLevel = thirdStressLevel;
  }

  /**
   * Expects an already inflated view of this layout. It returns a fully populated binding, or
   * throws naming the first absent id.
   */
  @NonNull
  public static PagerFragmentStressBinding bind(@NonNull View rootView) {
    // On a missing view, breaks out with id set to the view that was not found.
    int id;
    // Falling through to the return means no lookup failed; the statements after the block run
    // only after a break.
    missingId: {
      // Order matters only for the message. If, say, both accumulated_stress_title and
      // third_stress_level are absent, the title id is reported because it is checked first.
      id = R.id.accumulated_stress;
      ConstraintLayout accumulatedStress = ViewBindings.findChildViewById(rootView, id);
      if (accumulatedStress == null) {
        break missingId;
      }

      id = R.id.accumulated_stress_barrier;
      Barrier accumulatedStressBarrier = ViewBindings.findChildViewById(rootView, id);
      if (accumulatedStressBarrier == null) {
        break missingId;
      }

      id = R.id.accumulated_stress_helper;
      TextView accumulatedStressHelper = ViewBindings.findChildViewById(rootView, id);
      if (accumulatedStressHelper == null) {
        break missingId;
      }

      id = R.id.accumulated_stress_title;
      TextView accumulatedStressTitle = ViewBindings.findChildViewById(rootView, id);
      if (accumulatedStressTitle == null) {
        break missingId;
      }

      id = R.id.accumulated_stress_value;
      TextView accumulatedStressValue = ViewBindings.findChildViewById(rootView, id);
      if (accumulatedStressValue == null) {
        break missingId;
      }

      id = R.id.content;
      LinearLayout content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.current_helper;
      TextView currentHelper = ViewBindings.findChildViewById(rootView, id);
      if (currentHelper == null) {
        break missingId;
      }

      id = R.id.current_lt;
      FrameLayout currentLt = ViewBindings.findChildViewById(rootView, id);
      if (currentLt == null) {
        break missingId;
      }

      id = R.id.current_title;
      TextView currentTitle = ViewBindings.findChildViewById(rootView, id);
      if (currentTitle == null) {
        break missingId;
      }

      id = R.id.divider;
      MaterialDivider divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.divider_01;
      MaterialDivider divider01 = ViewBindings.findChildViewById(rootView, id);
      if (divider01 == null) {
        break missingId;
      }

      id = R.id.fifth_stress_level;
      StressLevelView fifthStressLevel = ViewBindings.findChildViewById(rootView, id);
      if (fifthStressLevel == null) {
        break missingId;
      }

      id = R.id.first_stress_level;
      StressLevelView firstStressLevel = ViewBindings.findChildViewById(rootView, id);
      if (firstStressLevel == null) {
        break missingId;
      }

      id = R.id.fourth_stress_level;
      StressLevelView fourthStressLevel = ViewBindings.findChildViewById(rootView, id);
      if (fourthStressLevel == null) {
        break missingId;
      }

      id = R.id.ic_current;
      ImageView icCurrent = ViewBindings.findChildViewById(rootView, id);
      if (icCurrent == null) {
        break missingId;
      }

      id = R.id.max_lt;
      ConstraintLayout maxLt = ViewBindings.findChildViewById(rootView, id);
      if (maxLt == null) {
        break missingId;
      }

      id = R.id.max_time_text;
      TextView maxTimeText = ViewBindings.findChildViewById(rootView, id);
      if (maxTimeText == null) {
        break missingId;
      }

      id = R.id.max_value_text;
      TextView maxValueText = ViewBindings.findChildViewById(rootView, id);
      if (maxValueText == null) {
        break missingId;
      }

      id = R.id.min_time_helper;
      TextView minTimeHelper = ViewBindings.findChildViewById(rootView, id);
      if (minTimeHelper == null) {
        break missingId;
      }

      id = R.id.min_time_text;
      TextView minTimeText = ViewBindings.findChildViewById(rootView, id);
      if (minTimeText == null) {
        break missingId;
      }

      // Fetched as a plain View and passed to LayoutNoDataBinding.bind. Nothing here catches a
      // failure in that nested bind, so such a failure escapes this method as is.
      id = R.id.no_data_card;
      View noDataCard = ViewBindings.findChildViewById(rootView, id);
      if (noDataCard == null) {
        break missingId;
      }
      LayoutNoDataBinding binding_noDataCard = LayoutNoDataBinding.bind(noDataCard);

      id = R.id.second_stress_level;
      StressLevelView secondStressLevel = ViewBindings.findChildViewById(rootView, id);
      if (secondStressLevel == null) {
        break missingId;
      }

      id = R.id.stress_levels;
      LinearLayout stressLevels = ViewBindings.findChildViewById(rootView, id);
      if (stressLevels == null) {
        break missingId;
      }

      id = R.id.third_stress_level;
      StressLevelView thirdStressLevel = ViewBindings.findChildViewById(rootView, id);
      if (thirdStressLevel == null) {
        break missingId;
      }

      // The FrameLayout cast comes last, so a root of the wrong type surfaces as
      // ClassCastException only after every child lookup has passed.
      return new PagerFragmentStressBinding((FrameLayout) rootView, accumulatedStress,
          accumulatedStressBarrier, accumulatedStressHelper, accumulatedStressTitle,
          accumulatedStressValue, content, currentHelper, currentLt, currentTitle, divider, divider01,
          fifthStressLevel, firstStressLevel, fourthStressLevel, icCurrent, maxLt, maxTimeText,
          maxValueText, minTimeHelper, minTimeText, binding_noDataCard, secondStressLevel,
          stressLevels, thirdStressLevel);
    }
    // Converts the numeric id to its full resource name for the message; an id unknown to the
    // resources would make this throw Resources.NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing rather than returning null keeps every public field non-null for callers.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
