/*
 * Binds the sleep screen's header, day pager, page indicator, quality label and alarm button to
 * the fragment's fields; reset sets all five back to null. No listeners are attached here.
 */
package com.syraren.healbegobe.ui.fragments;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.syraren.healbegobe.R;
import com.syraren.healbegobe.ui.widgets.FragmentHeader;
import com.syraren.healbegobe.ui.widgets.GraphsViewPager;
import com.viewpagerindicator.CirclePageIndicator;

public class FragmentNight$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, FragmentNight target, Object source) {
    target.headerView = (FragmentHeader) finder.findRequiredView(source, R.id.fragment_header, "field 'headerView'");
    target.pager = (GraphsViewPager) finder.findRequiredView(source, R.id.vp_screen_pager, "field 'pager'");
    target.points = (CirclePageIndicator) finder.findRequiredView(source, R.id.points, "field 'points'");
    target.tvQuality = (TextView) finder.findRequiredView(source, R.id.custom_title, "field 'tvQuality'");
    target.ivAlarm = (ImageView) finder.findRequiredView(source, R.id.ivAlarm, "field 'ivAlarm'");
  }

  /**
   * Clears every field that inject set, so the fragment keeps no references to views after reset.
   */
  public static void reset(FragmentNight target) {
    target.headerView = null;
    target.pager = null;
    target.points = null;
    target.tvQuality = null;
    target.ivAlarm = null;
  }
}
