/*
 * Binds and releases the views of a FragmentHeart. inject looks up each required view by id in
 * source, casts it to the field's type and stores it on the target. reset nulls the same five
 * fields, so the fragment no longer holds those views.
 */
package com.syraren.healbegobe.ui.fragments;

import android.view.View;

import butterknife.ButterKnife;

import com.syraren.healbegobe.ui.widgets.CustomScrollView;
import com.syraren.healbegobe.ui.widgets.FragmentHeader;
import com.syraren.healbegobe.ui.widgets.GraphsViewPager;
import com.viewpagerindicator.CirclePageIndicator;

public class FragmentHeart$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.syraren.healbegobe.ui.fragments.FragmentHeart target, Object source) {
    View view;
    // findRequiredView throws an exception carrying the description string when no view with this
    // id exists, so injection stops here if the layout lacks it.
    view = finder.findRequiredView(source, 2131624326, "field 'headerView'");
    target.headerView = (FragmentHeader) view;
    view = finder.findRequiredView(source, 2131624333, "field 'btnMeasurePressure'");
    target.btnMeasurePressure = view;
    view = finder.findRequiredView(source, 2131624334, "field 'pager'");
    target.pager = (GraphsViewPager) view;
    view = finder.findRequiredView(source, 2131624335, "field 'pagerIndicators'");
    target.pagerIndicators = (CirclePageIndicator) view;
    view = finder.findRequiredView(source, 2131624324, "field 'scrollView'");
    target.scrollView = (CustomScrollView) view;
  }

  public static void reset(com.syraren.healbegobe.ui.fragments.FragmentHeart target) {
    target.headerView = null;
    target.btnMeasurePressure = null;
    target.pager = null;
    target.pagerIndicators = null;
    target.scrollView = null;
  }
}
