/*
 * Gives typed, non-null access to the views of the activity_weight_history layout: app bar,
 * toolbar, RecyclerView and FloatingActionButton. Inflating goes through one of the inflate
 * overloads, which both hand the new root to bind. Bind searches below that root for each id in
 * field order and returns a new object only after all four are found. If any is missing, it throws
 * before an object exists, so a binding never holds a null view.
 */
package com.syraren.healbegobe.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import com.syraren.healbegobe.R;

/**
 * The history of weights: app bar, the list and the add button.
 */
public final class ActivityWeightHistoryBinding {
  /**
   * The same CoordinatorLayout passed to bind; getRoot returns it unchanged.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final AppBarLayout appBarLayout;

  @NonNull
  public final MaterialToolbar toolbar;

  @NonNull
  public final RecyclerView recycler;

  /**
   * Found by R.id.fab and stored as a FloatingActionButton, so the view with that id in the layout
   * must be of that type.
   */
  @NonNull
  public final FloatingActionButton fab;

  private ActivityWeightHistoryBinding(@NonNull CoordinatorLayout rootView,
      @NonNull AppBarLayout appBarLayout,
      @NonNull MaterialToolbar toolbar,
      @NonNull RecyclerView recycler,
      @NonNull FloatingActionButton fab) {
    this.rootView = rootView;
    this.appBarLayout = appBarLayout;
    this.toolbar = toolbar;
    this.recycler = recycler;
    this.fab = fab;
  }

  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityWeightHistoryBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating with no parent and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityWeightHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The false here keeps the inflater from attaching; the root is added only when attachToParent
    // is true, which needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_weight_history, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityWeightHistoryBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in the order app_bar_layout, toolbar, recycler, fab, and stop at the first one
    // that is missing. If only fab is absent, the first three succeed and id ends as R.id.fab.
    missingId: {
      id = R.id.app_bar_layout;
      AppBarLayout appBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (appBarLayout == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.recycler;
      RecyclerView recycler = ViewBindings.findChildViewById(rootView, id);
      if (recycler == null) {
        break missingId;
      }

      id = R.id.fab;
      FloatingActionButton fab = ViewBindings.findChildViewById(rootView, id);
      if (fab == null) {
        break missingId;
      }

      // All four views are present at this point; the cast still throws ClassCastException if the
      // root is not a CoordinatorLayout.
      return new ActivityWeightHistoryBinding((CoordinatorLayout) rootView, appBarLayout, toolbar, recycler, fab);
    }
    // Reached only through a break, with id set to the view that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
