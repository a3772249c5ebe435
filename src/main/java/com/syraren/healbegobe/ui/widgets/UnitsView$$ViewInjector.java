/*
 * Binds the seven view fields of a UnitsView to views found by numeric id in the source, and
 * clears them again. inject has to run before any of these fields is read; reset sets each one
 * back to null so the views can be released.
 */
package com.syraren.healbegobe.ui.widgets;

import butterknife.ButterKnife;

public class UnitsView$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final com.syraren.healbegobe.ui.widgets.UnitsView target, Object source) {
        // findRequiredView fails with the quoted field description when no view matches, so every
        // binding here is mandatory.
        target.volSwitch = (android.support.v7.widget.SwitchCompat) finder.findRequiredView(source, 2131624682, "field 'volSwitch'");
        target.distSwitch = (android.support.v7.widget.SwitchCompat) finder.findRequiredView(source, 2131624687, "field 'distSwitch'");
        target.tvMillis = (android.widget.TextView) finder.findRequiredView(source, 2131624686, "field 'tvMillis'");
        target.tvOz = (android.widget.TextView) finder.findRequiredView(source, 2131624685, "field 'tvOz'");
        target.tvKMeters = (android.widget.TextView) finder.findRequiredView(source, 2131624689, "field 'tvKMeters'");
        target.tvMiles = (android.widget.TextView) finder.findRequiredView(source, 2131624688, "field 'tvMiles'");
        target.glVolSpinner = (android.widget.Spinner) finder.findRequiredView(source, 2131624690, "field 'glVolSpinner'");
    }

    public static void reset(com.syraren.healbegobe.ui.widgets.UnitsView target) {
        target.volSwitch = null;
        target.distSwitch = null;
        target.tvMillis = null;
        target.tvOz = null;
        target.tvKMeters = null;
        target.tvMiles = null;
        target.glVolSpinner = null;
    }
}
