/*
 * Gives typed access to activity_graph_pager_compose: app bar layout, toolbar, tab layout,
 * ViewPager, shadow view and footer FrameLayout inside a LinearLayout root. bind resolves these
 * six ids one after another and throws on the first absent one. A binding therefore always carries
 * six non-null views.
 */
package com.syraren.healbegobe.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.tabs.TabLayout;

import com.syraren.healbegobe.R;

/**
 * The day pager of a graph screen whose pages are Compose views: app bar with day tabs, pager and an optional footer.
 */
public final class ActivityGraphPagerComposeBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppBarLayout appBarLayout;

  @NonNull
  public final MaterialToolbar toolbar;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final ViewPager pager;

  @NonNull
  public final View shadow;

  @NonNull
  public final FrameLayout footer;

  private ActivityGraphPagerComposeBinding(@NonNull LinearLayout rootView,
      @NonNull AppBarLayout appBarLayout,
      @NonNull MaterialToolbar toolbar,
      @NonNull TabLayout tabLayout,
      @NonNull ViewPager pager,
      @NonNull View shadow,
      @NonNull FrameLayout footer) {
    this.rootView = rootView;
    this.appBarLayout = appBarLayout;
    this.toolbar = toolbar;
    this.tabLayout = tabLayout;
    this.pager = pager;
    this.shadow = shadow;
    this.footer = footer;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityGraphPagerComposeBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience overload: no parent, and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityGraphPagerComposeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only for layout params, and the view is attached by hand, so the
    // inflated root is returned instead of the parent. attachToParent true needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.activity_graph_pager_compose, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityGraphPagerComposeBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup, so breaking out leaves it at the one lookup that returned
    // null.
    missingId: {
      id = R.id.app_bar_layout;
      // The local's declared type fixes the cast. A view of another class under this id throws
      // ClassCastException here instead of the missing-view error.
      AppBarLayout appBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (appBarLayout == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tab_layout;
      TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.pager;
      ViewPager pager = ViewBindings.findChildViewById(rootView, id);
      if (pager == null) {
        break missingId;
      }

      id = R.id.shadow;
      View shadow = ViewBindings.findChildViewById(rootView, id);
      if (shadow == null) {
        break missingId;
      }

      id = R.id.footer;
      // footer is required like the rest; a layout without it makes bind throw.
      FrameLayout footer = ViewBindings.findChildViewById(rootView, id);
      if (footer == null) {
        break missingId;
      }

      // Casting the root assumes the layout's top element is a LinearLayout.
      return new ActivityGraphPagerComposeBinding((LinearLayout) rootView, appBarLayout, toolbar, tabLayout, pager, shadow, footer);
    }
    // For example, if tab_layout were absent, app_bar_layout and toolbar resolve, the third lookup
    // breaks, and the message names the tab_layout resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
