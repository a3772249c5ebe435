/*
 * Gives typed access to the views of the fragment_sign_personal layout, so callers use fields
 * instead of looking them up by id. inflate creates the tree from that layout and passes its root
 * to bind; bind also accepts a root that already exists. bind requires nineteen children, found by
 * id in a fixed order, takes the ScrollView root as scrollView, and then builds the instance
 * through the private constructor. Every field is final and non-null, so an instance always wraps
 * a complete layout.
 */
package com.syraren.healbegobe.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.syraren.healbegobe.R;

public final class FragmentSignPersonalBinding {
  @NonNull
  private final ScrollView rootView;

  /**
   * The text input for this field sits inside birthDateTil; both are required as separate views,
   * so bind fails if either one is missing.
   */
  @NonNull
  public final TextInputEditText birthDate;

  @NonNull
  public final TextInputLayout birthDateTil;

  @NonNull
  public final Button button;

  @NonNull
  public final AutoCompleteTextView country;

  @NonNull
  public final TextInputLayout countryTil;

  @NonNull
  public final TextInputEditText firstName;

  @NonNull
  public final TextInputLayout firstNameLayout;

  @NonNull
  public final Button googleButton;

  /**
   * Typed as a MaterialCardView, not a Button, so code using this field gets card methods; a view
   * with this id of another type makes bind throw ClassCastException.
   */
  @NonNull
  public final MaterialCardView googleFitBtn;

  /**
   * A separate ProgressBar from progress, with its own id; both must be present.
   */
  @NonNull
  public final ProgressBar googleFitProgress;

  @NonNull
  public final TextView header;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final Button logoutButton;

  @NonNull
  public final ProgressBar progress;

  /**
   * Same object as rootView: bind takes it by casting the root, with no search.
   */
  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final TextInputEditText secondName;

  @NonNull
  public final TextInputLayout secondNameLayout;

  @NonNull
  public final AutoCompleteTextView sex;

  @NonNull
  public final TextInputLayout sexTil;

  @NonNull
  public final TextView text;

  /**
   * Private: instances come only from bind, after every lookup has returned a view.
   */
  private FragmentSignPersonalBinding(@NonNull ScrollView rootView,
      @NonNull TextInputEditText birthDate, @NonNull TextInputLayout birthDateTil,
      @NonNull Button button, @NonNull AutoCompleteTextView country,
      @NonNull TextInputLayout countryTil, @NonNull TextInputEditText firstName,
      @NonNull TextInputLayout firstNameLayout, @NonNull Button googleButton,
      @NonNull MaterialCardView googleFitBtn, @NonNull ProgressBar googleFitProgress,
      @NonNull TextView header, @NonNull ImageView icon, @NonNull Button logoutButton,
      @NonNull ProgressBar progress, @NonNull ScrollView scrollView,
      @NonNull TextInputEditText secondName, @NonNull TextInputLayout secondNameLayout,
      @NonNull AutoCompleteTextView sex, @NonNull TextInputLayout sexTil, @NonNull TextView text) {
    this.rootView = rootView;
    this.birthDate = birthDate;
    this.birthDateTil = birthDateTil;
    this.button = button;
    this.country = country;
    this.countryTil = countryTil;
    this.firstName = firstName;
    this.firstNameLayout = firstNameLayout;
    this.googleButton = googleButton;
    this.googleFitBtn = googleFitBtn;
    this.googleFitProgress = googleFitProgress;
    this.header = header;
    this.icon = icon;
    this.logoutButton = logoutButton;
    this.progress = progress;
    this.scrollView = scrollView;
    this.secondName = secondName;
    this.secondNameLayout = secondNameLayout;
    this.sex = sex;
    this.sexTil = sexTil;
    this.text = text;
  }

  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSignPersonalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false gives back the layout root, and a non-null parent still supplies layout
    // params; with true the parent would come back, and bind would search the wrong view.
    View root = inflater.inflate(R.layout.fragment_sign_personal, parent, false);
    // Attaching happens here, after inflation; parent must be non-null whenever attachToParent is
    // true, or addView throws a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSignPersonalBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup in progress, so after a break it identifies the first view that
    // was missing.
    int id;
    // A failed lookup breaks out of this labeled block straight to the shared error code; only the
    // final return avoids it.
    missingId: {
      id = R.id.birth_date;
      // findChildViewById searches below the root, not the root itself, and returns null when no
      // view has the id; a match of the wrong type throws ClassCastException on assignment.
      TextInputEditText birthDate = ViewBindings.findChildViewById(rootView, id);
      if (birthDate == null) {
        break missingId;
      }

      id = R.id.birth_date_til;
      TextInputLayout birthDateTil = ViewBindings.findChildViewById(rootView, id);
      if (birthDateTil == null) {
        break missingId;
      }

      id = R.id.button;
      Button button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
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

      id = R.id.first_name;
      TextInputEditText firstName = ViewBindings.findChildViewById(rootView, id);
      if (firstName == null) {
        break missingId;
      }

      id = R.id.first_name_layout;
      TextInputLayout firstNameLayout = ViewBindings.findChildViewById(rootView, id);
      if (firstNameLayout == null) {
        break missingId;
      }

      id = R.id.google_button;
      Button googleButton = ViewBindings.findChildViewById(rootView, id);
      if (googleButton == null) {
        break missingId;
      }

      id = R.id.google_fit_btn;
      MaterialCardView googleFitBtn = ViewBindings.findChildViewById(rootView, id);
      if (googleFitBtn == null) {
        break missingId;
      }

      id = R.id.google_fit_progress;
      ProgressBar googleFitProgress = ViewBindings.findChildViewById(rootView, id);
      if (googleFitProgress == null) {
        break missingId;
      }

      id = R.id.header;
      TextView header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.logout_button;
      Button logoutButton = ViewBindings.findChildViewById(rootView, id);
      if (logoutButton == null) {
        break missingId;
      }

      id = R.id.progress;
      ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      // The root is the scroll view, so it is cast and not looked up; a root of another type
      // throws ClassCastException here, after fourteen lookups have already succeeded.
      ScrollView scrollView = (ScrollView) rootView;

      id = R.id.second_name;
      TextInputEditText secondName = ViewBindings.findChildViewById(rootView, id);
      if (secondName == null) {
        break missingId;
      }

      id = R.id.second_name_layout;
      TextInputLayout secondNameLayout = ViewBindings.findChildViewById(rootView, id);
      if (secondNameLayout == null) {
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

      id = R.id.text;
      TextView text = ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      // Reached only after all nineteen lookups succeed; the root is cast again for the first
      // argument, so rootView and scrollView hold the same object.
      return new FragmentSignPersonalBinding((ScrollView) rootView, birthDate, birthDateTil, button,
          country, countryTil, firstName, firstNameLayout, googleButton, googleFitBtn,
          googleFitProgress, header, icon, logoutButton, progress, scrollView, secondName,
          secondNameLayout, sex, sexTil, text);
    }
    // Reached only via a break. The id is turned into a name such as com.syraren.healbegobe:id/sex
    // for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Example: if country and sex are both absent, the break at country fires first, so the
    // message names only country and the lookup for sex never runs.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
