/*
 * Shows water glasses in a five-column grid whose height always grows to fit every row, so it does
 * not scroll itself. A tap on a glass records a drink only when clicks are allowed and the grid's
 * adapter reports at least one glass; it then logs a failure or tracks the event.
 */
package com.syraren.healbegobe.ui.graph.plot_widgets.plots;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.syraren.healbegobe.R;
import com.syraren.healbegobe.system.App;

import java.util.Map;

import unnamed.AppContexts;
import unnamed.WaterAdapter;

public class WaterView extends GridView {
    private boolean clickAllowed;
    public WaterView(Context context) {
        super(context);
        setup(context);
    }

    public WaterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup(context);
    }

    public WaterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setup(context);
    }

    private void setup(Context context) {
        setNumColumns(5);
        setVerticalSpacing(getResources().getDimensionPixelSize(R.dimen.glass_vertical_margin));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A large at-most height lets the grid measure all rows at once.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0x00FFFFFF, MeasureSpec.AT_MOST));
        // Writing the measured height into the layout params needs those params to exist, so the
        // view must already have a parent.
        getLayoutParams().height = getMeasuredHeight();
    }

    public void setIsWaterClickAllowed(boolean allowed) {
        clickAllowed = allowed;
    }

    @Override
    public void invalidate() {
        super.invalidate();
        // The click listener is installed again on every invalidate.
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter must be a WaterAdapter.Grid, or this cast throws on click.
                if (clickAllowed && ((WaterAdapter.Grid)getAdapter()).state.glassCount > 0) {
                    Log.v("WaterView", "Glasses clicked");
                    if (!AppContexts.drinkWater()) {
                        Log.e("WaterView", "Failure return from DataProvider.drinkWater()");
                    } else {
                        App.getInstance().trackEvent("Drunk glass of water", (Map) null);
                    }
                }
            }
        });
    }
}
