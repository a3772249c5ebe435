/*
 * Binds the view fields of DialogRecommendations to views looked up by id in a source, and clears
 * those fields again.
 */
package com.syraren.healbegobe.sleep.sleep2.gui.recommendations;

import android.view.View;

import butterknife.ButterKnife;

public class DialogRecommendations$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.syraren.healbegobe.sleep.sleep2.gui.recommendations.DialogRecommendations target, Object source) {
    View view;
    // Each lookup is required, so ButterKnife fails with the quoted field description if the id is
    // absent. The result is cast to the field's type.
    view = finder.findRequiredView(source, 2131624187, "field 'chart'");
    target.chart = (com.syraren.healbegobe.sleep.sleep2.gui.recommendations.CircleChart) view;
    view = finder.findRequiredView(source, 2131624188, "field 'big_time'");
    target.big_time = (android.widget.TextView) view;
    view = finder.findRequiredView(source, 2131624189, "field 'time1'");
    target.time1 = (android.widget.TextView) view;
    view = finder.findRequiredView(source, 2131624191, "field 'time2'");
    target.time2 = (android.widget.TextView) view;
    view = finder.findRequiredView(source, 2131624193, "field 'time3'");
    target.time3 = (android.widget.TextView) view;
    view = finder.findRequiredView(source, 2131624194, "field 'reco_comm'");
    target.reco_comm = (android.widget.TextView) view;
    // The two row fields are plain Views, because the dialog only changes their visibility.
    view = finder.findRequiredView(source, 2131624190, "field 'activity_row'");
    target.activity_row = view;
    view = finder.findRequiredView(source, 2131624192, "field 'stress_row'");
    target.stress_row = view;
  }

  /**
   * Drops every view reference set by inject, without doing any lookups.
   */
  public static void reset(DialogRecommendations target) {
    target.chart = null;
    target.big_time = null;
    target.time1 = null;
    target.time2 = null;
    target.time3 = null;
    target.reco_comm = null;
    target.activity_row = null;
    target.stress_row = null;
  }
}
