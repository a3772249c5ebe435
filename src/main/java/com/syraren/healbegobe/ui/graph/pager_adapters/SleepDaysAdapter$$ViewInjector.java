package com.syraren.healbegobe.ui.graph.pager_adapters;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.syraren.healbegobe.ui.graph.plot_widgets.GraphAxisView;
import com.syraren.healbegobe.ui.graph.plot_widgets.GraphScaleView;
import com.syraren.healbegobe.ui.graph.plot_widgets.plots.StandartPlotView;

public class SleepDaysAdapter$$ViewInjector {
  /**
   * Every lookup is required, so a missing view fails with the quoted field name. Each call
   * overwrites the fields with the views of the page passed in.
   */
  public static void inject(ButterKnife.Finder finder, final SleepDaysAdapter target, Object source) {
    View view;
    view = finder.findRequiredView(source, 2131624618, "field 'tvDate'");
    target.tvDate = (TextView) view;
    view = finder.findRequiredView(source, 2131624624, "field 'axisView'");
    target.axisView = (GraphAxisView) view;
    view = finder.findRequiredView(source, 2131624623, "field 'plotView'");
    target.plotView = (StandartPlotView) view;
    view = finder.findRequiredView(source, 2131624625, "field 'scaleL'");
    target.scaleL = (GraphScaleView) view;
    view = finder.findRequiredView(source, 2131624626, "field 'scaleR'");
    target.scaleR = (GraphScaleView) view;
  }

  /**
   * Sets all five fields to null, dropping the adapter's references to the page views.
   */
  public static void reset(SleepDaysAdapter target) {
    target.tvDate = null;
    target.axisView = null;
    target.plotView = null;
    target.scaleL = null;
    target.scaleR = null;
  }
}
