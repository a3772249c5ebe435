/*
 * Binds the pager layout named for night, whose root is a ConstraintLayout, to typed references
 * for its arrow, duration, quality and recommendation rows, a recycler section and an included
 * incorrect-data card. The constructor is private, so the static bind method is the only way to
 * get an instance. bind looks up each required view by resource id in a fixed order and stops at
 * the first one that is absent. A returned binding therefore has every final field set, and
 * callers read views from the fields instead of searching the hierarchy again. On failure bind
 * throws rather than returning a partial object, and the exception names the missing id.
 */
package com.syraren.healbegobe.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.divider.MaterialDivider;
import com.syraren.healbegobe.R;

public final class PagerFragmentNightBinding {
  /**
   * The layout's root; bind stores this same object in content as well.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView arrowRight;

  /**
   * Not a separate child: it is the root view itself, cast in bind, so content and getRoot()
   * return the same object.
   */
  @NonNull
  public final ConstraintLayout content;

  @NonNull
  public final MaterialDivider durationDivider;

  /**
   * A ConstraintLayout Group, so setting its visibility applies to every view it references at
   * once; qualityGroup and recyclerGroup work the same way.
   */
  @NonNull
  public final Group durationGroup;

  @NonNull
  public final ImageView durationIcon;

  @NonNull
  public final TextView durationSubtitle;

  @NonNull
  public final TextView durationTitle;

  @NonNull
  public final TextView durationValue;

  /**
   * An invisible ConstraintLayout helper that other views can be constrained to; moving it from
   * code shifts those views with it.
   */
  @NonNull
  public final Guideline guidelineRecommendation;

  /**
   * A nested binding rather than a plain view: bind finds the included layout's root and wraps it
   * with LayoutIncorrectDataBinding.bind, so the card's own children are reached through this
   * object.
   */
  @NonNull
  public final LayoutIncorrectDataBinding incorrectDataCard;

  @NonNull
  public final MaterialDivider qualityDivider;

  @NonNull
  public final Group qualityGroup;

  @NonNull
  public final ImageView qualityIcon;

  @NonNull
  public final TextView qualitySubtitle;

  @NonNull
  public final TextView qualityTitle;

  @NonNull
  public final TextView qualityValue;

  @NonNull
  public final ConstraintLayout recommendation;

  @NonNull
  public final ImageView recommendationIcon;

  @NonNull
  public final TextView recommendationTitle;

  @NonNull
  public final TextView recommendationValue;

  @NonNull
  public final RecyclerView recycler;

  @NonNull
  public final MaterialDivider recyclerDivider;

  @NonNull
  public final Group recyclerGroup;

  /**
   * Only bind calls this, after confirming that every view exists; it just stores the arguments.
   */
  private PagerFragmentNightBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView arrowRight, @NonNull ConstraintLayout content,
      @NonNull MaterialDivider durationDivider, @NonNull Group durationGroup,
      @NonNull ImageView durationIcon, @NonNull TextView durationSubtitle,
      @NonNull TextView durationTitle, @NonNull TextView durationValue,
      @NonNull Guideline guidelineRecommendation,
      @NonNull LayoutIncorrectDataBinding incorrectDataCard,
      @NonNull MaterialDivider qualityDivider, @NonNull Group qualityGroup,
      @NonNull ImageView qualityIcon, @NonNull TextView qualitySubtitle,
      @NonNull TextView qualityTitle, @NonNull TextView qualityValue,
      @NonNull ConstraintLayout recommendation, @NonNull ImageView recommendationIcon,
      @NonNull TextView recommendationTitle, @NonNull TextView recommendationValue,
      @NonNull RecyclerView recycler, @NonNull MaterialDivider recyclerDivider,
      @NonNull Group recyclerGroup) {
    this.rootView = rootView;
    this.arrowRight = arrowRight;
    this.content = content;
    this.durationDivider = durationDivider;
    this.durationGroup = durationGroup;
    this.durationIcon = durationIcon;
    this.durationSubtitle = durationSubtitle;
    this.durationTitle = durationTitle;
    this.durationValue = durationValue;
    this.guidelineRecommendation = guidelineRecommendation;
    this.incorrectDataCard = incorrectDataCard;
    this.qualityDivider = qualityDivider;
    this.qualityGroup = qualityGroup;
    this.qualityIcon = qualityIcon;
    this.qualitySubtitle = qualitySubtitle;
    this.qualityTitle = qualityTitle;
    this.qualityValue = qualityValue;
    this.recommendation = recommendation;
    this.recommendationIcon = recommendationIcon;
    this.recommendationTitle = recommendationTitle;
    this.recommendationValue = recommendationValue;
    this.recycler = recycler;
    this.recyclerDivider = recyclerDivider;
    this.recyclerGroup = recyclerGroup;
  }

  /**
   * Returns the ConstraintLayout passed to bind, which is the same object as content.
   */
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Expects an already inflated view whose root is a ConstraintLayout and whose descendants
   * include every listed id.
   */
  @NonNull
  public static PagerFragmentNightBinding bind(@NonNull View rootView) {
    // On a missing view, breaks out with id set to the view that was not found.
    int id;
    // Reaching the return at the end of this block means every lookup succeeded; the code after
    // the block runs only after a break.
    missingId: {
      // Lookups run in this order and the first missing view is the one reported. For example, if
      // both duration_title and recycler are absent, id is left at duration_title and that name
      // appears in the message.
      id = R.id.arrow_right;
      ImageView arrowRight = ViewBindings.findChildViewById(rootView, id);
      if (arrowRight == null) {
        break missingId;
      }

      // The cast runs after the arrow lookup. A root of the wrong type throws ClassCastException
      // here only when arrow_right was found; if arrow_right is missing, the missing-view error is
      // thrown first.
      ConstraintLayout content = (ConstraintLayout) rootView;

      id = R.id.duration_divider;
      MaterialDivider durationDivider = ViewBindings.findChildViewById(rootView, id);
      if (durationDivider == null) {
        break missingId;
      }

      id = R.id.duration_group;
      Group durationGroup = ViewBindings.findChildViewById(rootView, id);
      if (durationGroup == null) {
        break missingId;
      }

      id = R.id.duration_icon;
      ImageView durationIcon = ViewBindings.findChildViewById(rootView, id);
      if (durationIcon == null) {
        break missingId;
      }

      id = R.id.duration_subtitle;
      TextView durationSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (durationSubtitle == null) {
        break missingId;
      }

      id = R.id.duration_title;
      TextView durationTitle = ViewBindings.findChildViewById(rootView, id);
      if (durationTitle == null) {
        break missingId;
      }

      id = R.id.duration_value;
      TextView durationValue = ViewBindings.findChildViewById(rootView, id);
      if (durationValue == null) {
        break missingId;
      }

      id = R.id.guideline_recommendation;
      Guideline guidelineRecommendation = ViewBindings.findChildViewById(rootView, id);
      if (guidelineRecommendation == null) {
        break missingId;
      }

      // Fetched as a plain View and then handed to the nested binding. Nothing here catches a
      // failure inside that nested bind, so such a failure escapes this method unchanged.
      id = R.id.incorrect_data_card;
      View incorrectDataCard = ViewBindings.findChildViewById(rootView, id);
      if (incorrectDataCard == null) {
        break missingId;
      }
      LayoutIncorrectDataBinding binding_incorrectDataCard = LayoutIncorrectDataBinding.bind(incorrectDataCard);

      id = R.id.quality_divider;
      MaterialDivider qualityDivider = ViewBindings.findChildViewById(rootView, id);
      if (qualityDivider == null) {
        break missingId;
      }

      id = R.id.quality_group;
      Group qualityGroup = ViewBindings.findChildViewById(rootView, id);
      if (qualityGroup == null) {
        break missingId;
      }

      id = R.id.quality_icon;
      ImageView qualityIcon = ViewBindings.findChildViewById(rootView, id);
      if (qualityIcon == null) {
        break missingId;
      }

      id = R.id.quality_subtitle;
      TextView qualitySubtitle = ViewBindings.findChildViewById(rootView, id);
      if (qualitySubtitle == null) {
        break missingId;
      }

      id = R.id.quality_title;
      TextView qualityTitle = ViewBindings.findChildViewById(rootView, id);
      if (qualityTitle == null) {
        break missingId;
      }

      id = R.id.quality_value;
      TextView qualityValue = ViewBindings.findChildViewById(rootView, id);
      if (qualityValue == null) {
        break missingId;
      }

      id = R.id.recommendation;
      ConstraintLayout recommendation = ViewBindings.findChildViewById(rootView, id);
      if (recommendation == null) {
        break missingId;
      }

      id = R.id.recommendation_icon;
      ImageView recommendationIcon = ViewBindings.findChildViewById(rootView, id);
      if (recommendationIcon == null) {
        break missingId;
      }

      id = R.id.recommendation_title;
      TextView recommendationTitle = ViewBindings.findChildViewById(rootView, id);
      if (recommendationTitle == null) {
        break missingId;
      }

      id = R.id.recommendation_value;
      TextView recommendationValue = ViewBindings.findChildViewById(rootView, id);
      if (recommendationValue == null) {
        break missingId;
      }

      id = R.id.recycler;
      RecyclerView recycler = ViewBindings.findChildViewById(rootView, id);
      if (recycler == null) {
        break missingId;
      }

      id = R.id.recycler_divider;
      MaterialDivider recyclerDivider = ViewBindings.findChildViewById(rootView, id);
      if (recyclerDivider == null) {
        break missingId;
      }

      id = R.id.recycler_group;
      Group recyclerGroup = ViewBindings.findChildViewById(rootView, id);
      if (recyclerGroup == null) {
        break missingId;
      }

      // The root is cast a second time here; the earlier cast already succeeded on the same
      // object, so this one cannot fail.
      return new PagerFragmentNightBinding((ConstraintLayout) rootView, arrowRight, content,
          durationDivider, durationGroup, durationIcon, durationSubtitle, durationTitle,
          durationValue, guidelineRecommendation, binding_incorrectDataCard, qualityDivider,
          qualityGroup, qualityIcon, qualitySubtitle, qualityTitle, qualityValue, recommendation,
          recommendationIcon, recommendationTitle, recommendationValue, recycler, recyclerDivider,
          recyclerGroup);
    }
    // getResourceName turns the numeric id into its full package:type/name string for the message;
    // it throws Resources.NotFoundException if the id is unknown to the resources.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing rather than returning null means callers never receive a binding with a null field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
