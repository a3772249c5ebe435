/*
 * Binds the service-info fragment's nine text views and its reset button to views found by id in
 * the given source, and nulls them in reset. Each lookup passes a string naming the field, which
 * ButterKnife uses in the error it raises when a required view is missing from the layout.
 */
package com.syraren.healbegobe.ui.fragments;

import butterknife.ButterKnife;

public class FragmentServiceInfo$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.syraren.healbegobe.ui.fragments.FragmentServiceInfo target, Object source) {
    target.tvName = (android.widget.TextView) finder.findRequiredView(source, 2131624426, "field 'tvName'");
    target.tvBLEVersion = (android.widget.TextView) finder.findRequiredView(source, 2131624428, "field 'tvBLEVersion'");
    target.tvDispVersion = (android.widget.TextView) finder.findRequiredView(source, 2131624430, "field 'tvDispVersion'");
    target.tvAPIVersion = (android.widget.TextView) finder.findRequiredView(source, 2131624432, "field 'tvAPIVersion'");
    target.tvBaseVersion = (android.widget.TextView) finder.findRequiredView(source, 2131624434, "field 'tvBaseVersion'");
    target.tvFuncVersion = (android.widget.TextView) finder.findRequiredView(source, 2131624436, "field 'tvFuncVersion'");
    target.tvSensorId = (android.widget.TextView) finder.findRequiredView(source, 2131624438, "field 'tvSensorId'");
    target.tvMacAddress = (android.widget.TextView) finder.findRequiredView(source, 2131624440, "field 'tvMacAddress'");
    target.tvAppVersion = (android.widget.TextView) finder.findRequiredView(source, 2131624443, "field 'tvAppVersion'");
    // The button is bound like the text views; the fragment adds its click listener only after
    // this injection has run.
    target.btnReset = (android.widget.Button) finder.findRequiredView(source, 2131624441, "field 'btnReset'");
  }

  /**
   * Clears all ten bindings, so the fragment must inject again before using any of them.
   */
  public static void reset(com.syraren.healbegobe.ui.fragments.FragmentServiceInfo target) {
    target.tvName = null;
    target.tvBLEVersion = null;
    target.tvDispVersion = null;
    target.tvAPIVersion = null;
    target.tvBaseVersion = null;
    target.tvFuncVersion = null;
    target.tvSensorId = null;
    target.tvMacAddress = null;
    target.tvAppVersion = null;
    target.btnReset = null;
  }
}
