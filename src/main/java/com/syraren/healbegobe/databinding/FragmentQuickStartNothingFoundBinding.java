/*
 * Collects the four required views of the nothing-found layout into one holder rooted at a
 * LinearLayout. A caller either inflates the layout through an inflate overload or passes an
 * already inflated root to bind. In both cases bind checks every required id in order and throws
 * on the first one it cannot find.
 */
package com.syraren.healbegobe.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.syraren.healbegobe.R;

/**
 * Typed references to the views of fragment_quick_start_nothing_found. Built only by bind or inflate.
 */
@SuppressWarnings("unused")
public final class FragmentQuickStartNothingFoundBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppBarLayout appBarLayout;

  @NonNull
  public final MaterialToolbar toolbar;

  @NonNull
  public final Button button;

  @NonNull
  public final Button btnHints;

  private FragmentQuickStartNothingFoundBinding(@NonNull LinearLayout rootView,
      @NonNull AppBarLayout appBarLayout,
      @NonNull MaterialToolbar toolbar,
      @NonNull Button button,
      @NonNull Button btnHints) {
    this.rootView = rootView;
    this.appBarLayout = appBarLayout;
    this.toolbar = toolbar;
    this.button = button;
    this.btnHints = btnHints;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentQuickStartNothingFoundBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating with no parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentQuickStartNothingFoundBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_quick_start_nothing_found, parent, false);
    // parent.addView runs only when attaching is asked for. A null parent at this point throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentQuickStartNothingFoundBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in the order app_bar_layout, toolbar, button, btn_hints. The first null result
    // stops the search, so later ids go unchecked and only one missing view is reported per call.
    missingId: {
      id = R.id.app_bar_layout;
      AppBarLayout appBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (appBarLayout == null) {
        break missingId;
      }

      id = R.id.toolbar;
      // The toolbar is searched from rootView, not from appBarLayout, so where it sits below the
      // root does not matter.
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.button;
      Button button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      id = R.id.btn_hints;
      Button btnHints = ViewBindings.findChildViewById(rootView, id);
      if (btnHints == null) {
        break missingId;
      }

      // All four views were found by this point, so the constructor receives only non-null values.
      return new FragmentQuickStartNothingFoundBinding((LinearLayout) rootView, appBarLayout, toolbar, button, btnHints);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
