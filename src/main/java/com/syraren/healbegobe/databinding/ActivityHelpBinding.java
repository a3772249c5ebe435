/*
 * Gives typed access to activity_help: app bar layout, toolbar, a loading progress bar, a
 * NestedScrollView and a WebView under a LinearLayout root. inflate creates the view tree and bind
 * collects the five children by id. bind returns a binding only if every one is found, and
 * otherwise throws with the missing id's name.
 */
package com.syraren.healbegobe.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBindings;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;

import com.syraren.healbegobe.R;

/**
 * A help page: the app bar, a progress while it loads and the page in a web view.
 */
public final class ActivityHelpBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppBarLayout appBarLayout;

  @NonNull
  public final MaterialToolbar toolbar;

  @NonNull
  public final ProgressBar loading;

  @NonNull
  public final NestedScrollView webScrollview;

  @NonNull
  public final WebView web;

  private ActivityHelpBinding(@NonNull LinearLayout rootView,
      @NonNull AppBarLayout appBarLayout,
      @NonNull MaterialToolbar toolbar,
      @NonNull ProgressBar loading,
      @NonNull NestedScrollView webScrollview,
      @NonNull WebView web) {
    this.rootView = rootView;
    this.appBarLayout = appBarLayout;
    this.toolbar = toolbar;
    this.loading = loading;
    this.webScrollview = webScrollview;
    this.web = web;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityHelpBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent: the root is inflated detached and its layout_ attributes are dropped.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityHelpBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the view itself; it is added to parent afterwards, which must
    // then be non-null.
    View root = inflater.inflate(R.layout.activity_help, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityHelpBinding bind(@NonNull View rootView) {
    int id;
    // A break from this labeled block is the single failure path, and id names the lookup that
    // failed.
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

      id = R.id.loading;
      ProgressBar loading = ViewBindings.findChildViewById(rootView, id);
      if (loading == null) {
        break missingId;
      }

      id = R.id.web_scrollview;
      NestedScrollView webScrollview = ViewBindings.findChildViewById(rootView, id);
      if (webScrollview == null) {
        break missingId;
      }

      id = R.id.web;
      // The WebView is looked up by id under the root, like the other views.
      WebView web = ViewBindings.findChildViewById(rootView, id);
      if (web == null) {
        break missingId;
      }

      // The root cast requires the layout's top element to be a LinearLayout.
      return new ActivityHelpBinding((LinearLayout) rootView, appBarLayout, toolbar, loading, webScrollview, web);
    }
    // For example, a layout without the loading bar breaks at the third lookup, and the message
    // ends in the name of R.id.loading.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
