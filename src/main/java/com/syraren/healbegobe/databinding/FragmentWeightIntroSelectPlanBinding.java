/*
 * Keeps typed references to the fifteen child views of the fragment_weight_intro_select_plan
 * layout so callers can reach them without repeated id lookups. inflate builds the view tree from
 * the layout, may add it to a parent, then hands the root to bind. bind looks up each child by id
 * in a fixed order and either builds the holder or throws, naming the first id it could not find.
 * Once an instance exists, each public field refers to a view inside the tree that getRoot
 * returns.
 */
package com.syraren.healbegobe.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.syraren.healbegobe.R;

public final class FragmentWeightIntroSelectPlanBinding {
  /**
   * Root of the bound tree, held privately and exposed through getRoot; it is the same object bind
   * received, cast to ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button buttonConfirm;

  @NonNull
  public final Button cancelBtn;

  @NonNull
  public final ProgressBar cancelProgress;

  @NonNull
  public final TextView comfortableDesc;

  @NonNull
  public final ImageView comfortableIc;

  /**
   * One of three card views that share a prefix with a description and an icon: comfortable,
   * extremely/extreme and lazy. Each of the nine views is found by its own id, not through its
   * card.
   */
  @NonNull
  public final MaterialCardView comfortableLt;

  @NonNull
  public final ProgressBar confirmProgress;

  @NonNull
  public final ImageView extremeIc;

  @NonNull
  public final TextView extremelyDesc;

  @NonNull
  public final MaterialCardView extremelyLt;

  @NonNull
  public final TextView lazyDesc;

  @NonNull
  public final ImageView lazyIc;

  @NonNull
  public final MaterialCardView lazyLt;

  /**
   * A nested ConstraintLayout distinct from rootView; bind finds it by id below the root like any
   * other child.
   */
  @NonNull
  public final ConstraintLayout planLt;

  @NonNull
  public final TextView title;

  /**
   * Only bind calls this, after checking each lookup for null, so every argument arrives non-null
   * and the fields keep the NonNull promise.
   */
  private FragmentWeightIntroSelectPlanBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button buttonConfirm, @NonNull Button cancelBtn,
      @NonNull ProgressBar cancelProgress, @NonNull TextView comfortableDesc,
      @NonNull ImageView comfortableIc, @NonNull MaterialCardView comfortableLt,
      @NonNull ProgressBar confirmProgress, @NonNull ImageView extremeIc,
      @NonNull TextView extremelyDesc, @NonNull MaterialCardView extremelyLt,
      @NonNull TextView lazyDesc, @NonNull ImageView lazyIc, @NonNull MaterialCardView lazyLt,
      @NonNull ConstraintLayout planLt, @NonNull TextView title) {
    this.rootView = rootView;
    this.buttonConfirm = buttonConfirm;
    this.cancelBtn = cancelBtn;
    this.cancelProgress = cancelProgress;
    this.comfortableDesc = comfortableDesc;
    this.comfortableIc = comfortableIc;
    this.comfortableLt = comfortableLt;
    this.confirmProgress = confirmProgress;
    this.extremeIc = extremeIc;
    this.extremelyDesc = extremelyDesc;
    this.extremelyLt = extremelyLt;
    this.lazyDesc = lazyDesc;
    this.lazyIc = lazyIc;
    this.lazyLt = lazyLt;
    this.planLt = planLt;
    this.title = title;
  }

  /**
   * Returns the root passed to bind; when inflate was called with attachToParent false, the caller
   * must place this view in the hierarchy itself.
   */
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates against parent so the root can take layout params from it. It passes false so the
   * inflater returns the layout's own root rather than parent, and attaching is then done by hand.
   * With attachToParent true, parent must be non-null, since addView is called on it.
   */
  @NonNull
  public static FragmentWeightIntroSelectPlanBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_weight_intro_select_plan, parent, false);
    if (attachToParent) {
      // The view is added before bind runs, so if bind then throws, the root stays attached to
      // parent.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Checks button_confirm first and title last, and reports only the first missing id. For
   * example, if both cancel_btn and title are absent, the exception names cancel_btn, because the
   * lookup for title is never reached.
   */
  @NonNull
  public static FragmentWeightIntroSelectPlanBinding bind(@NonNull View rootView) {
    // A missing view leaves the block with its id kept in "id".
    int id;
    // Each successful lookup falls through to the next one; the return at the end is the only way
    // to leave this block without a missing id.
    missingId: {
      id = R.id.button_confirm;
      Button buttonConfirm = ViewBindings.findChildViewById(rootView, id);
      if (buttonConfirm == null) {
        break missingId;
      }

      id = R.id.cancel_btn;
      Button cancelBtn = ViewBindings.findChildViewById(rootView, id);
      if (cancelBtn == null) {
        break missingId;
      }

      id = R.id.cancel_progress;
      ProgressBar cancelProgress = ViewBindings.findChildViewById(rootView, id);
      if (cancelProgress == null) {
        break missingId;
      }

      id = R.id.comfortable_desc;
      TextView comfortableDesc = ViewBindings.findChildViewById(rootView, id);
      if (comfortableDesc == null) {
        break missingId;
      }

      id = R.id.comfortable_ic;
      ImageView comfortableIc = ViewBindings.findChildViewById(rootView, id);
      if (comfortableIc == null) {
        break missingId;
      }

      id = R.id.comfortable_lt;
      MaterialCardView comfortableLt = ViewBindings.findChildViewById(rootView, id);
      if (comfortableLt == null) {
        break missingId;
      }

      id = R.id.confirm_progress;
      ProgressBar confirmProgress = ViewBindings.findChildViewById(rootView, id);
      if (confirmProgress == null) {
        break missingId;
      }

      id = R.id.extreme_ic;
      ImageView extremeIc = ViewBindings.findChildViewById(rootView, id);
      if (extremeIc == null) {
        break missingId;
      }

      id = R.id.extremely_desc;
      TextView extremelyDesc = ViewBindings.findChildViewById(rootView, id);
      if (extremelyDesc == null) {
        break missingId;
      }

      id = R.id.extremely_lt;
      MaterialCardView extremelyLt = ViewBindings.findChildViewById(rootView, id);
      if (extremelyLt == null) {
        break missingId;
      }

      id = R.id.lazy_desc;
      TextView lazyDesc = ViewBindings.findChildViewById(rootView, id);
      if (lazyDesc == null) {
        break missingId;
      }

      id = R.id.lazy_ic;
      ImageView lazyIc = ViewBindings.findChildViewById(rootView, id);
      if (lazyIc == null) {
        break missingId;
      }

      id = R.id.lazy_lt;
      MaterialCardView lazyLt = ViewBindings.findChildViewById(rootView, id);
      if (lazyLt == null) {
        break missingId;
      }

      id = R.id.plan_lt;
      ConstraintLayout planLt = ViewBindings.findChildViewById(rootView, id);
      if (planLt == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The cast assumes the layout root is a ConstraintLayout; any other root type fails here
      // with ClassCastException, not with the missing-view message.
      return new FragmentWeightIntroSelectPlanBinding((ConstraintLayout) rootView, buttonConfirm,
          cancelBtn, cancelProgress, comfortableDesc, comfortableIc, comfortableLt, confirmProgress,
          extremeIc, extremelyDesc, extremelyLt, lazyDesc, lazyIc, lazyLt, planLt, title);
    }
    // Turns the numeric id into its resource name in package:type/entry form, so the message names
    // the view instead of a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
