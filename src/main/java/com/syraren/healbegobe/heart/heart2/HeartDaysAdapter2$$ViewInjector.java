/*
 * Binds a heart-day page's axis view and plot view into the adapter's own fields by id;
 * findRequiredView fails if either id is missing from the page. reset clears both fields.
 */
package com.syraren.healbegobe.heart.heart2;

import android.view.View;

import butterknife.ButterKnife;

import com.syraren.healbegobe.ui.graph.plot_widgets.GraphAxisView;
import com.syraren.healbegobe.ui.graph.plot_widgets.plots.StandartPlotView;

public class HeartDaysAdapter2$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.syraren.healbegobe.heart.heart2.HeartDaysAdapter2 target, Object source) {
    View view;
    view = finder.findRequiredView(source, 2131624606, "field 'axisView'");
    target.axisView = (GraphAxisView) view;
    view = finder.findRequiredView(source, 2131624605, "field 'plotView'");
    target.plotView = (StandartPlotView) view;
  }

  public static void reset(com.syraren.healbegobe.heart.heart2.HeartDaysAdapter2 target) {
    target.axisView = null;
    target.plotView = null;
  }
}
