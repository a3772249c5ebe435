/*
 * Axis view with 12 divisions instead of the parent's 8; GraphAxisView2.onMeasure sizes the width
 * as screen width × 12 / 5 plus horizontal padding.
 */
package com.syraren.healbegobe.ui.graph.plot_widgets;

import android.content.Context;
import android.util.AttributeSet;

public class GraphAxisView extends GraphAxisView2 {

	@Override
	protected int getDivisionCount() {
		return 12;
	}

	public GraphAxisView(Context context) {
		super(context);
	}

	public GraphAxisView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GraphAxisView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
