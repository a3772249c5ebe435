/*
 * Binds ten view fields of the night fragment by id and connects the fab, to_today and info views
 * to the fragment's alarms, to_today and info handlers through debouncing click listeners. reset
 * clears the same ten fields.
 */
package com.syraren.healbegobe.sleep.sleep2.gui.main;

import android.view.View;

import butterknife.ButterKnife;

import com.syraren.healbegobe.R;

public class FragmentNight2$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.syraren.healbegobe.sleep.sleep2.gui.main.FragmentNight2 target, Object source) {
    target.pager = (android.support.v4.view.ViewPager) finder.findRequiredView(source, R.id.night_page, "field 'pager'");
    target.night_points = (com.viewpagerindicator.CirclePageIndicator) finder.findRequiredView(source, R.id.night_points, "field 'night_points'");
    target.sleep_icon = (android.widget.ImageView) finder.findRequiredView(source, R.id.sleep_icon, "field 'sleep_icon'");
    target.today = (android.widget.TextView) finder.findRequiredView(source, R.id.today, "field 'today'");
    target.total = (android.widget.TextView) finder.findRequiredView(source, R.id.total, "field 'total'");
    // legend is kept as a plain View, so no cast is needed.
    target.legend = finder.findRequiredView(source, R.id.legend, "field 'legend'");
    View view;
    // The fab view is looked up once and used both as the field and as the click target; the same
    // is done for to_today.
    view = finder.findRequiredView(source, R.id.fab, "field 'fab' and method 'alarms'");
    target.fab = (android.support.design.widget.FloatingActionButton) view;
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View p0
        ) {
          target.alarms();
        }
      });
    target.progress = (com.syraren.healbegobe.ui.widgets.ProgressThinWidget) finder.findRequiredView(source, R.id.progress, "field 'progress'");
    target.values = (com.syraren.healbegobe.ui.widgets.WrapContentViewPager) finder.findRequiredView(source, R.id.values, "field 'values'");
    view = finder.findRequiredView(source, R.id.to_today, "field 'to_today' and method 'to_today'");
    target.to_today = view;
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View p0
        ) {
          target.to_today();
        }
      });
    // info gets no field; only its click is wired.
    finder.findRequiredView(source, R.id.info, "method 'info'").setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View p0
        ) {
          target.info();
        }
      });
  }

  /**
   * Every field that inject assigned is nulled, in the same order, while the listeners set on the
   * views stay in place.
   */
  public static void reset(com.syraren.healbegobe.sleep.sleep2.gui.main.FragmentNight2 target) {
    target.pager = null;
    target.night_points = null;
    target.sleep_icon = null;
    target.today = null;
    target.total = null;
    target.legend = null;
    target.fab = null;
    target.progress = null;
    target.values = null;
    target.to_today = null;
  }
}
