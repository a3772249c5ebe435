/*
 * Binds a FragmentMain to its layout. inject stores the toolbar, the five pagers and the wristband
 * button on the target, and attaches click listeners that call wb_click, pf_click and su_click.
 * reset nulls the stored fields.
 */
package com.syraren.healbegobe.ui.fragments;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.syraren.healbegobe.ui.widgets.SlideItemPager;

public class FragmentMain$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.syraren.healbegobe.ui.fragments.FragmentMain target, Object source) {
    View view;
    // Each findRequiredView throws if no view with the id exists, and the error names the
    // description string.
    view = finder.findRequiredView(source, 2131624359, "field 'toolbar'");
    target.toolbar = (Toolbar) view;
    view = finder.findRequiredView(source, 2131624363, "field 'energyPager'");
    target.energyPager = (SlideItemPager) view;
    view = finder.findRequiredView(source, 2131624364, "field 'waterPager'");
    target.waterPager = (SlideItemPager) view;
    view = finder.findRequiredView(source, 2131624365, "field 'heartPager'");
    target.heartPager = (SlideItemPager) view;
    view = finder.findRequiredView(source, 2131624366, "field 'sleepPager'");
    target.sleepPager = (SlideItemPager) view;
    view = finder.findRequiredView(source, 2131624367, "field 'stressPager'");
    target.stressPager = (SlideItemPager) view;
    view = finder.findRequiredView(source, 2131624361, "field 'wb_button' and method 'wb_click'");
    target.wb_button = (ImageView) view;
    // DebouncingOnClickListener drops rapid repeat clicks before it calls the target method.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.wb_click();
        }
      });
    // These two views only receive listeners and are not stored, so reset has nothing of theirs to
    // clear.
    view = finder.findRequiredView(source, 2131624360, "method 'pf_click'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.pf_click();
        }
      });
    view = finder.findRequiredView(source, 2131624362, "method 'su_click'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.su_click();
        }
      });
  }

  /**
   * Only the fields are cleared; the listeners set in inject stay on the views and keep a
   * reference to target.
   */
  public static void reset(com.syraren.healbegobe.ui.fragments.FragmentMain target) {
    target.toolbar = null;
    target.energyPager = null;
    target.waterPager = null;
    target.heartPager = null;
    target.sleepPager = null;
    target.stressPager = null;
    target.wb_button = null;
  }
}
