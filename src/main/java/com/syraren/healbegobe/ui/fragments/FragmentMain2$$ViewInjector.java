/*
 * Wires the home-screen fragment's views to its fields and click handlers. inject looks up the
 * toolbar and wristband button and stores them in the fragment. It then attaches a click listener
 * to each of eight views, and each listener calls one fragment method. reset clears only the two
 * stored fields.
 */
package com.syraren.healbegobe.ui.fragments;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.syraren.healbegobe.R;

public class FragmentMain2$$ViewInjector {
  /**
   * target is final because each anonymous listener below captures it and calls back into it on
   * click.
   */
  public static void inject(ButterKnife.Finder finder, final FragmentMain2 target, Object source) {
    View view;
    // findRequiredView fails at once if the layout lacks the id, and the quoted text names the
    // field or method in that error, so a renamed view id shows up here rather than as a later
    // null.
    target.toolbar = (Toolbar) finder.findRequiredView(source, R.id.frag_main2_tp_toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.wb_button, "field 'wb_button' and method 'wb_click'");
    target.wb_button = (ImageView) view;
    // ButterKnife's debouncing listener drops a repeat click that arrives before the previous one
    // has been handled, so a quick double tap does not run wb_click twice.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(android.view.View v) {
          target.wb_click();
        }
      });
    view = finder.findRequiredView(source, R.id.goEnergy, "method 'goEnergy'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(android.view.View v) {
          target.goEnergy();
        }
      });
    view = finder.findRequiredView(source, R.id.goWater, "method 'goWater'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(android.view.View v) {
          target.goWater();
        }
      });
    view = finder.findRequiredView(source, R.id.goHeart, "method 'goHeart'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(android.view.View v) {
          target.goHeart();
        }
      });
    view = finder.findRequiredView(source, R.id.goSleep, "method 'goSleep'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(android.view.View v) {
          target.goSleep();
        }
      });
    view = finder.findRequiredView(source, R.id.goStress, "method 'goStress'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(android.view.View v) {
          target.goStress();
        }
      });
    view = finder.findRequiredView(source, R.id.profile_button, "method 'pf_click'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(android.view.View v) {
          target.pf_click();
        }
      });
    view = finder.findRequiredView(source, R.id.set_button, "method 'su_click'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(android.view.View v) {
          target.su_click();
        }
      });
  }

  /**
   * Only the two view fields are nulled; the click listeners stay attached to the views and still
   * point at target.
   */
  public static void reset(FragmentMain2 target) {
    target.toolbar = null;
    target.wb_button = null;
  }
}
