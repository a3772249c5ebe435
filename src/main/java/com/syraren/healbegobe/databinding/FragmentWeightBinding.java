/*
 * Gives typed, non-null handles to the views of the fragment_weight layout, whose root is a
 * SwipeRefreshLayout. Callers either call inflate, which builds the tree from the layout and then
 * hands it to bind, or call bind directly on a tree they already hold. bind looks up each required
 * child by id in a fixed order and builds the object only after all 35 lookups succeed. The first
 * absent id stops the chain and is reported in a NullPointerException. Every field is final, so an
 * instance stays tied to the one view tree it was bound from.
 */
package com.syraren.healbegobe.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.divider.MaterialDivider;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.syraren.healbegobe.R;
import com.syraren.healbegobe.ui.common.components.widget.InterceptingHorizontalScrollView;
import com.syraren.healbegobe.ui.graph.common.GraphView;

public final class FragmentWeightBinding {
  /**
   * Top of the bound tree; bind passes this same object again as swipeRefresh, so the two fields
   * always refer to one view.
   */
  @NonNull
  private final SwipeRefreshLayout rootView;

  @NonNull
  public final AppBarLayout appBarLayout;

  @NonNull
  public final TextView byDateText;

  @NonNull
  public final ConstraintLayout byLt;

  @NonNull
  public final TextView byText;

  @NonNull
  public final NestedScrollView content;

  @NonNull
  public final ConstraintLayout currentRateLt;

  @NonNull
  public final TextView currentText;

  @NonNull
  public final MaterialDivider divider;

  @NonNull
  public final MaterialDivider divider2;

  @NonNull
  public final FloatingActionButton fab;

  @NonNull
  public final FrameLayout goalHeader;

  @NonNull
  public final ImageView goalMore;

  @NonNull
  public final GraphView graph;

  @NonNull
  public final FrameLayout graphLayout;

  @NonNull
  public final TextView headerUsername;

  @NonNull
  public final InterceptingHorizontalScrollView hsw;

  @NonNull
  public final ImageView icBy;

  @NonNull
  public final ImageView icCurrent;

  @NonNull
  public final ImageView icProgress;

  @NonNull
  public final GraphView levels;

  @NonNull
  public final ConstraintLayout lt;

  @NonNull
  public final CollapsingToolbarLayout mainCollapsing;

  @NonNull
  public final RecyclerView occurRecyclerView;

  @NonNull
  public final ConstraintLayout progressLt;

  @NonNull
  public final TextView progressText;

  @NonNull
  public final TextView progressValText;

  @NonNull
  public final Button setupGoalBtn;

  @NonNull
  public final Button showAllButton;

  @NonNull
  public final Button showGoalsButton;

  @NonNull
  public final FrameLayout showGoalsLt;

  @NonNull
  public final TextView sinceText;

  /**
   * Not a separate child: it is the root itself, set from the cast in bind rather than from an id
   * lookup.
   */
  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  @NonNull
  public final MaterialToolbar toolbar;

  @NonNull
  public final ConstraintLayout weightData;

  @NonNull
  public final RecyclerView weightRecycler;

  @NonNull
  public final TextView wts;

  /**
   * Takes the root plus 36 views in the same order as the fields and stores each one unchanged;
   * checking that none is null is left to bind, the only caller.
   */
  private FragmentWeightBinding(@NonNull SwipeRefreshLayout rootView,
      @NonNull AppBarLayout appBarLayout, @NonNull TextView byDateText,
      @NonNull ConstraintLayout byLt, @NonNull TextView byText, @NonNull NestedScrollView content,
      @NonNull ConstraintLayout currentRateLt, @NonNull TextView currentText,
      @NonNull MaterialDivider divider, @NonNull MaterialDivider divider2,
      @NonNull FloatingActionButton fab, @NonNull FrameLayout goalHeader,
      @NonNull ImageView goalMore, @NonNull GraphView graph, @NonNull FrameLayout graphLayout,
      @NonNull TextView headerUsername, @NonNull InterceptingHorizontalScrollView hsw,
      @NonNull ImageView icBy, @NonNull ImageView icCurrent, @NonNull ImageView icProgress,
      @NonNull GraphView levels, @NonNull ConstraintLayout lt,
      @NonNull CollapsingToolbarLayout mainCollapsing, @NonNull RecyclerView occurRecyclerView,
      @NonNull ConstraintLayout progressLt, @NonNull TextView progressText,
      @NonNull TextView progressValText, @NonNull Button setupGoalBtn,
      @NonNull Button showAllButton, @NonNull Button showGoalsButton,
      @NonNull FrameLayout showGoalsLt, @NonNull TextView sinceText,
      @NonNull SwipeRefreshLayout swipeRefresh, @NonNull MaterialToolbar toolbar,
      @NonNull ConstraintLayout weightData, @NonNull RecyclerView weightRecycler,
      @NonNull TextView wts) {
    this.rootView = rootView;
    this.appBarLayout = appBarLayout;
    this.byDateText = byDateText;
    this.byLt = byLt;
    this.byText = byText;
    this.content = content;
    this.currentRateLt = currentRateLt;
    this.currentText = currentText;
    this.divider = divider;
    this.divider2 = divider2;
    this.fab = fab;
    this.goalHeader = goalHeader;
    this.goalMore = goalMore;
    this.graph = graph;
    this.graphLayout = graphLayout;
    this.headerUsername = headerUsername;
    this.hsw = hsw;
    this.icBy = icBy;
    this.icCurrent = icCurrent;
    this.icProgress = icProgress;
    this.levels = levels;
    this.lt = lt;
    this.mainCollapsing = mainCollapsing;
    this.occurRecyclerView = occurRecyclerView;
    this.progressLt = progressLt;
    this.progressText = progressText;
    this.progressValText = progressValText;
    this.setupGoalBtn = setupGoalBtn;
    this.showAllButton = showAllButton;
    this.showGoalsButton = showGoalsButton;
    this.showGoalsLt = showGoalsLt;
    this.sinceText = sinceText;
    this.swipeRefresh = swipeRefresh;
    this.toolbar = toolbar;
    this.weightData = weightData;
    this.weightRecycler = weightRecycler;
    this.wts = wts;
  }

  /**
   * Typed as SwipeRefreshLayout rather than View, so callers can use the refresh API on the root
   * without casting.
   */
  @NonNull
  public SwipeRefreshLayout getRoot() {
    return rootView;
  }

  /**
   * When attachToParent is true, parent must be non-null, or parent.addView throws a
   * NullPointerException. The root is added to parent before bind runs, so a missing view throws
   * only after the tree is already attached.
   */
  @NonNull
  public static FragmentWeightBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps LayoutInflater from attaching the view itself; a non-null parent still
    // supplies layout parameters, and the call returns the layout's own root instead of parent.
    View root = inflater.inflate(R.layout.fragment_weight, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Any exception from bind propagates unchanged; inflate never returns a partly bound object.
    return bind(root);
  }

  /**
   * Accepts any View, but the root must be a SwipeRefreshLayout. The cast is reached only after
   * the first 31 lookups pass, so a wrongly typed root that also lacks an early child reports the
   * missing child instead of a ClassCastException.
   */
  @NonNull
  public static FragmentWeightBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Every failed check breaks out of this labeled block, skipping the return. The code after the
    // block therefore runs only when a lookup came back null, with id still naming that view.
    missingId: {
      // id is set before each lookup, which is what makes the error name correct. For example, if
      // app_bar_layout and by_date_text are found but by_lt is absent, id holds R.id.by_lt when
      // the break fires, even if later views are also absent.
      id = R.id.app_bar_layout;
      // findChildViewById searches below the root, not the root itself. Its result is assigned to
      // the declared type, so a view that has this id but a different class throws
      // ClassCastException instead of the missing-view error.
      AppBarLayout appBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (appBarLayout == null) {
        break missingId;
      }

      id = R.id.by_date_text;
      TextView byDateText = ViewBindings.findChildViewById(rootView, id);
      if (byDateText == null) {
        break missingId;
      }

      id = R.id.by_lt;
      ConstraintLayout byLt = ViewBindings.findChildViewById(rootView, id);
      if (byLt == null) {
        break missingId;
      }

      id = R.id.by_text;
      TextView byText = ViewBindings.findChildViewById(rootView, id);
      if (byText == null) {
        break missingId;
      }

      id = R.id.content;
      NestedScrollView content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.current_rate_lt;
      ConstraintLayout currentRateLt = ViewBindings.findChildViewById(rootView, id);
      if (currentRateLt == null) {
        break missingId;
      }

      id = R.id.current_text;
      TextView currentText = ViewBindings.findChildViewById(rootView, id);
      if (currentText == null) {
        break missingId;
      }

      id = R.id.divider;
      MaterialDivider divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.divider_2;
      MaterialDivider divider2 = ViewBindings.findChildViewById(rootView, id);
      if (divider2 == null) {
        break missingId;
      }

      id = R.id.fab;
      FloatingActionButton fab = ViewBindings.findChildViewById(rootView, id);
      if (fab == null) {
        break missingId;
      }

      id = R.id.goal_header;
      FrameLayout goalHeader = ViewBindings.findChildViewById(rootView, id);
      if (goalHeader == null) {
        break missingId;
      }

      id = R.id.goal_more;
      ImageView goalMore = ViewBindings.findChildViewById(rootView, id);
      if (goalMore == null) {
        break missingId;
      }

      id = R.id.graph;
      GraphView graph = ViewBindings.findChildViewById(rootView, id);
      if (graph == null) {
        break missingId;
      }

      id = R.id.graph_layout;
      FrameLayout graphLayout = ViewBindings.findChildViewById(rootView, id);
      if (graphLayout == null) {
        break missingId;
      }

      id = R.id.header_username;
      TextView headerUsername = ViewBindings.findChildViewById(rootView, id);
      if (headerUsername == null) {
        break missingId;
      }

      id = R.id.hsw;
      InterceptingHorizontalScrollView hsw = ViewBindings.findChildViewById(rootView, id);
      if (hsw == null) {
        break missingId;
      }

      id = R.id.ic_by;
      ImageView icBy = ViewBindings.findChildViewById(rootView, id);
      if (icBy == null) {
        break missingId;
      }

      id = R.id.ic_current;
      ImageView icCurrent = ViewBindings.findChildViewById(rootView, id);
      if (icCurrent == null) {
        break missingId;
      }

      id = R.id.ic_progress;
      ImageView icProgress = ViewBindings.findChildViewById(rootView, id);
      if (icProgress == null) {
        break missingId;
      }

      id = R.id.levels;
      GraphView levels = ViewBindings.findChildViewById(rootView, id);
      if (levels == null) {
        break missingId;
      }

      id = R.id.lt;
      ConstraintLayout lt = ViewBindings.findChildViewById(rootView, id);
      if (lt == null) {
        break missingId;
      }

      id = R.id.main_collapsing;
      CollapsingToolbarLayout mainCollapsing = ViewBindings.findChildViewById(rootView, id);
      if (mainCollapsing == null) {
        break missingId;
      }

      // The resource name here is camelCase, so if this view is absent the error text ends in
      // id/occurRecyclerView as written.
      id = R.id.occurRecyclerView;
      RecyclerView occurRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (occurRecyclerView == null) {
        break missingId;
      }

      id = R.id.progress_lt;
      ConstraintLayout progressLt = ViewBindings.findChildViewById(rootView, id);
      if (progressLt == null) {
        break missingId;
      }

      id = R.id.progress_text;
      TextView progressText = ViewBindings.findChildViewById(rootView, id);
      if (progressText == null) {
        break missingId;
      }

      id = R.id.progress_val_text;
      TextView progressValText = ViewBindings.findChildViewById(rootView, id);
      if (progressValText == null) {
        break missingId;
      }

      id = R.id.setup_goal_btn;
      Button setupGoalBtn = ViewBindings.findChildViewById(rootView, id);
      if (setupGoalBtn == null) {
        break missingId;
      }

      id = R.id.show_all_button;
      Button showAllButton = ViewBindings.findChildViewById(rootView, id);
      if (showAllButton == null) {
        break missingId;
      }

      id = R.id.show_goals_button;
      Button showGoalsButton = ViewBindings.findChildViewById(rootView, id);
      if (showGoalsButton == null) {
        break missingId;
      }

      id = R.id.show_goals_lt;
      FrameLayout showGoalsLt = ViewBindings.findChildViewById(rootView, id);
      if (showGoalsLt == null) {
        break missingId;
      }

      id = R.id.since_text;
      TextView sinceText = ViewBindings.findChildViewById(rootView, id);
      if (sinceText == null) {
        break missingId;
      }

      // No lookup here, because the swipe-refresh view is the root, which findChildViewById would
      // not return. id still holds R.id.since_text at this point, but it is reassigned before the
      // next break can fire. The cast throws ClassCastException if the root has another type.
      SwipeRefreshLayout swipeRefresh = (SwipeRefreshLayout) rootView;

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.weight_data;
      ConstraintLayout weightData = ViewBindings.findChildViewById(rootView, id);
      if (weightData == null) {
        break missingId;
      }

      id = R.id.weight_recycler;
      RecyclerView weightRecycler = ViewBindings.findChildViewById(rootView, id);
      if (weightRecycler == null) {
        break missingId;
      }

      id = R.id.wts;
      TextView wts = ViewBindings.findChildViewById(rootView, id);
      if (wts == null) {
        break missingId;
      }

      // Reached only when all 35 lookups returned non-null. The root is cast again and passed both
      // as rootView and as swipeRefresh.
      return new FragmentWeightBinding((SwipeRefreshLayout) rootView, appBarLayout, byDateText,
          byLt, byText, content, currentRateLt, currentText, divider, divider2, fab, goalHeader,
          goalMore, graph, graphLayout, headerUsername, hsw, icBy, icCurrent, icProgress, levels,
          lt, mainCollapsing, occurRecyclerView, progressLt, progressText, progressValText,
          setupGoalBtn, showAllButton, showGoalsButton, showGoalsLt, sinceText, swipeRefresh,
          toolbar, weightData, weightRecycler, wts);
    }
    // Turns the integer id of the first absent view into its full package:type/entry resource name
    // for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view surfaces as a NullPointerException, so code that wants to recover from a
    // layout without one of these ids must catch that type.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
