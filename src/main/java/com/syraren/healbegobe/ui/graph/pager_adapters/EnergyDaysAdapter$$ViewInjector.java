/*
 * Binds the views of an inflated energy graph page to the fields of an EnergyDaysAdapter, and
 * releases them again. inject looks up each view by its numeric id inside source through the
 * Finder, casts it to the field's type and stores it on the target. reset sets the same fields
 * back to null. The adapter injects once per page, so after each call the fields point at the
 * views of the page passed last.
 */
package com.syraren.healbegobe.ui.graph.pager_adapters;

import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.syraren.healbegobe.ui.graph.plot_widgets.GraphAxisView;
import com.syraren.healbegobe.ui.graph.plot_widgets.GraphScaleView;
import com.syraren.healbegobe.ui.graph.plot_widgets.plots.StandartPlotView;
import com.syraren.healbegobe.ui.widgets.CustomTextView;

public class EnergyDaysAdapter$$ViewInjector {
  /**
   * Every one of the fifteen lookups goes through findRequiredView, so each view must exist in
   * source; the quoted text names the field in the failure reported when one is absent. A view of
   * another class fails at the cast instead.
   */
  public static void inject(ButterKnife.Finder finder, final EnergyDaysAdapter target, Object source) {
    View view;
    view = finder.findRequiredView(source, 2131624587, "field 'tvDate'");
    target.tvDate = (CustomTextView) view;
    view = finder.findRequiredView(source, 2131624606, "field 'graphAxisView'");
    target.graphAxisView = (GraphAxisView) view;
    view = finder.findRequiredView(source, 2131624605, "field 'standartPlotView'");
    target.standartPlotView = (StandartPlotView) view;
    view = finder.findRequiredView(source, 2131624607, "field 'scaleView'");
    target.scaleView = (GraphScaleView) view;
    // The scroller stored here is the HorizontalScrollView whose layout listener the adapter uses
    // to bring the plot to the current time of day.
    view = finder.findRequiredView(source, 2131624604, "field 'scroller'");
    target.scroller = (HorizontalScrollView) view;
    view = finder.findRequiredView(source, 2131624588, "field 'fieldsContainer'");
    target.fieldsContainer = (LinearLayout) view;
    view = finder.findRequiredView(source, 2131624590, "field 'tvEnergyIn'");
    target.tvEnergyIn = (TextView) view;
    view = finder.findRequiredView(source, 2131624591, "field 'tvEnergyOut'");
    target.tvEnergyOut = (TextView) view;
    view = finder.findRequiredView(source, 2131624593, "field 'tvFatIn'");
    target.tvFatIn = (TextView) view;
    view = finder.findRequiredView(source, 2131624594, "field 'tvFatOut'");
    target.tvFatOut = (TextView) view;
    view = finder.findRequiredView(source, 2131624596, "field 'tvCarbsIn'");
    target.tvCarbsIn = (TextView) view;
    view = finder.findRequiredView(source, 2131624597, "field 'tvCarbsOut'");
    target.tvCarbsOut = (TextView) view;
    view = finder.findRequiredView(source, 2131624599, "field 'tvProteinsIn'");
    target.tvProteinsIn = (TextView) view;
    view = finder.findRequiredView(source, 2131624601, "field 'tvStepsCount'");
    target.tvStepsCount = (TextView) view;
    view = finder.findRequiredView(source, 2131624603, "field 'tvDistance'");
    target.tvDistance = (TextView) view;
  }

  /**
   * Clears every field that inject sets, so the adapter drops its references to a page's views;
   * refreshPlot then finds standartPlotView null and does nothing.
   */
  public static void reset(EnergyDaysAdapter target) {
    target.tvDate = null;
    target.graphAxisView = null;
    target.standartPlotView = null;
    target.scaleView = null;
    target.scroller = null;
    target.fieldsContainer = null;
    target.tvEnergyIn = null;
    target.tvEnergyOut = null;
    target.tvFatIn = null;
    target.tvFatOut = null;
    target.tvCarbsIn = null;
    target.tvCarbsOut = null;
    target.tvProteinsIn = null;
    target.tvStepsCount = null;
    target.tvDistance = null;
  }
}
