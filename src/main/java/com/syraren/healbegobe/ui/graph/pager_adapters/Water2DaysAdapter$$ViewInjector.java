/*
 * Fills a Water2DaysAdapter's two view fields from an inflated page by casting the axis and grey
 * graph views found by id; reset sets both fields back to null.
 */
package com.syraren.healbegobe.ui.graph.pager_adapters;

import android.view.View;

import butterknife.ButterKnife;

import com.syraren.healbegobe.R;
import com.syraren.healbegobe.ui.graph.plot_widgets.GraphAxisView;
import com.syraren.healbegobe.ui.graph.plot_widgets.plots.StandartPlotView;

public class Water2DaysAdapter$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final Water2DaysAdapter target, Object source) {
        View view;
        // The field description is passed along so that a missing view can be reported by field
        // name; the cast fails if the layout holds a different view class.
        view = finder.findRequiredView(source, R.id.axis, "field 'axisView'");
        target.axisView = (GraphAxisView) view;

        view = finder.findRequiredView(source, R.id.greyGraph, "field 'plotView'");
        target.plotView = (StandartPlotView) view;
    }

    public static void reset(Water2DaysAdapter target) {

        target.axisView = null;
        target.plotView = null;
    }
}
