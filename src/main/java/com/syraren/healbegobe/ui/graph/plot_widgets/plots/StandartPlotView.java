/*
 * A plot view that keeps all of StandartPlotView2's behaviour but uses 12 columns, so its default
 * width is 12/5 of the display width.
 */
package com.syraren.healbegobe.ui.graph.plot_widgets.plots;

import android.content.Context;
import android.util.AttributeSet;

public class StandartPlotView extends StandartPlotView2 {
    @Override
    protected int getColumnCount() {
        return 12;
    }

    public StandartPlotView(Context context) {
        super(context);
    }

    public StandartPlotView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StandartPlotView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
