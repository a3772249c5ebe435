/*
 * Binds the fourteen required views of the fragment_weight_intro_enter_weight layout, whose root
 * is a ConstraintLayout, to final typed fields. inflate creates the tree and passes it to bind.
 * bind fetches every child by id in declaration order and builds the instance only when none is
 * absent; otherwise it throws a NullPointerException naming the first absent id. Each
 * TextInputEditText is held next to a TextInputLayout found under its own id ending in _til.
 */
package com.syraren.healbegobe.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.syraren.healbegobe.R;

/**
 * Built only through bind, since the constructor is private, so every field below has passed a
 * null check.
 */
public final class FragmentWeightIntroEnterWeightBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button buttonConfirm;

  @NonNull
  public final Button cancelBtn;

  @NonNull
  public final ProgressBar cancelProgress;

  @NonNull
  public final ProgressBar confirmProgress;

  @NonNull
  public final TextView errorText;

  /**
   * Looked up independently of firstWeightTil; bind does not check how the two views are arranged
   * in the tree.
   */
  @NonNull
  public final TextInputEditText firstWeight;

  @NonNull
  public final TextInputLayout firstWeightTil;

  @NonNull
  public final TextInputEditText secondWeight;

  @NonNull
  public final TextInputLayout secondWeightTil;

  @NonNull
  public final TextView subtitle;

  @NonNull
  public final TextView title;

  @NonNull
  public final ImageView weightIcon;

  @NonNull
  public final AutoCompleteTextView weightUnits;

  @NonNull
  public final TextInputLayout weightUnitsTil;

  /**
   * Stores the cast root and the 14 views unchanged. Arguments must line up with the fields one to
   * one, because all of them share types such as Button, TextView or ProgressBar, and a swap would
   * not be caught.
   */
  private FragmentWeightIntroEnterWeightBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button buttonConfirm, @NonNull Button cancelBtn,
      @NonNull ProgressBar cancelProgress, @NonNull ProgressBar confirmProgress,
      @NonNull TextView errorText, @NonNull TextInputEditText firstWeight,
      @NonNull TextInputLayout firstWeightTil, @NonNull TextInputEditText secondWeight,
      @NonNull TextInputLayout secondWeightTil, @NonNull TextView subtitle, @NonNull TextView title,
      @NonNull ImageView weightIcon, @NonNull AutoCompleteTextView weightUnits,
      @NonNull TextInputLayout weightUnitsTil) {
    this.rootView = rootView;
    this.buttonConfirm = buttonConfirm;
    this.cancelBtn = cancelBtn;
    this.cancelProgress = cancelProgress;
    this.confirmProgress = confirmProgress;
    this.errorText = errorText;
    this.firstWeight = firstWeight;
    this.firstWeightTil = firstWeightTil;
    this.secondWeight = secondWeight;
    this.secondWeightTil = secondWeightTil;
    this.subtitle = subtitle;
    this.title = title;
    this.weightIcon = weightIcon;
    this.weightUnits = weightUnits;
    this.weightUnitsTil = weightUnitsTil;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * A true attachToParent needs a non-null parent, or addView throws. Attachment happens before
   * bind, so a bind failure leaves the root added to parent.
   */
  @NonNull
  public static FragmentWeightIntroEnterWeightBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached, so the returned view is the layout's own root, which bind then casts to
    // ConstraintLayout.
    View root = inflater.inflate(R.layout.fragment_weight_intro_enter_weight, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The root must be a ConstraintLayout. That cast runs only in the return, after all fourteen
   * lookups pass, so an absent child is always reported first.
   */
  @NonNull
  public static FragmentWeightIntroEnterWeightBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // id is assigned before each lookup. For example, if every view through error_text is found
      // but first_weight is absent, the message names first_weight, not any later id.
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

      id = R.id.confirm_progress;
      ProgressBar confirmProgress = ViewBindings.findChildViewById(rootView, id);
      if (confirmProgress == null) {
        break missingId;
      }

      id = R.id.error_text;
      TextView errorText = ViewBindings.findChildViewById(rootView, id);
      if (errorText == null) {
        break missingId;
      }

      id = R.id.first_weight;
      // As with every lookup, the result is cast to the declared type at assignment. A view with
      // this id but another class throws ClassCastException instead of the missing-view error.
      TextInputEditText firstWeight = ViewBindings.findChildViewById(rootView, id);
      if (firstWeight == null) {
        break missingId;
      }

      id = R.id.first_weight_til;
      TextInputLayout firstWeightTil = ViewBindings.findChildViewById(rootView, id);
      if (firstWeightTil == null) {
        break missingId;
      }

      id = R.id.second_weight;
      TextInputEditText secondWeight = ViewBindings.findChildViewById(rootView, id);
      if (secondWeight == null) {
        break missingId;
      }

      id = R.id.second_weight_til;
      TextInputLayout secondWeightTil = ViewBindings.findChildViewById(rootView, id);
      if (secondWeightTil == null) {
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

      id = R.id.weight_icon;
      ImageView weightIcon = ViewBindings.findChildViewById(rootView, id);
      if (weightIcon == null) {
        break missingId;
      }

      id = R.id.weight_units;
      // weight_units and weight_units_til are checked last, so a layout lacking only these fails
      // after twelve successful lookups.
      AutoCompleteTextView weightUnits = ViewBindings.findChildViewById(rootView, id);
      if (weightUnits == null) {
        break missingId;
      }

      id = R.id.weight_units_til;
      TextInputLayout weightUnitsTil = ViewBindings.findChildViewById(rootView, id);
      if (weightUnitsTil == null) {
        break missingId;
      }

      // Reached only when all fourteen lookups returned non-null.
      return new FragmentWeightIntroEnterWeightBinding((ConstraintLayout) rootView, buttonConfirm,
          cancelBtn, cancelProgress, confirmProgress, errorText, firstWeight, firstWeightTil,
          secondWeight, secondWeightTil, subtitle, title, weightIcon, weightUnits, weightUnitsTil);
    }
    // Turns the failing id into its full resource name for the message. The exception means
    // callers never receive a partly bound instance.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
