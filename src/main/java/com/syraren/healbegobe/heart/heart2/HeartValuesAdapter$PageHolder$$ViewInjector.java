/*
 * Binds the views of one heart values page to the fields of a HeartValuesAdapter.PageHolder by
 * resource id, and clears those fields again. inject runs from ButterKnife.inject in the holder's
 * constructor, before the holder reads any field.
 */
package com.syraren.healbegobe.heart.heart2;

import android.widget.TableLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.syraren.healbegobe.R;

public class HeartValuesAdapter$PageHolder$$ViewInjector {
  /**
   * Casts appear only where the holder field is narrower than View. The quoted string names the
   * field in the message ButterKnife reports when a required id is absent from source.
   */
  public static void inject(ButterKnife.Finder finder, final HeartValuesAdapter.PageHolder target, Object source) {
    target.nd_header = (TextView) finder.findRequiredView(source, R.id.only_num_day_header, "field 'nd_header'");
    target.nd_text = (TextView) finder.findRequiredView(source, R.id.only_num_day_text, "field 'nd_text'");
    target.en_header = finder.findRequiredView(source, R.id.enable_head, "field 'en_header'");
    target.main_table = finder.findRequiredView(source, R.id.main_heart_values_table, "field 'main_table'");
    target.min_value = (TextView) finder.findRequiredView(source, R.id.heart_stat_min_value, "field 'min_value'");
    target.max_value = (TextView) finder.findRequiredView(source, R.id.heart_stat_max_value, "field 'max_value'");
    target.average_val = (TextView) finder.findRequiredView(source, R.id.heart_stat_average_value, "field 'average_val'");
    target.second_table = (TableLayout) finder.findRequiredView(source, R.id.bp_measurment_table_list, "field 'second_table'");
    target.bp_head = finder.findRequiredView(source, R.id.bp_measurment_table_header, "field 'bp_head'");
    target.gray_view = finder.findRequiredView(source, R.id.heart_table_view_line, "field 'gray_view'");
  }

  /**
   * Nulls each field that inject set, so the holder no longer references the page's views.
   */
  public static void reset(HeartValuesAdapter.PageHolder target) {
    target.nd_header = null;
    target.nd_text = null;
    target.en_header = null;
    target.main_table = null;
    target.min_value = null;
    target.max_value = null;
    target.average_val = null;
    target.second_table = null;
    target.bp_head = null;
    target.gray_view = null;
  }
}
