/*
 * Holds typed references to the views of the fragment_profile layout: a CoordinatorLayout root
 * with an app bar, collapsing toolbar, toolbar, avatar, avatar holder and progress frame, a
 * floating button, dividers, and text views in title and value pairs. inflate builds the tree from
 * the layout resource and passes it to bind. bind looks up each required view by id in a fixed
 * order, then either builds an instance or throws, naming the first id it could not find. Every
 * field is final and set only in the private constructor, so an instance exists only when every
 * view was found.
 */
package com.syraren.healbegobe.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.divider.MaterialDivider;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.syraren.healbegobe.R;

/**
 * Silences unused-member warnings, since callers need not read every bound view field.
 */
@SuppressWarnings("unused")
public final class FragmentProfileBinding {
  /**
   * Kept private and exposed only through getRoot; typed as CoordinatorLayout because bind casts
   * the root to that type before constructing.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * Each public field points at a view inside the tree under rootView; the reference cannot be
   * reassigned, but the view it points at stays mutable.
   */
  @NonNull
  public final AppBarLayout appBarLayout;

  @NonNull
  public final FrameLayout avatarProgress;

  @NonNull
  public final TextView birthDateTitle;

  @NonNull
  public final TextView birthDateValue;

  @NonNull
  public final TextView cityTitle;

  @NonNull
  public final TextView cityValue;

  @NonNull
  public final TextView countryTitle;

  @NonNull
  public final TextView countryValue;

  @NonNull
  public final TextView emailTitle;

  @NonNull
  public final TextView emailValue;

  /**
   * Fields follow alphabetical name order, which is why fourthDivider comes before secondDivider;
   * this order says nothing about where the dividers sit on screen.
   */
  @NonNull
  public final MaterialDivider firstDivider;

  @NonNull
  public final MaterialDivider fourthDivider;

  @NonNull
  public final TextView genderTitle;

  @NonNull
  public final TextView genderValue;

  @NonNull
  public final TextView glassVolumeValue;

  @NonNull
  public final TextView headerUsername;

  @NonNull
  public final TextView heightTitle;

  @NonNull
  public final TextView heightValue;

  @NonNull
  public final CollapsingToolbarLayout mainCollapsing;

  @NonNull
  public final FloatingActionButton photoFab;

  @NonNull
  public final ImageView profileAvatar;

  @NonNull
  public final FrameLayout profileAvatarHolder;

  @NonNull
  public final MaterialDivider secondDivider;

  @NonNull
  public final TextView sleepDurationTitle;

  @NonNull
  public final TextView sleepDurationValue;

  @NonNull
  public final TextView stepLengthTitle;

  @NonNull
  public final TextView stepLengthValue;

  @NonNull
  public final MaterialDivider thirdDivider;

  @NonNull
  public final MaterialToolbar toolbar;

  @NonNull
  public final TextView weighTitle;

  @NonNull
  public final TextView weightValue;

  /**
   * Only bind calls this, after all 31 lookups succeeded, so no field is null. Parameter order
   * must match the argument order in bind; many parameters share the TextView type, so a swap
   * there would compile and silently bind the wrong views.
   */
  private FragmentProfileBinding(@NonNull CoordinatorLayout rootView,
      @NonNull AppBarLayout appBarLayout, @NonNull FrameLayout avatarProgress,
      @NonNull TextView birthDateTitle, @NonNull TextView birthDateValue,
      @NonNull TextView cityTitle, @NonNull TextView cityValue, @NonNull TextView countryTitle,
      @NonNull TextView countryValue, @NonNull TextView emailTitle, @NonNull TextView emailValue,
      @NonNull MaterialDivider firstDivider, @NonNull MaterialDivider fourthDivider,
      @NonNull TextView genderTitle, @NonNull TextView genderValue,
      @NonNull TextView glassVolumeValue, @NonNull TextView headerUsername,
      @NonNull TextView heightTitle, @NonNull TextView heightValue,
      @NonNull CollapsingToolbarLayout mainCollapsing, @NonNull FloatingActionButton photoFab,
      @NonNull ImageView profileAvatar, @NonNull FrameLayout profileAvatarHolder,
      @NonNull MaterialDivider secondDivider, @NonNull TextView sleepDurationTitle,
      @NonNull TextView sleepDurationValue, @NonNull TextView stepLengthTitle,
      @NonNull TextView stepLengthValue, @NonNull MaterialDivider thirdDivider,
      @NonNull MaterialToolbar toolbar, @NonNull TextView weighTitle,
      @NonNull TextView weightValue) {
    this.rootView = rootView;
    this.appBarLayout = appBarLayout;
    this.avatarProgress = avatarProgress;
    this.birthDateTitle = birthDateTitle;
    this.birthDateValue = birthDateValue;
    this.cityTitle = cityTitle;
    this.cityValue = cityValue;
    this.countryTitle = countryTitle;
    this.countryValue = countryValue;
    this.emailTitle = emailTitle;
    this.emailValue = emailValue;
    this.firstDivider = firstDivider;
    this.fourthDivider = fourthDivider;
    this.genderTitle = genderTitle;
    this.genderValue = genderValue;
    this.glassVolumeValue = glassVolumeValue;
    this.headerUsername = headerUsername;
    this.heightTitle = heightTitle;
    this.heightValue = heightValue;
    this.mainCollapsing = mainCollapsing;
    this.photoFab = photoFab;
    this.profileAvatar = profileAvatar;
    this.profileAvatarHolder = profileAvatarHolder;
    this.secondDivider = secondDivider;
    this.sleepDurationTitle = sleepDurationTitle;
    this.sleepDurationValue = sleepDurationValue;
    this.stepLengthTitle = stepLengthTitle;
    this.stepLengthValue = stepLengthValue;
    this.thirdDivider = thirdDivider;
    this.toolbar = toolbar;
    this.weighTitle = weighTitle;
    this.weightValue = weightValue;
  }

  /**
   * Returns the root given to bind, the same object on every call.
   */
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * When attachToParent is true, parent must be non-null, or the addView call below throws.
   */
  @NonNull
  public static FragmentProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach set to false lets the inflater build layout params for the root
    // from the parent's type, but leaves attaching to the next step; with a null parent the root's
    // layout_ attributes are not turned into params.
    View root = inflater.inflate(R.layout.fragment_profile, parent, false);
    // Attaching here rather than through the inflater keeps the returned view the inflated root;
    // inflating with attach set to true would return the parent instead.
    if (attachToParent) {
      parent.addView(root);
    }
    // The same bind runs whether or not the root was attached, so both paths yield identical
    // bindings.
    return bind(root);
  }

  /**
   * Works on any view whose tree holds these ids, for example a root inflated elsewhere, but that
   * root must be a CoordinatorLayout or the cast at the end throws ClassCastException after every
   * lookup has passed.
   */
  @NonNull
  public static FragmentProfileBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    missingId: {
      // Lookups run in alphabetical field order and stop at the first null, so only one missing
      // view is ever reported; with both city_value and toolbar absent, the message names
      // city_value.
      id = R.id.app_bar_layout;
      // The result type is inferred from the local variable, so a view with this id but of another
      // class fails here with ClassCastException instead of yielding null.
      AppBarLayout appBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (appBarLayout == null) {
        break missingId;
      }

      id = R.id.avatarProgress;
      FrameLayout avatarProgress = ViewBindings.findChildViewById(rootView, id);
      if (avatarProgress == null) {
        break missingId;
      }

      id = R.id.birth_date_title;
      TextView birthDateTitle = ViewBindings.findChildViewById(rootView, id);
      if (birthDateTitle == null) {
        break missingId;
      }

      id = R.id.birth_date_value;
      TextView birthDateValue = ViewBindings.findChildViewById(rootView, id);
      if (birthDateValue == null) {
        break missingId;
      }

      id = R.id.city_title;
      TextView cityTitle = ViewBindings.findChildViewById(rootView, id);
      if (cityTitle == null) {
        break missingId;
      }

      id = R.id.city_value;
      TextView cityValue = ViewBindings.findChildViewById(rootView, id);
      if (cityValue == null) {
        break missingId;
      }

      id = R.id.country_title;
      TextView countryTitle = ViewBindings.findChildViewById(rootView, id);
      if (countryTitle == null) {
        break missingId;
      }

      id = R.id.country_value;
      TextView countryValue = ViewBindings.findChildViewById(rootView, id);
      if (countryValue == null) {
        break missingId;
      }

      id = R.id.email_title;
      TextView emailTitle = ViewBindings.findChildViewById(rootView, id);
      if (emailTitle == null) {
        break missingId;
      }

      id = R.id.email_value;
      TextView emailValue = ViewBindings.findChildViewById(rootView, id);
      if (emailValue == null) {
        break missingId;
      }

      id = R.id.first_divider;
      MaterialDivider firstDivider = ViewBindings.findChildViewById(rootView, id);
      if (firstDivider == null) {
        break missingId;
      }

      id = R.id.fourth_divider;
      MaterialDivider fourthDivider = ViewBindings.findChildViewById(rootView, id);
      if (fourthDivider == null) {
        break missingId;
      }

      id = R.id.gender_title;
      TextView genderTitle = ViewBindings.findChildViewById(rootView, id);
      if (genderTitle == null) {
        break missingId;
      }

      id = R.id.gender_value;
      TextView genderValue = ViewBindings.findChildViewById(rootView, id);
      if (genderValue == null) {
        break missingId;
      }

      id = R.id.glass_volume_value;
      TextView glassVolumeValue = ViewBindings.findChildViewById(rootView, id);
      if (glassVolumeValue == null) {
        break missingId;
      }

      id = R.id.header_username;
      TextView headerUsername = ViewBindings.findChildViewById(rootView, id);
      if (headerUsername == null) {
        break missingId;
      }

      id = R.id.height_title;
      TextView heightTitle = ViewBindings.findChildViewById(rootView, id);
      if (heightTitle == null) {
        break missingId;
      }

      id = R.id.height_value;
      TextView heightValue = ViewBindings.findChildViewById(rootView, id);
      if (heightValue == null) {
        break missingId;
      }

      id = R.id.main_collapsing;
      CollapsingToolbarLayout mainCollapsing = ViewBindings.findChildViewById(rootView, id);
      if (mainCollapsing == null) {
        break missingId;
      }

      id = R.id.photo_fab;
      FloatingActionButton photoFab = ViewBindings.findChildViewById(rootView, id);
      if (photoFab == null) {
        break missingId;
      }

      id = R.id.profile_avatar;
      ImageView profileAvatar = ViewBindings.findChildViewById(rootView, id);
      if (profileAvatar == null) {
        break missingId;
      }

      id = R.id.profile_avatar_holder;
      FrameLayout profileAvatarHolder = ViewBindings.findChildViewById(rootView, id);
      if (profileAvatarHolder == null) {
        break missingId;
      }

      id = R.id.second_divider;
      MaterialDivider secondDivider = ViewBindings.findChildViewById(rootView, id);
      if (secondDivider == null) {
        break missingId;
      }

      id = R.id.sleep_duration_title;
      TextView sleepDurationTitle = ViewBindings.findChildViewById(rootView, id);
      if (sleepDurationTitle == null) {
        break missingId;
      }

      id = R.id.sleep_duration_value;
      TextView sleepDurationValue = ViewBindings.findChildViewById(rootView, id);
      if (sleepDurationValue == null) {
        break missingId;
      }

      id = R.id.step_length_title;
      TextView stepLengthTitle = ViewBindings.findChildViewById(rootView, id);
      if (stepLengthTitle == null) {
        break missingId;
      }

      id = R.id.step_length_value;
      TextView stepLengthValue = ViewBindings.findChildViewById(rootView, id);
      if (stepLengthValue == null) {
        break missingId;
      }

      id = R.id.third_divider;
      MaterialDivider thirdDivider = ViewBindings.findChildViewById(rootView, id);
      if (thirdDivider == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.weigh_title;
      TextView weighTitle = ViewBindings.findChildViewById(rootView, id);
      if (weighTitle == null) {
        break missingId;
      }

      id = R.id.weight_value;
      TextView weightValue = ViewBindings.findChildViewById(rootView, id);
      if (weightValue == null) {
        break missingId;
      }

      // Reached only when none of the 31 lookups broke out; the arguments must line up one for one
      // with the constructor's parameter order.
      return new FragmentProfileBinding((CoordinatorLayout) rootView, appBarLayout, avatarProgress,
          birthDateTitle, birthDateValue, cityTitle, cityValue, countryTitle, countryValue,
          emailTitle, emailValue, firstDivider, fourthDivider, genderTitle, genderValue,
          glassVolumeValue, headerUsername, heightTitle, heightValue, mainCollapsing, photoFab,
          profileAvatar, profileAvatarHolder, secondDivider, sleepDurationTitle, sleepDurationValue,
          stepLengthTitle, stepLengthValue, thirdDivider, toolbar, weighTitle, weightValue);
    }
    // The name has the package:type/entry form, for example
    // com.syraren.healbegobe:id/app_bar_layout when the first lookup fails.
    String missingId = rootView.getResources().getResourceName(id);
    // No binding is created on this path, so a caller that catches the exception holds no partial
    // binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
