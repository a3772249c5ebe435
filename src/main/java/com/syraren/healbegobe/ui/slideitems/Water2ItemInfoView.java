/*
 * Shows today's hydration state as an uppercase label and a trend icon, and shows an animated
 * CalculatingDrawable in place of the icon while the reading is being calculated. refreshAll runs
 * updateTrend and then updateLabel. It is reached from construction, attach, EventBus2 codes 221
 * and 500, and DaySyncEvent or StatsChangedEvent from greenrobot EventBus. Both helpers reread
 * AppContexts.getWaterAtDay(0) and check that hydration is enabled and that data exists. Only
 * handleEvent calls refreshAll without catching exceptions.
 */
package com.syraren.healbegobe.ui.slideitems;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.syraren.healbegobe.R;

import de.greenrobot.event.EventBus;

import java.util.Locale;
import java.util.Map;

import unnamed.CalculatingDrawable;
import unnamed.AppManager;
import unnamed.AppSettings;
import unnamed.DaySyncEvent;
import unnamed.DailyWaterResult;
import unnamed.DailyWaterResult.ReadingState;
import unnamed.EventBus2;
import unnamed.StatsChangedEvent;
import unnamed.AppContexts;

public class Water2ItemInfoView extends BasePageView {
    int iconRes = 0;
    ImageView calcIcon, trendIcon;
    TextView labelText, detailText, valueText, unitText;
    private TextView minText, maxText;
    /**
     * The order of this array must match the declaration order of ReadingState; a constant without
     * an entry here would index past the end in updateLabel.
     */
    private String[] labels;
    private CalculatingDrawable loadingDrawable;

    public Water2ItemInfoView(Context context) {
        super(context);
        initViews(context);
    }

    public Water2ItemInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public Water2ItemInfoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    private void initViews(Context context) {
        inflate(context, R.layout.item_water_2_info, this);
        labelText = (TextView) findViewById(R.id.water_label_text);
        detailText = (TextView) findViewById(R.id.water_detail_text);
        valueText = (TextView) findViewById(R.id.water_value_text);
        unitText = (TextView) findViewById(R.id.water_unit_text);
        trendIcon = (ImageView) findViewById(R.id.water_trend);
        calcIcon = (ImageView) findViewById(R.id.stress_icon_calculating);

        minText = (TextView) findViewById(R.id.water_min);
        maxText = (TextView) findViewById(R.id.water_max);

        // indexed by ReadingState ordinal
        labels = new String[]{
        		context.getString(R.string.app_int_no_data_text),
        		context.getString(R.string.app_int_no_hydration_text),
                context.getString(R.string.app_int_calculating_text),
                context.getString(R.string.app_int_water_level_text)
        };

        loadingDrawable = new CalculatingDrawable(Color.WHITE);
        calcIcon.setImageDrawable(loadingDrawable);

        // Binding inside the constructor fills the views before the first attach, and catching
        // exceptions lets construction finish even when the data lookups throw.
        safeRefresh();
    }

    private void refreshAll() {
    	updateTrend();
        updateLabel();
    }

    private void updateTrend(){
    	DailyWaterResult result = AppContexts.getWaterAtDay(0);
    	if(result != null && !AppSettings.getInstance().isHydrationDisabled() && AppManager.getInstance().hasData()) {
    		Float trend = (float) result.getBalance();
    		// While calculating, the spinner replaces the trend icon and iconRes becomes -1, a
    		// value no resource id takes, so the next pass that is not calculating always sets the
    		// image again.
    		if (result.getState() == ReadingState.CALCULATING) {
                trendIcon.setVisibility(View.INVISIBLE);
                calcIcon.setVisibility(View.VISIBLE);
                loadingDrawable.start();
                iconRes = -1;
            } else {
            	trendIcon.setVisibility(View.VISIBLE);
                calcIcon.setVisibility(View.INVISIBLE);
                loadingDrawable.stop();
            	int lastRes = iconRes;
            	// Balance bands: -40 gives dry5, -20 dry4, -5 ok, and 0 or more wet.
            	if(trend == null || trend < -30f)
            		iconRes = R.drawable.water_trend_dry5;
            	else if(trend < -15f)
            		iconRes = R.drawable.water_trend_dry4;
            	else if(trend < 0f)
            		iconRes = R.drawable.water_trend_ok;
            	else
            		iconRes = R.drawable.water_trend_wet;
                if(iconRes != lastRes)
                	trendIcon.setImageResource(iconRes);
            }
    	} else {
    		// When hydration is disabled, there is no data or there is no result, dry5 is set
    		// every time without the change check.
    		iconRes = R.drawable.water_trend_dry5;
			trendIcon.setImageResource(iconRes);
    	}
    }

    private void updateLabel() {
        // NO_DATA is the default whenever hydration is disabled, no data exists or the day has no
        // result; otherwise the result's own state picks the label.
        ReadingState state = ReadingState.NO_DATA;
        if (!AppSettings.getInstance().isHydrationDisabled() && AppManager.getInstance().hasData()) {
            DailyWaterResult result = AppContexts.getWaterAtDay(0);
            if (result != null)
                state = result.getState();
        }
        // Uppercasing uses the default locale, so the casing follows the device language.
        labelText.setText(labels[state.ordinal()].toUpperCase(Locale.getDefault()));
    }

    @Override
    public void handleEvent(int eventCode, Object eventData, Map<String, Object> params) {
        refreshAll();
    }

    private void safeRefresh() {
        try {
            refreshAll();
        } catch (Exception ignored) {
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        EventBus2.getInstance().register(221, this);
        EventBus2.getInstance().register(500, this);
        safeRefresh();
        EventBus.getDefault().register(this);
    }

    public void onEventMainThread(DaySyncEvent event) {
        safeRefresh();
    }

    public void onEventMainThread(StatsChangedEvent statsChangedEvent) {
        safeRefresh();
    }

    @Override
    protected void onDetachedFromWindow() {
        EventBus.getDefault().unregister(this);
        EventBus2.getInstance().unregister(this);
        super.onDetachedFromWindow();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return false;
    }
}
