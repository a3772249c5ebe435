/*
 * Binds the input_view_with_units layout: three text-input layouts, each with its own edit text
 * (one single and a first and second double), plus the TextView with id double_units_error, all
 * under a ConstraintLayout root. inflate builds the tree and delegates to bind, which looks up all
 * seven ids in order and either returns the holder or throws for the first one missing.
 */
package com.syraren.healbegobe.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.syraren.healbegobe.R;

public final class InputViewWithUnitsBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView doubleUnitsError;

  /**
   * Found by its own id rather than through firstDoubleUnitsInputLayout, so the edit text and its
   * layout each need an id in the layout for bind to succeed.
   */
  @NonNull
  public final TextInputEditText firstDoubleUnitsInput;

  @NonNull
  public final TextInputLayout firstDoubleUnitsInputLayout;

  @NonNull
  public final TextInputEditText secondDoubleUnitsInput;

  @NonNull
  public final TextInputLayout secondDoubleUnitsInputLayout;

  /**
   * The single pair is bound alongside the two double pairs; bind requires all three pairs to be
   * present, even though a caller may show only some of them.
   */
  @NonNull
  public final TextInputEditText singleUnitsInput;

  @NonNull
  public final TextInputLayout singleUnitsInputLayout;

  /**
   * Invoked only from bind once all seven lookups are non-null.
   */
  private InputViewWithUnitsBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView doubleUnitsError, @NonNull TextInputEditText firstDoubleUnitsInput,
      @NonNull TextInputLayout firstDoubleUnitsInputLayout,
      @NonNull TextInputEditText secondDoubleUnitsInput,
      @NonNull TextInputLayout secondDoubleUnitsInputLayout,
      @NonNull TextInputEditText singleUnitsInput,
      @NonNull TextInputLayout singleUnitsInputLayout) {
    this.rootView = rootView;
    this.doubleUnitsError = doubleUnitsError;
    this.firstDoubleUnitsInput = firstDoubleUnitsInput;
    this.firstDoubleUnitsInputLayout = firstDoubleUnitsInputLayout;
    this.secondDoubleUnitsInput = secondDoubleUnitsInput;
    this.secondDoubleUnitsInputLayout = secondDoubleUnitsInputLayout;
    this.singleUnitsInput = singleUnitsInput;
    this.singleUnitsInputLayout = singleUnitsInputLayout;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Passing false to the inflater keeps the returned view as the layout root; a true
   * attachToParent then needs a non-null parent for addView.
   */
  @NonNull
  public static InputViewWithUnitsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.input_view_with_units, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The order is double_units_error, then the first pair, then the second pair, then the single
   * pair, each edit text before its layout. If only single_units_input_layout is absent, the six
   * earlier lookups succeed and the error names that last id.
   */
  @NonNull
  public static InputViewWithUnitsBinding bind(@NonNull View rootView) {
    // A missing view leaves the block with its id kept in "id".
    int id;
    missingId: {
      id = R.id.double_units_error;
      TextView doubleUnitsError = ViewBindings.findChildViewById(rootView, id);
      if (doubleUnitsError == null) {
        break missingId;
      }

      id = R.id.first_double_units_input;
      TextInputEditText firstDoubleUnitsInput = ViewBindings.findChildViewById(rootView, id);
      if (firstDoubleUnitsInput == null) {
        break missingId;
      }

      id = R.id.first_double_units_input_layout;
      TextInputLayout firstDoubleUnitsInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (firstDoubleUnitsInputLayout == null) {
        break missingId;
      }

      id = R.id.second_double_units_input;
      TextInputEditText secondDoubleUnitsInput = ViewBindings.findChildViewById(rootView, id);
      if (secondDoubleUnitsInput == null) {
        break missingId;
      }

      id = R.id.second_double_units_input_layout;
      TextInputLayout secondDoubleUnitsInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (secondDoubleUnitsInputLayout == null) {
        break missingId;
      }

      id = R.id.single_units_input;
      TextInputEditText singleUnitsInput = ViewBindings.findChildViewById(rootView, id);
      if (singleUnitsInput == null) {
        break missingId;
      }

      id = R.id.single_units_input_layout;
      TextInputLayout singleUnitsInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (singleUnitsInputLayout == null) {
        break missingId;
      }

      // Throws ClassCastException here if the root is not a ConstraintLayout, after all children
      // were found.
      return new InputViewWithUnitsBinding((ConstraintLayout) rootView, doubleUnitsError,
          firstDoubleUnitsInput, firstDoubleUnitsInputLayout, secondDoubleUnitsInput,
          secondDoubleUnitsInputLayout, singleUnitsInput, singleUnitsInputLayout);
    }
    // Resource name rather than integer, so the failure message names the absent view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
