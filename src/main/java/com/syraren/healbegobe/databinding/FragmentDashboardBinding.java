/*
 * Gives fragment_dashboard a typed binding for its app bar, a SensorView and a RecyclerView under
 * a LinearLayout root. Both inflate overloads end in bind. Bind searches below the root for each
 * id in field order and constructs the object only when all three are present. A missing id aborts
 * with a NullPointerException that names it.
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
import com.syraren.healbegobe.R;
import com.syraren.healbegobe.ui.mainscreen.adapter.holders.SensorView;

/**
 * Typed references to the views of fragment_dashboard. Built only by bind or inflate.
 */
@SuppressWarnings("unused")
public final class FragmentDashboardBinding {
  /**
   * The LinearLayout given to bind, returned by getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppBarLayout appBarLayout;

  /**
   * The view with id sensor_view must be a SensorView; the generic lookup casts on assignment, so
   * another type throws ClassCastException in bind.
   */
  @NonNull
  public final SensorView sensorView;

  @NonNull
  public final RecyclerView dashContent;

  private FragmentDashboardBinding(@NonNull LinearLayout rootView,
      @NonNull AppBarLayout appBarLayout,
      @NonNull SensorView sensorView,
      @NonNull RecyclerView dashContent) {
    this.rootView = rootView;
    this.appBarLayout = appBarLayout;
    this.sensorView = sensorView;
    this.dashContent = dashContent;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDashboardBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no parent layout params and stays unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDashboardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The false keeps the inflater from attaching; the branch below attaches only on request and
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_dashboard, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDashboardBinding bind(@NonNull View rootView) {
    int id;
    // The first null lookup breaks out with id left at that view. For example, if dash_content is
    // missing, id is R.id.dash_content after the first two lookups succeed.
    missingId: {
      id = R.id.app_bar_layout;
      AppBarLayout appBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (appBarLayout == null) {
        break missingId;
      }

      id = R.id.sensor_view;
      SensorView sensorView = ViewBindings.findChildViewById(rootView, id);
      if (sensorView == null) {
        break missingId;
      }

      id = R.id.dash_content;
      RecyclerView dashContent = ViewBindings.findChildViewById(rootView, id);
      if (dashContent == null) {
        break missingId;
      }

      // The cast requires the root to be a LinearLayout.
      return new FragmentDashboardBinding((LinearLayout) rootView, appBarLayout, sensorView, dashContent);
    }
    // Turns the failed id into package:id/name text for the exception.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
