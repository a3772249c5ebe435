/*
 * Binds the energy page: a FrameLayout root whose descendants include two ConstraintLayouts, four
 * dividers, nine ImageViews, many TextViews and a nested card bound through LayoutNoDataBinding.
 * bind resolves all forty-one children in alphabetical order of their ID names and stops at the
 * first absent one, throwing with its resource name. The nested card gets its own bind, which
 * checks its two children before the remaining lookups run. A returned binding therefore has every
 * field non-null, and since the fields are final they stay tied to the tree given to bind.
 */
package com.syraren.healbegobe.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.divider.MaterialDivider;
import com.syraren.healbegobe.R;

public final class PagerFragmentEnergyBinding {
  /**
   * The FrameLayout given to bind, kept as it was after the cast there; getRoot returns it.
   */
  @NonNull
  private final FrameLayout rootView;

  /**
   * activities_header is checked first, so if the root is not a ViewGroup at all, the error names
   * this ID.
   */
  @NonNull
  public final TextView activitiesHeader;

  @NonNull
  public final TextView balanceHelper;

  @NonNull
  public final TextView basalHelper;

  /**
   * basal, routine, running, sedentary and walking each have a helper, a time and a title
   * TextView. bind requires all fifteen.
   */
  @NonNull
  public final TextView basalTime;

  @NonNull
  public final TextView basalTitle;

  @NonNull
  public final TextView beta;

  @NonNull
  public final TextView burnedHelper;

  /**
   * Found among the root's descendants rather than being the root itself, so a ConstraintLayout
   * with this ID must sit somewhere below the FrameLayout.
   */
  @NonNull
  public final ConstraintLayout content;

  @NonNull
  public final TextView distHelper;

  @NonNull
  public final TextView distText;

  @NonNull
  public final MaterialDivider divider;

  @NonNull
  public final MaterialDivider divider1;

  @NonNull
  public final MaterialDivider divider3;

  @NonNull
  public final MaterialDivider dividerBasal;

  /**
   * One of eight ic_ ImageViews, all required. Types are enforced by the assignment in bind, so a
   * view of another type under one of these IDs throws ClassCastException rather than reporting a
   * missing view.
   */
  @NonNull
  public final ImageView icBalance;

  @NonNull
  public final ImageView icBasal;

  @NonNull
  public final ImageView icBurned;

  @NonNull
  public final ImageView icCurrent;

  @NonNull
  public final ImageView icRoutine;

  @NonNull
  public final ImageView icRunning;

  @NonNull
  public final ImageView icSedentary;

  @NonNull
  public final ImageView icWalking;

  @NonNull
  public final TextView intakeHelper;

  /**
   * Holds a nested binding rather than a view. The card itself is reached through
   * noDataCard.getRoot(), and its texts through that binding's own fields.
   */
  @NonNull
  public final LayoutNoDataBinding noDataCard;

  @NonNull
  public final ImageView nutriendsButton;

  /**
   * A second ConstraintLayout besides content. Both are found by ID among all descendants, so
   * either may be nested inside the other or sit beside it.
   */
  @NonNull
  public final ConstraintLayout nutrientsGroup;

  @NonNull
  public final TextView nutrientsHeader;

  @NonNull
  public final TextView routineHelper;

  @NonNull
  public final TextView routineTime;

  @NonNull
  public final TextView routineTitle;

  @NonNull
  public final TextView runningHelper;

  @NonNull
  public final TextView runningTime;

  @NonNull
  public final TextView runningTitle;

  @NonNull
  public final TextView sedentaryHelper;

  @NonNull
  public final TextView sedentaryTime;

  @NonNull
  public final TextView sedentaryTitle;

  /**
   * The steps and dist views come as helper/text pairs, unlike the five helper/time/title triples.
   */
  @NonNull
  public final TextView stepsHelper;

  @NonNull
  public final TextView stepsText;

  @NonNull
  public final TextView walkingHelper;

  @NonNull
  public final TextView walkingTime;

  @NonNull
  public final TextView walkingTitle;

  /**
   * Private, so instances come only from bind, which passes views already checked for null. Many
   * parameters share the type TextView, so swapping two arguments in the call at the end of bind
   * compiles and silently mislabels fields.
   */
  private PagerFragmentEnergyBinding(@NonNull FrameLayout rootView,
      @NonNull TextView activitiesHeader, @NonNull TextView balanceHelper,
      @NonNull TextView basalHelper, @NonNull TextView basalTime, @NonNull TextView basalTitle,
      @NonNull TextView beta, @NonNull TextView burnedHelper, @NonNull ConstraintLayout content,
      @NonNull TextView distHelper, @NonNull TextView distText, @NonNull MaterialDivider divider,
      @NonNull MaterialDivider divider1, @NonNull MaterialDivider divider3,
      @NonNull MaterialDivider dividerBasal, @NonNull ImageView icBalance,
      @NonNull ImageView icBasal, @NonNull ImageView icBurned, @NonNull ImageView icCurrent,
      @NonNull ImageView icRoutine, @NonNull ImageView icRunning, @NonNull ImageView icSedentary,
      @NonNull ImageView icWalking, @NonNull TextView intakeHelper,
      @NonNull LayoutNoDataBinding noDataCard, @NonNull ImageView nutriendsButton,
      @NonNull ConstraintLayout nutrientsGroup, @NonNull TextView nutrientsHeader,
      @NonNull TextView routineHelper, @NonNull TextView routineTime, @NonNull TextView routineTitle,
      @NonNull TextView runningHelper, @NonNull TextView runningTime,
      @NonNull TextView runningTitle, @NonNull TextView sedentaryHelper,
      @NonNull TextView sedentaryTime, @NonNull TextView sedentaryTitle,
      @NonNull TextView stepsHelper, @NonNull TextView stepsText, @NonNull TextView walkingHelper,
      @NonNull TextView walkingTime, @NonNull TextView walkingTitle) {
    this.rootView = rootView;
    this.activitiesHeader = activitiesHeader;
    this.balanceHelper = balanceHelper;
    this.basalHelper = basalHelper;
    this.basalTime = basalTime;
    this.basalTitle = basalTitle;
    this.beta = beta;
    this.burnedHelper = burnedHelper;
    this.content = content;
    this.distHelper = distHelper;
    this.distText = distText;
    this.divider = divider;
    this.divider1 = divider1;
    this.divider3 = divider3;
    this.dividerBasal = dividerBasal;
    this.icBalance = icBalance;
    this.icBasal = icBasal;
    this.icBurned = icBurned;
    this.icCurrent = icCurrent;
    this.icRoutine = icRoutine;
    this.icRunning = icRunning;
    this.icSedentary = icSedentary;
    this.icWalking = icWalking;
    this.intakeHelper = intakeHelper;
    this.noDataCard = noDataCard;
    this.nutriendsButton = nutriendsButton;
    this.nutrientsGroup = nutrientsGroup;
    this.nutrientsHeader = nutrientsHeader;
    this.routineHelper = routineHelper;
    this.routineTime = routineTime;
    this.routineTitle = routineTitle;
    this.runningHelper = runningHelper;
    this.runningTime = runningTime;
    this.runningTitle = runningTitle;
    this.sedentaryHelper = sedentaryHelper;
    this.sedentaryTime = sedentaryTime;
    this.sedentaryTitle = sedentaryTitle;
    this.stepsHelper = stepsHelper;
    this.stepsText = stepsText;
    this.walkingHelper = walkingHelper;
    this.walkingTime = walkingTime;
    this.walkingTitle = walkingTitle;
  }

  /**
   * Returns the FrameLayout given to bind, which is an ancestor of content and of every other
   * bound view.
   */
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PagerFragmentEnergyBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one is reported by its resource name.
    int id;
    // The labeled block lets each failed lookup record its ID and jump past the return to the
    // shared throw. The label and the later local String named missingId live in separate
    // namespaces, so they do not clash.
    missingId: {
      // findChildViewById searches the root's children and their subtrees but not the root itself,
      // and yields null when the root is not a ViewGroup.
      TextView activitiesHeader = ViewBindings.findChildViewById(rootView, R.id.activities_header);
      if (activitiesHeader == null) {
        id = R.id.activities_header;
        break missingId;
      }

      TextView balanceHelper = ViewBindings.findChildViewById(rootView, R.id.balance_helper);
      if (balanceHelper == null) {
        id = R.id.balance_helper;
        break missingId;
      }

      TextView basalHelper = ViewBindings.findChildViewById(rootView, R.id.basal_helper);
      if (basalHelper == null) {
        id = R.id.basal_helper;
        break missingId;
      }

      TextView basalTime = ViewBindings.findChildViewById(rootView, R.id.basal_time);
      if (basalTime == null) {
        id = R.id.basal_time;
        break missingId;
      }

      TextView basalTitle = ViewBindings.findChildViewById(rootView, R.id.basal_title);
      if (basalTitle == null) {
        id = R.id.basal_title;
        break missingId;
      }

      TextView beta = ViewBindings.findChildViewById(rootView, R.id.beta);
      if (beta == null) {
        id = R.id.beta;
        break missingId;
      }

      TextView burnedHelper = ViewBindings.findChildViewById(rootView, R.id.burned_helper);
      if (burnedHelper == null) {
        id = R.id.burned_helper;
        break missingId;
      }

      // A content layout with this ID only counts if it is a descendant; an ID set on the
      // FrameLayout root itself would not be found.
      ConstraintLayout content = ViewBindings.findChildViewById(rootView, R.id.content);
      if (content == null) {
        id = R.id.content;
        break missingId;
      }

      TextView distHelper = ViewBindings.findChildViewById(rootView, R.id.dist_helper);
      if (distHelper == null) {
        id = R.id.dist_helper;
        break missingId;
      }

      TextView distText = ViewBindings.findChildViewById(rootView, R.id.dist_text);
      if (distText == null) {
        id = R.id.dist_text;
        break missingId;
      }

      // divider, divider1, divider3 and divider_basal are separate IDs checked in that order. The
      // digits sort before the underscore, so divider_basal is checked last.
      MaterialDivider divider = ViewBindings.findChildViewById(rootView, R.id.divider);
      if (divider == null) {
        id = R.id.divider;
        break missingId;
      }

      MaterialDivider divider1 = ViewBindings.findChildViewById(rootView, R.id.divider1);
      if (divider1 == null) {
        id = R.id.divider1;
        break missingId;
      }

      MaterialDivider divider3 = ViewBindings.findChildViewById(rootView, R.id.divider3);
      if (divider3 == null) {
        id = R.id.divider3;
        break missingId;
      }

      MaterialDivider dividerBasal = ViewBindings.findChildViewById(rootView, R.id.divider_basal);
      if (dividerBasal == null) {
        id = R.id.divider_basal;
        break missingId;
      }

      // With several icons absent, alphabetical order means ic_balance is reported before
      // ic_basal, and ic_routine before ic_running.
      ImageView icBalance = ViewBindings.findChildViewById(rootView, R.id.ic_balance);
      if (icBalance == null) {
        id = R.id.ic_balance;
        break missingId;
      }

      ImageView icBasal = ViewBindings.findChildViewById(rootView, R.id.ic_basal);
      if (icBasal == null) {
        id = R.id.ic_basal;
        break missingId;
      }

      ImageView icBurned = ViewBindings.findChildViewById(rootView, R.id.ic_burned);
      if (icBurned == null) {
        id = R.id.ic_burned;
        break missingId;
      }

      ImageView icCurrent = ViewBindings.findChildViewById(rootView, R.id.ic_current);
      if (icCurrent == null) {
        id = R.id.ic_current;
        break missingId;
      }

      ImageView icRoutine = ViewBindings.findChildViewById(rootView, R.id.ic_routine);
      if (icRoutine == null) {
        id = R.id.ic_routine;
        break missingId;
      }

      ImageView icRunning = ViewBindings.findChildViewById(rootView, R.id.ic_running);
      if (icRunning == null) {
        id = R.id.ic_running;
        break missingId;
      }

      ImageView icSedentary = ViewBindings.findChildViewById(rootView, R.id.ic_sedentary);
      if (icSedentary == null) {
        id = R.id.ic_sedentary;
        break missingId;
      }

      ImageView icWalking = ViewBindings.findChildViewById(rootView, R.id.ic_walking);
      if (icWalking == null) {
        id = R.id.ic_walking;
        break missingId;
      }

      TextView intakeHelper = ViewBindings.findChildViewById(rootView, R.id.intake_helper);
      if (intakeHelper == null) {
        id = R.id.intake_helper;
        break missingId;
      }

      // Fetched as a plain View because its concrete type is checked by the nested bind below,
      // which casts it to MaterialCardView.
      View noDataCard = ViewBindings.findChildViewById(rootView, R.id.no_data_card);
      if (noDataCard == null) {
        id = R.id.no_data_card;
        break missingId;
      }
      // This nested bind throws its own exception, naming no_data_text or no_data_title, before
      // the lookups after it run. A card missing a child therefore fails here even if later IDs
      // such as walking_title are also absent.
      LayoutNoDataBinding binding_noDataCard = LayoutNoDataBinding.bind(noDataCard);

      ImageView nutriendsButton = ViewBindings.findChildViewById(rootView, R.id.nutriends_button);
      if (nutriendsButton == null) {
        id = R.id.nutriends_button;
        break missingId;
      }

      // nutrients_group and nutrients_header come after nutriends_button because "nutried" sorts
      // before "nutrien" followed by t.
      ConstraintLayout nutrientsGroup = ViewBindings.findChildViewById(rootView, R.id.nutrients_group);
      if (nutrientsGroup == null) {
        id = R.id.nutrients_group;
        break missingId;
      }

      TextView nutrientsHeader = ViewBindings.findChildViewById(rootView, R.id.nutrients_header);
      if (nutrientsHeader == null) {
        id = R.id.nutrients_header;
        break missingId;
      }

      // The routine group is checked before running because "ro" sorts before "ru"; each group
      // checks helper, then time, then title.
      TextView routineHelper = ViewBindings.findChildViewById(rootView, R.id.routine_helper);
      if (routineHelper == null) {
        id = R.id.routine_helper;
        break missingId;
      }

      TextView routineTime = ViewBindings.findChildViewById(rootView, R.id.routine_time);
      if (routineTime == null) {
        id = R.id.routine_time;
        break missingId;
      }

      TextView routineTitle = ViewBindings.findChildViewById(rootView, R.id.routine_title);
      if (routineTitle == null) {
        id = R.id.routine_title;
        break missingId;
      }

      TextView runningHelper = ViewBindings.findChildViewById(rootView, R.id.running_helper);
      if (runningHelper == null) {
        id = R.id.running_helper;
        break missingId;
      }

      TextView runningTime = ViewBindings.findChildViewById(rootView, R.id.running_time);
      if (runningTime == null) {
        id = R.id.running_time;
        break missingId;
      }

      TextView runningTitle = ViewBindings.findChildViewById(rootView, R.id.running_title);
      if (runningTitle == null) {
        id = R.id.running_title;
        break missingId;
      }

      TextView sedentaryHelper = ViewBindings.findChildViewById(rootView, R.id.sedentary_helper);
      if (sedentaryHelper == null) {
        id = R.id.sedentary_helper;
        break missingId;
      }

      TextView sedentaryTime = ViewBindings.findChildViewById(rootView, R.id.sedentary_time);
      if (sedentaryTime == null) {
        id = R.id.sedentary_time;
        break missingId;
      }

      TextView sedentaryTitle = ViewBindings.findChildViewById(rootView, R.id.sedentary_title);
      if (sedentaryTitle == null) {
        id = R.id.sedentary_title;
        break missingId;
      }

      TextView stepsHelper = ViewBindings.findChildViewById(rootView, R.id.steps_helper);
      if (stepsHelper == null) {
        id = R.id.steps_helper;
        break missingId;
      }

      // If both steps views are absent, steps_helper is the one reported.
      TextView stepsText = ViewBindings.findChildViewById(rootView, R.id.steps_text);
      if (stepsText == null) {
        id = R.id.steps_text;
        break missingId;
      }

      TextView walkingHelper = ViewBindings.findChildViewById(rootView, R.id.walking_helper);
      if (walkingHelper == null) {
        id = R.id.walking_helper;
        break missingId;
      }

      TextView walkingTime = ViewBindings.findChildViewById(rootView, R.id.walking_time);
      if (walkingTime == null) {
        id = R.id.walking_time;
        break missingId;
      }

      // Passing this last check means all forty-one lookups and the nested card bind succeeded, so
      // the constructor below receives only non-null views.
      TextView walkingTitle = ViewBindings.findChildViewById(rootView, R.id.walking_title);
      if (walkingTitle == null) {
        id = R.id.walking_title;
        break missingId;
      }

      // Arguments follow the constructor's parameter order, which matches the lookup order. The
      // cast requires the view passed to bind to be a FrameLayout, and it runs only after every
      // child was found.
      return new PagerFragmentEnergyBinding((FrameLayout) rootView, activitiesHeader, balanceHelper,
          basalHelper, basalTime, basalTitle, beta, burnedHelper, content, distHelper, distText,
          divider, divider1, divider3, dividerBasal, icBalance, icBasal, icBurned, icCurrent,
          icRoutine, icRunning, icSedentary, icWalking, intakeHelper, binding_noDataCard,
          nutriendsButton, nutrientsGroup, nutrientsHeader, routineHelper, routineTime,
          routineTitle, runningHelper, runningTime, runningTitle, sedentaryHelper, sedentaryTime,
          sedentaryTitle, stepsHelper, stepsText, walkingHelper, walkingTime, walkingTitle);
    }
    // Reached only through a break, with id holding the first absent resource. getResourceName
    // returns the package:type/entry form, which becomes the message text.
    String missingId = rootView.getResources().getResourceName(id);
    // The same exception type and message prefix are used by each binding shown here, so a caller
    // sees one failure shape whichever layout is missing a view.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
