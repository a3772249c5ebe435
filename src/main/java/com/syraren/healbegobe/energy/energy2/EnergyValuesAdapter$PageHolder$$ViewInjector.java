/*
 * Copies the sixteen views of an EnergyValuesAdapter page holder out of an inflated page and
 * clears them again. inject looks up each id through the finder and stores it in the matching
 * field. The text fields are cast to TextView, while main_table, gray_view, nut_header and
 * secondary_table stay plain View, as they are only shown or hidden. reset sets every field to
 * null.
 */
package com.syraren.healbegobe.energy.energy2;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.syraren.healbegobe.R;

public class EnergyValuesAdapter$PageHolder$$ViewInjector {
  /**
   * findRequiredView fails on any id missing from source, and the description string names the
   * field for that failure; a cast fails if the layout puts a view other than a TextView under a
   * text id.
   */
  public static void inject(ButterKnife.Finder finder, final EnergyValuesAdapter.PageHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.nd_header, "field 'nd_header'");
    target.nd_header = (TextView) view;
    view = finder.findRequiredView(source, R.id.nd_text, "field 'nd_text'");
    target.nd_text = (TextView) view;
    view = finder.findRequiredView(source, R.id.main_table, "field 'main_table'");
    target.main_table = view;
    view = finder.findRequiredView(source, R.id.gray_view, "field 'gray_view'");
    target.gray_view = view;
    view = finder.findRequiredView(source, R.id.nut_header, "field 'nut_header'");
    target.nut_header = view;
    view = finder.findRequiredView(source, R.id.secondary_table, "field 'secondary_table'");
    target.secondary_table = view;
    view = finder.findRequiredView(source, R.id.intake, "field 'intake'");
    target.intake = (TextView) view;
    view = finder.findRequiredView(source, R.id.burned, "field 'burned'");
    target.burned = (TextView) view;
    view = finder.findRequiredView(source, R.id.steps, "field 'steps'");
    target.steps = (TextView) view;
    view = finder.findRequiredView(source, R.id.distance, "field 'distance'");
    target.distance = (TextView) view;
    view = finder.findRequiredView(source, R.id.fat_plus, "field 'fat_plus'");
    target.fat_plus = (TextView) view;
    view = finder.findRequiredView(source, R.id.fat_percent, "field 'fat_percent'");
    target.fat_percent = (TextView) view;
    view = finder.findRequiredView(source, R.id.carbs_plus, "field 'carbs_plus'");
    target.carbs_plus = (TextView) view;
    view = finder.findRequiredView(source, R.id.carbs_percent, "field 'carbs_percent'");
    target.carbs_percent = (TextView) view;
    view = finder.findRequiredView(source, R.id.protein_plus, "field 'protein_plus'");
    target.protein_plus = (TextView) view;
    view = finder.findRequiredView(source, R.id.proteins_percent, "field 'proteins_percent'");
    target.proteins_percent = (TextView) view;
  }

  /**
   * After this the holder keeps no references to the page's views, so any setter called later
   * would fail on null.
   */
  public static void reset(EnergyValuesAdapter.PageHolder target) {
    target.nd_header = null;
    target.nd_text = null;
    target.main_table = null;
    target.gray_view = null;
    target.nut_header = null;
    target.secondary_table = null;
    target.intake = null;
    target.burned = null;
    target.steps = null;
    target.distance = null;
    target.fat_plus = null;
    target.fat_percent = null;
    target.carbs_plus = null;
    target.carbs_percent = null;
    target.protein_plus = null;
    target.proteins_percent = null;
  }
}
