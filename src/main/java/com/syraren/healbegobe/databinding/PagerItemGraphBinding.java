/*
 * Binds a graph pager item whose root is a CoordinatorLayout. It exposes an app bar with a
 * collapsing toolbar, a nested scroll view, a horizontally scrolling graph area, a second
 * GraphView named levels and a table frame. inflate builds the view tree and hands it to bind.
 * bind looks up each required id in order and throws at the first absent one, so a returned
 * binding has every field set.
 */
package com.syraren.healbegobe.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.syraren.healbegobe.R;
import com.syraren.healbegobe.ui.common.components.widget.InterceptingHorizontalScrollView;
import com.syraren.healbegobe.ui.graph.common.GraphView;

public final class PagerItemGraphBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final AppBarLayout appBarLayout;

  @NonNull
  public final MaterialToolbar fakeToolbar;

  @NonNull
  public final GraphView graph;

  @NonNull
  public final FrameLayout graphLayout;

  @NonNull
  public final InterceptingHorizontalScrollView graphScroll;

  @NonNull
  public final GraphView levels;

  @NonNull
  public final CollapsingToolbarLayout mainCollapsing;

  @NonNull
  public final NestedScrollView nestedScroll;

  @NonNull
  public final FrameLayout table;

  /**
   * Private; instances come only from bind, whether it is called directly or through inflate.
   */
  private PagerItemGraphBinding(@NonNull CoordinatorLayout rootView,
      @NonNull AppBarLayout appBarLayout, @NonNull MaterialToolbar fakeToolbar,
      @NonNull GraphView graph, @NonNull FrameLayout graphLayout,
      @NonNull InterceptingHorizontalScrollView graphScroll, @NonNull GraphView levels,
      @NonNull CollapsingToolbarLayout mainCollapsing, @NonNull NestedScrollView nestedScroll,
      @NonNull FrameLayout table) {
    this.rootView = rootView;
    this.appBarLayout = appBarLayout;
    this.fakeToolbar = fakeToolbar;
    this.graph = graph;
    this.graphLayout = graphLayout;
    this.graphScroll = graphScroll;
    this.levels = levels;
    this.mainCollapsing = mainCollapsing;
    this.nestedScroll = nestedScroll;
    this.table = table;
  }

  /**
   * Returns the CoordinatorLayout cast in bind, which is the same view that inflate may add to
   * parent.
   */
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PagerItemGraphBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false still uses parent to build the root's LayoutParams but
    // does not add the root. When attachToParent is false, the caller must add getRoot() itself.
    View root = inflater.inflate(R.layout.pager_item_graph, parent, false);
    // When attachToParent is true, the view is added before bind runs, so it is already inside
    // parent while the lookups happen.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be a CoordinatorLayout containing all nine ids; the first missing one, in the
   * order below, is the one named in the exception.
   */
  @NonNull
  public static PagerItemGraphBinding bind(@NonNull View rootView) {
    // On a missing view, breaks out with id set to the view that was not found.
    int id;
    missingId: {
      id = R.id.app_bar_layout;
      AppBarLayout appBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (appBarLayout == null) {
        break missingId;
      }

      id = R.id.fake_toolbar;
      MaterialToolbar fakeToolbar = ViewBindings.findChildViewById(rootView, id);
      if (fakeToolbar == null) {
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

      id = R.id.graph_scroll;
      InterceptingHorizontalScrollView graphScroll = ViewBindings.findChildViewById(rootView, id);
      if (graphScroll == null) {
        break missingId;
      }

      id = R.id.levels;
      GraphView levels = ViewBindings.findChildViewById(rootView, id);
      if (levels == null) {
        break missingId;
      }

      id = R.id.main_collapsing;
      CollapsingToolbarLayout mainCollapsing = ViewBindings.findChildViewById(rootView, id);
      if (mainCollapsing == null) {
        break missingId;
      }

      id = R.id.nested_scroll;
      NestedScrollView nestedScroll = ViewBindings.findChildViewById(rootView, id);
      if (nestedScroll == null) {
        break missingId;
      }

      id = R.id.table;
      FrameLayout table = ViewBindings.findChildViewById(rootView, id);
      if (table == null) {
        break missingId;
      }

      // The root type is checked only here, after all lookups, so a wrong root surfaces as
      // ClassCastException rather than the missing-view error.
      return new PagerItemGraphBinding((CoordinatorLayout) rootView, appBarLayout, fakeToolbar,
          graph, graphLayout, graphScroll, levels, mainCollapsing, nestedScroll, table);
    }
    // Resolves the failing id to its resource name for the message; for example, if the
    // fake_toolbar lookup returned null, its full resource name is reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
