/*
 * Binds the water fragment's three text views, its custom header, its graphs pager and its page
 * indicator to views found by id in the given source, and nulls them again in reset. The casts
 * require each of those ids to resolve to a view of the declared type.
 */
package com.syraren.healbegobe.ui.fragments;

import butterknife.ButterKnife;

public class FragmentWater$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.syraren.healbegobe.ui.fragments.FragmentWater target, Object source) {
    target.tvBalance = (android.widget.TextView) finder.findRequiredView(source, 2131624508, "field 'tvBalance'");
    target.tvWaterUnits = (android.widget.TextView) finder.findRequiredView(source, 2131624509, "field 'tvWaterUnits'");
    target.tvWaterToDay = (android.widget.TextView) finder.findRequiredView(source, 2131624510, "field 'tvWaterToDay'");
    target.headerView = (com.syraren.healbegobe.ui.widgets.FragmentHeader) finder.findRequiredView(source, 2131624505, "field 'headerView'");
    target.pager = (com.syraren.healbegobe.ui.widgets.GraphsViewPager) finder.findRequiredView(source, 2131624511, "field 'pager'");
    target.points = (com.viewpagerindicator.CirclePageIndicator) finder.findRequiredView(source, 2131624512, "field 'points'");
  }

  /**
   * Clears all six bindings; the fragment must re-inject before using them, including its delayed
   * pager setup.
   */
  public static void reset(com.syraren.healbegobe.ui.fragments.FragmentWater target) {
    target.tvBalance = null;
    target.tvWaterUnits = null;
    target.tvWaterToDay = null;
    target.headerView = null;
    target.pager = null;
    target.points = null;
  }
}
