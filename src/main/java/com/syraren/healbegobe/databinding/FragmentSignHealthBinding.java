/*
 * Gives typed access to the views of the fragment_sign_health layout, so callers use fields
 * instead of looking views up by id. inflate builds the view tree from that layout and passes its
 * root to bind; bind can also be called on a root that already exists. bind finds each required
 * child by id and hands them all to the private constructor, so every field is set once and is
 * never null. The root must be a ScrollView, and scrollView holds that same root object.
 */
package com.syraren.healbegobe.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.divider.MaterialDivider;
import com.google.android.material.textfield.TextInputLayout;
import com.syraren.healbegobe.R;
import com.syraren.healbegobe.ui.common.components.widget.InputViewWithUnits;

public final class FragmentSignHealthBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final Button backButton;

  @NonNull
  public final Button button;

  @NonNull
  public final MaterialDivider divider;

  @NonNull
  public final TextView header;

  @NonNull
  public final InputViewWithUnits heightLayout;

  @NonNull
  public final AutoCompleteTextView heightUnits;

  @NonNull
  public final TextInputLayout heightUnitsTil;

  @NonNull
  public final TextView measurementsHeader;

  @NonNull
  public final ProgressBar progress;

  /**
   * Same object as rootView: bind fills it by casting the root, not by searching below it.
   */
  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final TextView unitsHeader;

  @NonNull
  public final InputViewWithUnits weightLayout;

  @NonNull
  public final AutoCompleteTextView weightUnits;

  @NonNull
  public final TextInputLayout weightUnitsTil;

  /**
   * Private, so an instance can only come from bind, which has already checked every argument for
   * null.
   */
  private FragmentSignHealthBinding(@NonNull ScrollView rootView, @NonNull Button backButton,
      @NonNull Button button, @NonNull MaterialDivider divider, @NonNull TextView header,
      @NonNull InputViewWithUnits heightLayout, @NonNull AutoCompleteTextView heightUnits,
      @NonNull TextInputLayout heightUnitsTil, @NonNull TextView measurementsHeader,
      @NonNull ProgressBar progress, @NonNull ScrollView scrollView,
      @NonNull TextView unitsHeader, @NonNull InputViewWithUnits weightLayout,
      @NonNull AutoCompleteTextView weightUnits, @NonNull TextInputLayout weightUnitsTil) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.button = button;
    this.divider = divider;
    this.header = header;
    this.heightLayout = heightLayout;
    this.heightUnits = heightUnits;
    this.heightUnitsTil = heightUnitsTil;
    this.measurementsHeader = measurementsHeader;
    this.progress = progress;
    this.scrollView = scrollView;
    this.unitsHeader = unitsHeader;
    this.weightLayout = weightLayout;
    this.weightUnits = weightUnits;
    this.weightUnitsTil = weightUnitsTil;
  }

  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSignHealthBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false still lets a non-null parent supply layout params for the root, and inflate
    // returns the root itself; with true it would return the parent, and bind would then search
    // the wrong view.
    View root = inflater.inflate(R.layout.fragment_sign_health, parent, false);
    // Attaching is done by hand after inflation; when attachToParent is true, parent must be
    // non-null or addView throws a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSignHealthBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup being tried, so after a break it names the first view that was
    // not found, in the order below.
    int id;
    // Any failed lookup breaks straight to the shared error path after this block; only the return
    // at its end skips that path.
    missingId: {
      id = R.id.back_button;
      // findChildViewById searches the root's descendants but not the root itself, and gives null
      // when no view has the id.
      Button backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.button;
      Button button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      id = R.id.divider;
      MaterialDivider divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.header;
      TextView header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      id = R.id.height_layout;
      // If a view with this id exists but has a different type, the implicit cast throws
      // ClassCastException instead of reaching the missing-view path.
      InputViewWithUnits heightLayout = ViewBindings.findChildViewById(rootView, id);
      if (heightLayout == null) {
        break missingId;
      }

      id = R.id.height_units;
      AutoCompleteTextView heightUnits = ViewBindings.findChildViewById(rootView, id);
      if (heightUnits == null) {
        break missingId;
      }

      id = R.id.height_units_til;
      TextInputLayout heightUnitsTil = ViewBindings.findChildViewById(rootView, id);
      if (heightUnitsTil == null) {
        break missingId;
      }

      id = R.id.measurements_header;
      TextView measurementsHeader = ViewBindings.findChildViewById(rootView, id);
      if (measurementsHeader == null) {
        break missingId;
      }

      id = R.id.progress;
      ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      // The root itself is the scroll view, so it is cast rather than looked up; a root of any
      // other type throws ClassCastException here, before the remaining lookups run.
      ScrollView scrollView = (ScrollView) rootView;

      id = R.id.units_header;
      TextView unitsHeader = ViewBindings.findChildViewById(rootView, id);
      if (unitsHeader == null) {
        break missingId;
      }

      id = R.id.weight_layout;
      InputViewWithUnits weightLayout = ViewBindings.findChildViewById(rootView, id);
      if (weightLayout == null) {
        break missingId;
      }

      id = R.id.weight_units;
      AutoCompleteTextView weightUnits = ViewBindings.findChildViewById(rootView, id);
      if (weightUnits == null) {
        break missingId;
      }

      id = R.id.weight_units_til;
      TextInputLayout weightUnitsTil = ViewBindings.findChildViewById(rootView, id);
      if (weightUnitsTil == null) {
        break missingId;
      }

      // Reached only after all thirteen lookups succeed; rootView is cast again for the first
      // argument, so rootView and scrollView hold the same object.
      return new FragmentSignHealthBinding((ScrollView) rootView, backButton, button, divider,
          header, heightLayout, heightUnits, heightUnitsTil, measurementsHeader, progress,
          scrollView, unitsHeader, weightLayout, weightUnits, weightUnitsTil);
    }
    // Reached only through a break. It turns the numeric id into its resource name, for example
    // com.syraren.healbegobe:id/progress, for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Example: if both header and weight_units are absent, the break at header fires first, so
    // header is the only id named and weight_units is never checked.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
