/*
 * Wraps the fragment_alarms_list view tree, whose root is a CoordinatorLayout, so its app bar,
 * toolbar, RecyclerView, a TextView and a FloatingActionButton can be reached through final
 * fields. Inflate creates the tree, optionally adds it to a parent, then calls bind. Bind finds
 * each id below the root in field order and builds the object only if all five resolve. Otherwise
 * it throws a NullPointerException that names the first missing id.
 */
package com.syraren.healbegobe.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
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
 * The alarm list: app bar, the alarms, a note when there are none and the add button.
 */
public final class FragmentAlarmsListBinding {
  /**
   * The CoordinatorLayout passed to bind, returned unchanged by getRoot.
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
   * A TextView found by R.id.no_alarms_stub; bind stores it and leaves its visibility as the
   * layout set it.
   */
  @NonNull
  public final TextView noAlarmsStub;

  @NonNull
  public final FloatingActionButton fab;

  /**
   * Private, so every instance comes from bind with all five views non-null.
   */
  private FragmentAlarmsListBinding(@NonNull CoordinatorLayout rootView,
      @NonNull AppBarLayout appBarLayout,
      @NonNull MaterialToolbar toolbar,
      @NonNull RecyclerView recycler,
      @NonNull TextView noAlarmsStub,
      @NonNull FloatingActionButton fab) {
    this.rootView = rootView;
    this.appBarLayout = appBarLayout;
    this.toolbar = toolbar;
    this.recycler = recycler;
    this.noAlarmsStub = noAlarmsStub;
    this.fab = fab;
  }

  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAlarmsListBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent and without attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAlarmsListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is off in this call and done below only when requested; then parent must be
    // non-null.
    View root = inflater.inflate(R.layout.fragment_alarms_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAlarmsListBinding bind(@NonNull View rootView) {
    int id;
    // Each miss breaks out with id holding the failed lookup. For example, if no_alarms_stub is
    // absent, id is R.id.no_alarms_stub and fab is never searched.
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

      id = R.id.no_alarms_stub;
      TextView noAlarmsStub = ViewBindings.findChildViewById(rootView, id);
      if (noAlarmsStub == null) {
        break missingId;
      }

      id = R.id.fab;
      FloatingActionButton fab = ViewBindings.findChildViewById(rootView, id);
      if (fab == null) {
        break missingId;
      }

      // The root must be a CoordinatorLayout, or this cast throws ClassCastException.
      return new FragmentAlarmsListBinding((CoordinatorLayout) rootView, appBarLayout, toolbar, recycler, noAlarmsStub, fab);
    }
    // The message carries the full resource name of the id that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
