/*
 * Wraps an inflated activity_weight_goal_history view tree in an object whose final fields point
 * at its app bar, toolbar and RecyclerView, so callers need no lookups of their own. Both inflate
 * overloads end in bind. Bind looks each view up by id below the root and builds the object only
 * when all three are found. Otherwise it throws a NullPointerException that names the first id it
 * could not find.
 */
package com.syraren.healbegobe.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;

import com.syraren.healbegobe.R;

/**
 * The history of weight goals: app bar and the list.
 */
public final class ActivityWeightGoalHistoryBinding {
  /**
   * The exact view that was handed to bind, kept private and returned by getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppBarLayout appBarLayout;

  @NonNull
  public final MaterialToolbar toolbar;

  @NonNull
  public final RecyclerView recycler;

  private ActivityWeightGoalHistoryBinding(@NonNull LinearLayout rootView,
      @NonNull AppBarLayout appBarLayout,
      @NonNull MaterialToolbar toolbar,
      @NonNull RecyclerView recycler) {
    this.rootView = rootView;
    this.appBarLayout = appBarLayout;
    this.toolbar = toolbar;
    this.recycler = recycler;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityWeightGoalHistoryBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the root gets no layout params from one and stays unattached until the caller
    // adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityWeightGoalHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while forcing attach to false lets the inflater size the root from the
    // parent's layout params and leaves attaching to the branch below. When attachToParent is
    // true, parent must be non-null, or addView throws.
    View root = inflater.inflate(R.layout.activity_weight_goal_history, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityWeightGoalHistoryBinding bind(@NonNull View rootView) {
    int id;
    // The first lookup that returns null breaks out with id still holding that view's id. For
    // example, if the toolbar is absent, id stays R.id.toolbar and the recycler is never searched.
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

      // The cast requires the layout's root to be a LinearLayout; any other root throws
      // ClassCastException here.
      return new ActivityWeightGoalHistoryBinding((LinearLayout) rootView, appBarLayout, toolbar, recycler);
    }
    // getResourceName yields the full package:id/name form, so the message shows which view is
    // missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
