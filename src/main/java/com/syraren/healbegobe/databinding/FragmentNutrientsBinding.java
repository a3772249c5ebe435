/*
 * Holds typed references to the views of the fragment_nutrients layout, whose root is a
 * ConstraintLayout. inflate builds the tree and passes its root to bind, which finds each required
 * child by id in a fixed sequence and builds the binding only after all are found. The first
 * absent id ends the search with a NullPointerException naming that resource. Besides text views,
 * the fields include ConstraintLayout helpers, two Barrier and three Group objects, which are
 * looked up and held the same way as ordinary views.
 */
package com.syraren.healbegobe.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.divider.MaterialDivider;
import com.syraren.healbegobe.R;

public final class FragmentNutrientsBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppBarLayout appBarLayout;

  /**
   * Barrier and Group are ConstraintLayout helper views. They carry ids in the layout, so bind
   * requires them like any visible view, and a missing one makes it fail.
   */
  @NonNull
  public final Barrier barrierTitles;

  @NonNull
  public final Barrier barrierValue;

  @NonNull
  public final TextView carbohydratesPercentText;

  @NonNull
  public final TextView carbohydratesTitle;

  @NonNull
  public final TextView carbohydratesValue;

  @NonNull
  public final MaterialDivider divider;

  @NonNull
  public final TextView fatPercentText;

  @NonNull
  public final TextView fatTitle;

  @NonNull
  public final TextView fatValue;

  @NonNull
  public final Group groupCarbohydrates;

  @NonNull
  public final Group groupFat;

  @NonNull
  public final Group groupProtein;

  @NonNull
  public final TextView noDataText;

  @NonNull
  public final TextView nutrientsHeader;

  @NonNull
  public final TextView proteinPercentText;

  @NonNull
  public final TextView proteinTitle;

  @NonNull
  public final TextView proteinValue;

  @NonNull
  public final MaterialToolbar toolbar;

  /**
   * Stores the references without checks; bind is its only caller here and ensures none is null.
   * Most parameters are TextView, so the argument order in bind is what keeps each field tied to
   * the right view, and a swap would still compile.
   */
  private FragmentNutrientsBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppBarLayout appBarLayout, @NonNull Barrier barrierTitles,
      @NonNull Barrier barrierValue, @NonNull TextView carbohydratesPercentText,
      @NonNull TextView carbohydratesTitle, @NonNull TextView carbohydratesValue,
      @NonNull MaterialDivider divider, @NonNull TextView fatPercentText,
      @NonNull TextView fatTitle, @NonNull TextView fatValue, @NonNull Group groupCarbohydrates,
      @NonNull Group groupFat, @NonNull Group groupProtein, @NonNull TextView noDataText,
      @NonNull TextView nutrientsHeader, @NonNull TextView proteinPercentText,
      @NonNull TextView proteinTitle, @NonNull TextView proteinValue,
      @NonNull MaterialToolbar toolbar) {
    this.rootView = rootView;
    this.appBarLayout = appBarLayout;
    this.barrierTitles = barrierTitles;
    this.barrierValue = barrierValue;
    this.carbohydratesPercentText = carbohydratesPercentText;
    this.carbohydratesTitle = carbohydratesTitle;
    this.carbohydratesValue = carbohydratesValue;
    this.divider = divider;
    this.fatPercentText = fatPercentText;
    this.fatTitle = fatTitle;
    this.fatValue = fatValue;
    this.groupCarbohydrates = groupCarbohydrates;
    this.groupFat = groupFat;
    this.groupProtein = groupProtein;
    this.noDataText = noDataText;
    this.nutrientsHeader = nutrientsHeader;
    this.proteinPercentText = proteinPercentText;
    this.proteinTitle = proteinTitle;
    this.proteinValue = proteinValue;
    this.toolbar = toolbar;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentNutrientsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching lets the root take layout parameters built by the
    // parent before any add happens.
    View root = inflater.inflate(R.layout.fragment_nutrients, parent, false);
    // parent must be non-null whenever attachToParent is true, since addView is called on it
    // directly; bind runs after the add.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be a ConstraintLayout. Any other root type fails at the cast in the return once
   * every lookup has succeeded.
   */
  @NonNull
  public static FragmentNutrientsBinding bind(@NonNull View rootView) {
    // Lives outside the labelled block so that after a break it still names the id that was not
    // found.
    int id;
    // Each lookup sets id and then breaks out on null, so only the first missing view in this
    // order is reported. Example: if app_bar_layout and barrier_titles are found but barrier_value
    // is not, the break leaves id as R.id.barrier_value, no later id is checked, and the exception
    // names that resource.
    missingId: {
      id = R.id.app_bar_layout;
      AppBarLayout appBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (appBarLayout == null) {
        break missingId;
      }

      id = R.id.barrier_titles;
      Barrier barrierTitles = ViewBindings.findChildViewById(rootView, id);
      if (barrierTitles == null) {
        break missingId;
      }

      id = R.id.barrier_value;
      Barrier barrierValue = ViewBindings.findChildViewById(rootView, id);
      if (barrierValue == null) {
        break missingId;
      }

      id = R.id.carbohydrates_percent_text;
      TextView carbohydratesPercentText = ViewBindings.findChildViewById(rootView, id);
      if (carbohydratesPercentText == null) {
        break missingId;
      }

      id = R.id.carbohydrates_title;
      TextView carbohydratesTitle = ViewBindings.findChildViewById(rootView, id);
      if (carbohydratesTitle == null) {
        break missingId;
      }

      id = R.id.carbohydrates_value;
      TextView carbohydratesValue = ViewBindings.findChildViewById(rootView, id);
      if (carbohydratesValue == null) {
        break missingId;
      }

      id = R.id.divider;
      MaterialDivider divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.fat_percent_text;
      TextView fatPercentText = ViewBindings.findChildViewById(rootView, id);
      if (fatPercentText == null) {
        break missingId;
      }

      id = R.id.fat_title;
      TextView fatTitle = ViewBindings.findChildViewById(rootView, id);
      if (fatTitle == null) {
        break missingId;
      }

      id = R.id.fat_value;
      TextView fatValue = ViewBindings.findChildViewById(rootView, id);
      if (fatValue == null) {
        break missingId;
      }

      id = R.id.group_carbohydrates;
      Group groupCarbohydrates = ViewBindings.findChildViewById(rootView, id);
      if (groupCarbohydrates == null) {
        break missingId;
      }

      id = R.id.group_fat;
      Group groupFat = ViewBindings.findChildViewById(rootView, id);
      if (groupFat == null) {
        break missingId;
      }

      id = R.id.group_protein;
      Group groupProtein = ViewBindings.findChildViewById(rootView, id);
      if (groupProtein == null) {
        break missingId;
      }

      id = R.id.no_data_text;
      TextView noDataText = ViewBindings.findChildViewById(rootView, id);
      if (noDataText == null) {
        break missingId;
      }

      id = R.id.nutrients_header;
      TextView nutrientsHeader = ViewBindings.findChildViewById(rootView, id);
      if (nutrientsHeader == null) {
        break missingId;
      }

      id = R.id.protein_percent_text;
      TextView proteinPercentText = ViewBindings.findChildViewById(rootView, id);
      if (proteinPercentText == null) {
        break missingId;
      }

      id = R.id.protein_title;
      TextView proteinTitle = ViewBindings.findChildViewById(rootView, id);
      if (proteinTitle == null) {
        break missingId;
      }

      id = R.id.protein_value;
      TextView proteinValue = ViewBindings.findChildViewById(rootView, id);
      if (proteinValue == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Reached only when every lookup returned a view. The cast assumes a ConstraintLayout root,
      // and the arguments follow the constructor's parameter order.
      return new FragmentNutrientsBinding((ConstraintLayout) rootView, appBarLayout, barrierTitles,
          barrierValue, carbohydratesPercentText, carbohydratesTitle, carbohydratesValue, divider,
          fatPercentText, fatTitle, fatValue, groupCarbohydrates, groupFat, groupProtein, noDataText,
          nutrientsHeader, proteinPercentText, proteinTitle, proteinValue, toolbar);
    }
    // Converts the numeric id into its package:type/entry resource name for the message. It throws
    // Resources.NotFoundException if the id is unknown to the view's resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
