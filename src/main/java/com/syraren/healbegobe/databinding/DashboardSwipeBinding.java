/*
 * Gives typed access to a swipe layout with a ConstraintLayout root and one button. The
 * one-argument inflate forwards to the three-argument form with no parent and no attachment. That
 * form inflates the resource and passes the root to bind, which requires btn_dont to be present.
 */
package com.syraren.healbegobe.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.syraren.healbegobe.R;

public final class DashboardSwipeBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnDont;

  @NonNull
  public final ConstraintLayout swipeLayout;

  private DashboardSwipeBinding(@NonNull ConstraintLayout rootView, @NonNull Button btnDont,
      @NonNull ConstraintLayout swipeLayout) {
    this.rootView = rootView;
    this.btnDont = btnDont;
    this.swipeLayout = swipeLayout;
  }

  @NonNull
  public static DashboardSwipeBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the inflated root gets no layout parameters from a parent and is never
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DashboardSwipeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dashboard_swipe, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DashboardSwipeBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.btn_dont;
      Button btnDont = ViewBindings.findChildViewById(rootView, id);
      if (btnDont == null) {
        break missingId;
      }

      // swipeLayout is the root itself, cast after the button lookup, so a missing btn_dont is
      // reported before a wrong root type can throw ClassCastException; swipeLayout and rootView
      // hold the same object.
      ConstraintLayout swipeLayout = (ConstraintLayout) rootView;

      return new DashboardSwipeBinding((ConstraintLayout) rootView, btnDont, swipeLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
