/*
 * Shows the current water amount against its goal, both converted to the unit chosen in
 * HydrationSettingsManager, with unit labels and an icon picked from how much of the goal is left.
 * A WaterGoalCalculator built from the day's measurement supplies the current and goal values.
 * Data arrives the same way as in the other page views. On attach the view binds the last
 * DataEvent from AppManager, then binds each event with id 221 from the event bus until it
 * detaches.
 */
package com.syraren.healbegobe.ui.slideitems;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import com.syraren.healbegobe.R;

import java.util.Map;

import unnamed.AppManager;
import unnamed.DataEvent;
import unnamed.DayData;
import unnamed.DayMeasurement;
import unnamed.EventBus2;
import unnamed.HydrationSettingsManager;
import unnamed.WaterGoalCalculator;

public class WaterItemInfoView extends BasePageView {

    TextView valueText;
    TextView targetText;
    TextView unitLabel;
    TextView goalLabel;
    ImageView iconView;

    public WaterItemInfoView(Context context) {
        super(context);
        initView(context);
    }

    public WaterItemInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public WaterItemInfoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        inflate(context, R.layout.water_page_item_info, this);
        valueText = (TextView) findViewById(R.id.watervalue_text);
        targetText = (TextView) findViewById(R.id.watergoal_text);
        unitLabel = (TextView) findViewById(R.id.wateritem_label);
        goalLabel = (TextView) findViewById(R.id.watergoal_label);
        iconView = (ImageView) findViewById(R.id.waterinfo_icon);
    }

    /**
     * Icon resource last applied. It starts at 0, so the first bind always sets an image.
     */
    private int iconRes = 0;

    private void bindData(DayData data) {
        // A null day leaves all texts and the icon unchanged.
        if (data == null) return;
        DayMeasurement raw = data.getMeasurement();
        WaterGoalCalculator stats = new WaterGoalCalculator(raw);

        // Both values are truncated to int before unit conversion, so fractional amounts are
        // dropped.
        int realValue = (int) stats.current;
        int realGoal = (int) stats.goal;

        int showValue = HydrationSettingsManager.getInstance().convert(realValue);
        // Only the displayed current value is clamped at zero; the target is shown exactly as
        // converted.
        if (showValue < 0) showValue = 0;
        int targetValue = HydrationSettingsManager.getInstance().convert(realGoal);

        valueText.setText("" + showValue);
        targetText.setText("" + targetValue);

        // Both labels are rebuilt on each bind, so a unit change in the settings shows up with the
        // next event.
        unitLabel.setText(HydrationSettingsManager.getInstance().getUnit().getName() + " " + getResources().getString(R.string.balance_of));
        goalLabel.setText(HydrationSettingsManager.getInstance().getUnit().getName() + "/" + getResources().getString(R.string.current_balance));

        int prevIcon = iconRes;
        // Percentage of the goal still remaining. The bands are up to 25, up to 50, up to 75 and
        // above 75. For example a current of 0 gives (1 - 0) * 100 = 100, which is above 75 and
        // selects icon_higher. A current at or above the goal gives 0 or less and selects
        // icon_small.
        float normValue = (1.0f - stats.current / stats.goal) * 100.0f;
        if (normValue <= 25.0f) {
            iconRes = R.drawable.icon_small;
        } else if (normValue <= 50.0f) {
            iconRes = R.drawable.icon_med;
        } else if (normValue <= 75.0f) {
            iconRes = R.drawable.icon_big;
        } else {
            iconRes = R.drawable.icon_higher;
        }
        // Avoids reloading the same drawable when the band has not changed.
        if (iconRes != prevIcon) {
            iconView.setImageResource(iconRes);
        }
    }

    @Override
    public void onEvent(int eventId, Object e, Map<String, Object> env) {
        if (eventId == 221) {
            DataEvent d = (DataEvent) e;
            bindData(d.getDayData());
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        EventBus2.getInstance().subscribe(221, this);
        // Binds the most recent event at once; nothing is bound if none has been recorded yet.
        DataEvent d = AppManager.getInstance().getLastEvent();
        if (d != null) bindData(d.getDayData());
    }

    @Override
    protected void onDetachedFromWindow() {
        EventBus2.getInstance().unsubscribe(this);
        super.onDetachedFromWindow();
    }
}
