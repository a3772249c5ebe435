/*
 * Binds the stress fragment's views. Each field is looked up in the source by resource id with
 * findRequiredView, cast to its declared type and stored on the target. Two views also get
 * debounced click handlers that call methods on the target. FragmentStress3 runs inject in
 * onViewCreated, before it uses any of these fields, and reset nulls them so the fragment stops
 * referring to a destroyed view tree.
 */
package com.syraren.healbegobe.stress.stress2;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.syraren.healbegobe.ui.widgets.WrapContentViewPager;
import com.viewpagerindicator.CirclePageIndicator;

public class FragmentStress3$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.syraren.healbegobe.stress.stress2.FragmentStress3 target, Object source) {
    View view;
    view = finder.findRequiredView(source, 2131624486, "field 'levels'");
    target.levels = (ViewGroup) view;
    view = finder.findRequiredView(source, 2131624290, "field 'total'");
    target.total = (TextView) view;
    // The status icon is both stored and wired to update(). Its description names both bindings,
    // so a lookup failure message covers each of them.
    view = finder.findRequiredView(source, 2131624336, "field 'status_icon' and method 'update'");
    target.status_icon = (ImageView) view;
    // DebouncingOnClickListener drops clicks that follow too closely on an earlier one, so a quick
    // double tap runs the target method once.
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View clickedView
        ) {
          target.update();
        }
      });
    view = finder.findRequiredView(source, 2131624204, "field 'pager'");
    target.pager = (ViewPager) view;
    view = finder.findRequiredView(source, 2131624261, "field 'today'");
    target.today = (TextView) view;
    view = finder.findRequiredView(source, 2131624479, "field 'stress_header'");
    target.stress_header = (TextView) view;
    view = finder.findRequiredView(source, 2131624291, "field 'page_points'");
    target.page_points = (CirclePageIndicator) view;
    view = finder.findRequiredView(source, 2131624295, "field 'legend'");
    target.legend = view;
    view = finder.findRequiredView(source, 2131624492, "field 'stress_legend_pic'");
    target.stress_legend_pic = view;
    view = finder.findRequiredView(source, 2131624493, "field 'stress_legend_txt'");
    target.stress_legend_txt = view;
    view = finder.findRequiredView(source, 2131624296, "field 'values'");
    target.values = (WrapContentViewPager) view;
    view = finder.findRequiredView(source, 2131624485, "field 'progress'");
    target.progress = (ImageView) view;
    // This view has no field. Only its click listener is attached, so reset has nothing to clear
    // for it.
    view = finder.findRequiredView(source, 2131624288, "method 'info'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View clickedView
        ) {
          target.info();
        }
      });
    // The five level texts are stored in argument order, so index 0 holds the first id listed
    // here. Each one is required, and a single missing view fails the whole injection.
    target.levelsTexts = ButterKnife.Finder.listOf(
        (TextView) finder.findRequiredView(source, 2131624491, "levelsTexts"), 
        (TextView) finder.findRequiredView(source, 2131624490, "levelsTexts"), 
        (TextView) finder.findRequiredView(source, 2131624489, "levelsTexts"), 
        (TextView) finder.findRequiredView(source, 2131624488, "levelsTexts"), 
        (TextView) finder.findRequiredView(source, 2131624487, "levelsTexts")
    );
  }

  /**
   * Only the fields are cleared. The listeners set by inject stay on their views and still hold
   * the target.
   */
  public static void reset(com.syraren.healbegobe.stress.stress2.FragmentStress3 target) {
    target.levels = null;
    target.total = null;
    target.status_icon = null;
    target.pager = null;
    target.today = null;
    target.stress_header = null;
    target.page_points = null;
    target.legend = null;
    target.stress_legend_pic = null;
    target.stress_legend_txt = null;
    target.values = null;
    target.progress = null;
    target.levelsTexts = null;
  }
}
