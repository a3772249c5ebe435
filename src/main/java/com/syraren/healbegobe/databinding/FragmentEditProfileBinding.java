/*
 * Holds typed references to the views of the edit-profile layout so callers can reach each one
 * without repeated lookups. A caller either calls inflate, which builds the layout and can attach
 * it to a parent, or calls bind on a view tree that already exists; inflate ends by calling bind.
 * bind resolves all 26 child views by ID and passes them to the private constructor, so every
 * instance has all of its views. Every field is final and is set once, which makes an instance
 * immutable after bind returns. The root of the tree must be a LinearLayout, because bind casts it
 * to that type.
 */
package com.syraren.healbegobe.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.syraren.healbegobe.R;
import com.syraren.healbegobe.ui.common.components.widget.InputViewWithUnits;

/**
 * Instances come only from bind, which is also reached through inflate, because the constructor is
 * private; a caller never gets a partly filled binding.
 */
public final class FragmentEditProfileBinding {
  /**
   * Kept private and exposed only through getRoot, so callers cannot replace the root while the
   * child fields still point into its tree.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * addWeightButt is typed Button, but saveButton below is typed TextView, so code needing
   * Button-only API on saveButton would have to cast it.
   */
  @NonNull
  public final Button addWeightButt;

  @NonNull
  public final AppBarLayout appBarLayout;

  @NonNull
  public final TextInputEditText birthDate;

  @NonNull
  public final TextInputLayout birthDateTil;

  @NonNull
  public final TextInputLayout cityTil;

  @NonNull
  public final AutoCompleteTextView country;

  @NonNull
  public final TextInputLayout countryTil;

  @NonNull
  public final TextInputEditText etCity;

  @NonNull
  public final ConstraintLayout etContainer;

  @NonNull
  public final TextInputEditText etLastName;

  @NonNull
  public final TextInputEditText etName;

  @NonNull
  public final AutoCompleteTextView glassVolume;

  @NonNull
  public final TextInputLayout glassVolumeTil;

  /**
   * heightLayout and stepLayout use the app's own InputViewWithUnits type rather than a framework
   * widget.
   */
  @NonNull
  public final InputViewWithUnits heightLayout;

  @NonNull
  public final TextInputLayout lastNameTil;

  @NonNull
  public final TextInputLayout nameTil;

  @NonNull
  public final TextView saveButton;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final AutoCompleteTextView sex;

  @NonNull
  public final TextInputLayout sexTil;

  @NonNull
  public final AutoCompleteTextView sleepDuration;

  @NonNull
  public final TextInputLayout sleepDurationTil;

  @NonNull
  public final InputViewWithUnits stepLayout;

  @NonNull
  public final MaterialToolbar toolbar;

  @NonNull
  public final TextView weightHelper;

  @NonNull
  public final TextView weightText;

  /**
   * Only bind calls this, after every argument has passed a null check, which is what lets each
   * field keep its NonNull promise; the argument order must match the order in which bind passes
   * the views.
   */
  private FragmentEditProfileBinding(@NonNull LinearLayout rootView, @NonNull Button addWeightButt,
      @NonNull AppBarLayout appBarLayout, @NonNull TextInputEditText birthDate,
      @NonNull TextInputLayout birthDateTil, @NonNull TextInputLayout cityTil,
      @NonNull AutoCompleteTextView country, @NonNull TextInputLayout countryTil,
      @NonNull TextInputEditText etCity, @NonNull ConstraintLayout etContainer,
      @NonNull TextInputEditText etLastName, @NonNull TextInputEditText etName,
      @NonNull AutoCompleteTextView glassVolume, @NonNull TextInputLayout glassVolumeTil,
      @NonNull InputViewWithUnits heightLayout, @NonNull TextInputLayout lastNameTil,
      @NonNull TextInputLayout nameTil, @NonNull TextView saveButton, @NonNull ScrollView scrollView,
      @NonNull AutoCompleteTextView sex, @NonNull TextInputLayout sexTil,
      @NonNull AutoCompleteTextView sleepDuration, @NonNull TextInputLayout sleepDurationTil,
      @NonNull InputViewWithUnits stepLayout, @NonNull MaterialToolbar toolbar,
      @NonNull TextView weightHelper, @NonNull TextView weightText) {
    this.rootView = rootView;
    this.addWeightButt = addWeightButt;
    this.appBarLayout = appBarLayout;
    this.birthDate = birthDate;
    this.birthDateTil = birthDateTil;
    this.cityTil = cityTil;
    this.country = country;
    this.countryTil = countryTil;
    this.etCity = etCity;
    this.etContainer = etContainer;
    this.etLastName = etLastName;
    this.etName = etName;
    this.glassVolume = glassVolume;
    this.glassVolumeTil = glassVolumeTil;
    this.heightLayout = heightLayout;
    this.lastNameTil = lastNameTil;
    this.nameTil = nameTil;
    this.saveButton = saveButton;
    this.scrollView = scrollView;
    this.sex = sex;
    this.sexTil = sexTil;
    this.sleepDuration = sleepDuration;
    this.sleepDurationTil = sleepDurationTil;
    this.stepLayout = stepLayout;
    this.toolbar = toolbar;
    this.weightHelper = weightHelper;
    this.weightText = weightText;
  }

  /**
   * Returns the same view that bind received, so after inflate it is the top of the newly built
   * tree.
   */
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * If attachToParent is true, parent must be non-null, since addView is then called on it; with
   * false, parent may be null and the returned root stays unattached.
   */
  @NonNull
  public static FragmentEditProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater build layout params suited to
    // parent without adding the view, leaving attachment to the flag check below.
    View root = inflater.inflate(R.layout.fragment_edit_profile, parent, false);
    if (attachToParent) {
      // addView appends the root after any children the parent already has.
      parent.addView(root);
    }
    // Children are checked only after inflation and attachment, so a layout missing a view is
    // still added to parent before bind throws.
    return bind(root);
  }

  /**
   * Throws instead of returning null when a view is missing, so a caller either gets a complete
   * binding or an exception.
   */
  @NonNull
  public static FragmentEditProfileBinding bind(@NonNull View rootView) {
    // Looks up every required child view; the first missing one is reported by its ID.
    int id;
    // The labelled block is the only way to reach the code after it, because the success path
    // returns from inside; any break arrives there with id still holding the ID of the lookup that
    // failed.
    missingId: {
      // id is set before each lookup so that a failure reports that exact view; because lookups
      // run in this fixed order, if both toolbar and weight_text were absent, only toolbar would
      // be named.
      id = R.id.add_weight_butt;
      // findChildViewById searches the views under rootView and gives null when none has the ID,
      // which is the case each following check catches.
      Button addWeightButt = ViewBindings.findChildViewById(rootView, id);
      if (addWeightButt == null) {
        break missingId;
      }

      id = R.id.app_bar_layout;
      AppBarLayout appBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (appBarLayout == null) {
        break missingId;
      }

      id = R.id.birth_date;
      TextInputEditText birthDate = ViewBindings.findChildViewById(rootView, id);
      if (birthDate == null) {
        break missingId;
      }

      id = R.id.birth_date_til;
      TextInputLayout birthDateTil = ViewBindings.findChildViewById(rootView, id);
      if (birthDateTil == null) {
        break missingId;
      }

      id = R.id.city_til;
      TextInputLayout cityTil = ViewBindings.findChildViewById(rootView, id);
      if (cityTil == null) {
        break missingId;
      }

      id = R.id.country;
      AutoCompleteTextView country = ViewBindings.findChildViewById(rootView, id);
      if (country == null) {
        break missingId;
      }

      id = R.id.country_til;
      TextInputLayout countryTil = ViewBindings.findChildViewById(rootView, id);
      if (countryTil == null) {
        break missingId;
      }

      id = R.id.et_city;
      TextInputEditText etCity = ViewBindings.findChildViewById(rootView, id);
      if (etCity == null) {
        break missingId;
      }

      id = R.id.et_container;
      ConstraintLayout etContainer = ViewBindings.findChildViewById(rootView, id);
      if (etContainer == null) {
        break missingId;
      }

      id = R.id.et_lastName;
      TextInputEditText etLastName = ViewBindings.findChildViewById(rootView, id);
      if (etLastName == null) {
        break missingId;
      }

      id = R.id.et_name;
      TextInputEditText etName = ViewBindings.findChildViewById(rootView, id);
      if (etName == null) {
        break missingId;
      }

      id = R.id.glass_volume;
      AutoCompleteTextView glassVolume = ViewBindings.findChildViewById(rootView, id);
      if (glassVolume == null) {
        break missingId;
      }

      id = R.id.glass_volume_til;
      TextInputLayout glassVolumeTil = ViewBindings.findChildViewById(rootView, id);
      if (glassVolumeTil == null) {
        break missingId;
      }

      id = R.id.height_layout;
      // The generic result is cast to the variable's type, so a view with this ID but of another
      // class throws ClassCastException here instead of taking the missing-view path.
      InputViewWithUnits heightLayout = ViewBindings.findChildViewById(rootView, id);
      if (heightLayout == null) {
        break missingId;
      }

      id = R.id.last_name_til;
      TextInputLayout lastNameTil = ViewBindings.findChildViewById(rootView, id);
      if (lastNameTil == null) {
        break missingId;
      }

      id = R.id.name_til;
      TextInputLayout nameTil = ViewBindings.findChildViewById(rootView, id);
      if (nameTil == null) {
        break missingId;
      }

      id = R.id.saveButton;
      TextView saveButton = ViewBindings.findChildViewById(rootView, id);
      if (saveButton == null) {
        break missingId;
      }

      id = R.id.scrollView;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.sex;
      AutoCompleteTextView sex = ViewBindings.findChildViewById(rootView, id);
      if (sex == null) {
        break missingId;
      }

      id = R.id.sex_til;
      TextInputLayout sexTil = ViewBindings.findChildViewById(rootView, id);
      if (sexTil == null) {
        break missingId;
      }

      id = R.id.sleep_duration;
      AutoCompleteTextView sleepDuration = ViewBindings.findChildViewById(rootView, id);
      if (sleepDuration == null) {
        break missingId;
      }

      id = R.id.sleep_duration_til;
      TextInputLayout sleepDurationTil = ViewBindings.findChildViewById(rootView, id);
      if (sleepDurationTil == null) {
        break missingId;
      }

      id = R.id.step_layout;
      InputViewWithUnits stepLayout = ViewBindings.findChildViewById(rootView, id);
      if (stepLayout == null) {
        break missingId;
      }

      // A toolbar found here is only held by reference; the binding does not set it up as an
      // action bar.
      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.weight_helper;
      TextView weightHelper = ViewBindings.findChildViewById(rootView, id);
      if (weightHelper == null) {
        break missingId;
      }

      // weight_text is the last lookup, so the constructor call below is reached only after all 26
      // views are found.
      id = R.id.weight_text;
      TextView weightText = ViewBindings.findChildViewById(rootView, id);
      if (weightText == null) {
        break missingId;
      }

      // The cast of rootView runs only after every child was found, so a root that is not a
      // LinearLayout fails with ClassCastException even when the layout has every view.
      return new FragmentEditProfileBinding((LinearLayout) rootView, addWeightButt, appBarLayout,
          birthDate, birthDateTil, cityTil, country, countryTil, etCity, etContainer, etLastName,
          etName, glassVolume, glassVolumeTil, heightLayout, lastNameTil, nameTil, saveButton,
          scrollView, sex, sexTil, sleepDuration, sleepDurationTil, stepLayout, toolbar,
          weightHelper, weightText);
    }
    // getResourceName gives the full name in package:type/entry form, so a missing toolbar makes
    // the message end in id/toolbar rather than a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    // Using concat on the constant builds the message from the resolved name; the exception type
    // is NullPointerException even though no null is dereferenced here.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
