/*
 * Binds the ten views a WaterValuesAdapter page holder uses, looking each one up by id in an
 * inflated page and storing it in the matching field, and nulls them all on reset.
 */
package com.syraren.healbegobe.water.water3;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.syraren.healbegobe.R;

public class WaterValuesAdapter$PageHolder$$ViewInjector {
  /**
   * Every lookup is required, so inject fails through the finder at the first id the source lacks,
   * with that field's description passed for the message.
   */
  public static void inject(ButterKnife.Finder finder, final WaterValuesAdapter.PageHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.nd_header_data, "field 'nd_header'");
    target.nd_header = (TextView) view;
    view = finder.findRequiredView(source, R.id.nd_text, "field 'nd_text'");
    target.nd_text = (TextView) view;
    view = finder.findRequiredView(source, R.id.en_header, "field 'en_header'");
    target.en_header = (TextView) view;
    view = finder.findRequiredView(source, R.id.main_grid, "field 'main_table'");
    // main_table is stored as a plain View with no cast, since the holder only toggles its
    // visibility.
    target.main_table = view;
    view = finder.findRequiredView(source, R.id.gradientValueBad, "field 'low_value'");
    target.low_value = (TextView) view;
    view = finder.findRequiredView(source, R.id.headBad, "field 'low_head'");
    target.low_head = (TextView) view;
    view = finder.findRequiredView(source, R.id.headGood, "field 'norm_head'");
    target.norm_head = (TextView) view;
    view = finder.findRequiredView(source, R.id.fontLabelFour, "field 'low_time'");
    target.low_time = (TextView) view;
    view = finder.findRequiredView(source, R.id.gradientValueGood, "field 'normal_value'");
    target.normal_value = (TextView) view;
    view = finder.findRequiredView(source, R.id.fontLabelTwo, "field 'normal_time'");
    target.normal_time = (TextView) view;
  }

  /**
   * Clearing drops the holder's references to the page's views.
   */
  public static void reset(WaterValuesAdapter.PageHolder target) {
    target.nd_header = null;
    target.nd_text = null;
    target.en_header = null;
    target.main_table = null;
    target.low_value = null;
    target.low_head = null;
    target.norm_head = null;
    target.low_time = null;
    target.normal_value = null;
    target.normal_time = null;
  }
}
