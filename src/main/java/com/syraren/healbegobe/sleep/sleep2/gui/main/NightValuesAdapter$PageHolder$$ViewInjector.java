/*
 * Binds the views of one NightValuesAdapter page holder. inject looks up each required view in the
 * source by its id, casts it to the field's type and stores it in the holder. It also wires the
 * button's clicks to the holder's messages method. reset nulls every field again. The string
 * passed with each lookup names the field, and the binding method where there is one, for the
 * error raised when the view is absent.
 */
package com.syraren.healbegobe.sleep.sleep2.gui.main;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class NightValuesAdapter$PageHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final NightValuesAdapter.PageHolder target, Object source) {
    View view;
    target.nd_header = (TextView) finder.findRequiredView(source, 2131624297, "field 'nd_header'");
    target.nd_text = (TextView) finder.findRequiredView(source, 2131624298, "field 'nd_text'");
    target.quality = (TextView) finder.findRequiredView(source, 2131624462, "field 'quality'");
    target.awake_time = (TextView) finder.findRequiredView(source, 2131624467, "field 'awake_time'");
    target.efficiency = (TextView) finder.findRequiredView(source, 2131624461, "field 'efficiency'");
    target.sleep_time = (TextView) finder.findRequiredView(source, 2131624466, "field 'sleep_time'");
    target.rec_header = (TextView) finder.findRequiredView(source, 2131624468, "field 'rec_header'");
    target.recomm = (TextView) finder.findRequiredView(source, 2131624470, "field 'recomm'");
    target.gray_view = finder.findRequiredView(source, 2131624308, "field 'gray_view'");
    // The view is looked up once because it serves both the field and the click binding below.
    view = finder.findRequiredView(source, 2131624471, "field 'rec_button' and method 'messages'");
    target.rec_button = (Button) view;
    // The debouncing listener collapses rapid repeated taps, so a double tap does not open
    // messages twice.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View clicked
        ) {
          target.messages();
        }
      });
    target.add_p = finder.findRequiredView(source, 2131624340, "field 'add_p'");
    target.awake_times_tv = (TextView) finder.findRequiredView(source, 2131624465, "field 'awake_times_tv'");
    target.main_table = finder.findRequiredView(source, 2131624299, "field 'main_table'");
    target.rec_lay = finder.findRequiredView(source, 2131624469, "field 'rec_lay'");
  }

  /**
   * Only the holder's fields are cleared; the click listener set in inject stays on the button
   * view.
   */
  public static void reset(NightValuesAdapter.PageHolder target) {
    target.nd_header = null;
    target.nd_text = null;
    target.quality = null;
    target.awake_time = null;
    target.efficiency = null;
    target.sleep_time = null;
    target.rec_header = null;
    target.recomm = null;
    target.gray_view = null;
    target.rec_button = null;
    target.add_p = null;
    target.awake_times_tv = null;
    target.main_table = null;
    target.rec_lay = null;
  }
}
