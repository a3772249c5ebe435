/*
 * Binds FragmentEnergy2's views and click handlers using ButterKnife. inject looks up each view by
 * id in source, casts it, and stores it in the matching field of target. It also attaches
 * debounced click listeners that call clearData and info. reset sets the stored fields back to
 * null.
 */
package com.syraren.healbegobe.energy.energy2;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.syraren.healbegobe.ui.widgets.WrapContentViewPager;
import com.viewpagerindicator.CirclePageIndicator;

public class FragmentEnergy2$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final FragmentEnergy2 target, Object source) {
    View view;
    // findRequiredView fails with an error when the view is absent, and the description string
    // names the binding in that error.
    view = finder.findRequiredView(source, 2131624290, "field 'total'");
    target.total = (TextView) view;
    view = finder.findRequiredView(source, 2131624287, "field 'status_icon' and method 'clearData'");
    target.status_icon = (ImageView) view;
    // The debouncing listener collapses clicks that arrive in quick succession into one call to
    // clearData.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.clearData();
        }
      });
    view = finder.findRequiredView(source, 2131624283, "field 'pager'");
    target.pager = (ViewPager) view;
    view = finder.findRequiredView(source, 2131624261, "field 'today'");
    target.today = (TextView) view;
    view = finder.findRequiredView(source, 2131624291, "field 'page_points'");
    target.page_points = (CirclePageIndicator) view;
    view = finder.findRequiredView(source, 2131624295, "field 'legend'");
    target.legend = view;
    view = finder.findRequiredView(source, 2131624296, "field 'values'");
    target.values = (WrapContentViewPager) view;
    // This view is looked up only to attach its click listener, so no field keeps it.
    view = finder.findRequiredView(source, 2131624288, "method 'info'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.info();
        }
      });
  }

  /**
   * Clears every field that inject filled; the click listeners stay on the views themselves.
   */
  public static void reset(FragmentEnergy2 target) {
    target.total = null;
    target.status_icon = null;
    target.pager = null;
    target.today = null;
    target.page_points = null;
    target.legend = null;
    target.values = null;
  }
}
