/*
 * Shows today's energy and target values, their difference, the water amount, the remaining value
 * and a status icon, all taken from AppContexts.getDayData(0). Data reaches bindData by three
 * paths: refresh on attach, EventBus2 codes 221 and 500 through handleEvent, and DaySyncEvent or
 * StatsChangedEvent from greenrobot EventBus on the main thread. Every path rereads day 0 and
 * ignores any event payload. Registrations made on attach are undone on detach, so neither bus
 * reaches a detached view.
 */
package com.syraren.healbegobe.ui.slideitems;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.TextView;

import com.syraren.healbegobe.R;

import de.greenrobot.event.EventBus;

import java.util.Map;

import unnamed.DayData;
import unnamed.DayMeasurement;
import unnamed.AppContexts;
import unnamed.AppManager;
import unnamed.DaySyncEvent;
import unnamed.EventBus2;
import unnamed.HydrationSettingsManager;
import unnamed.StatsChangedEvent;
import unnamed.UnitsSettings;

public class EnergyItemInfoView extends BasePageView {
    /**
     * Drawable id last chosen for the status icon; starting at 0 makes the first comparison in
     * bindData differ from any real id.
     */
    int iconRes = 0;
    ImageView statusIcon;
    TextView differenceText, energyText, targetText;
    TextView remainingText;
    TextView unitText;

    public EnergyItemInfoView(Context context) {
        super(context);
        initViews(context);
    }

    public EnergyItemInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public EnergyItemInfoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    private void initViews(Context context) {
        inflate(context, R.layout.item_energy_info, this);
        differenceText = (TextView) findViewById(R.id.energy_difference_text);
        energyText = (TextView) findViewById(R.id.energy_text);
        targetText = (TextView) findViewById(R.id.energy_target_text);
        unitText = (TextView) findViewById(R.id.energy_unit_text);
        remainingText = (TextView) findViewById(R.id.energy_remaining_text);
        statusIcon = (ImageView) findViewById(R.id.energy_icon);
    }

    /**
     * Returning false leaves touches unconsumed, so they go back to the parent even though the
     * base class made this view clickable.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return false;
    }

    private void bindData(DayData data) {
        if (data == null) {
            return;
        }

        DayMeasurement m = data.getMeasurement();
        if (AppManager.getInstance().hasData()) {
            // The int cast drops any fraction toward zero, so a difference of -199.4 is shown as
            // -199.
            differenceText.setText(String.valueOf((int) (m.energy - m.target)));
        } else {
            differenceText.setText(R.string.app_int_no_data_text);
        }
        energyText.setText("" + (int) m.energy);
        targetText.setText("" + (int) m.target);

        double w = HydrationSettingsManager.getInstance().convert(m.water);
        String units = getResources().getStringArray(R.array.waterUnits)[UnitsSettings.getInstance().getWaterUnitIndex()];
        // %.1f formats with the default locale, so the separator may be a comma; a converted value
        // of 1.25 prints as 1.3, followed by the unit name chosen by the settings index.
        unitText.setText(String.format("%.1f", w) + " " + units);

        remainingText.setText("" + m.remaining);

        // Without data only iconRes changes; the image is set only in the data branch, and only
        // when the chosen id differs from the previous one.
        int lastRes = iconRes;
        if (!AppManager.getInstance().hasData()) {
            iconRes = R.drawable.energy_icon_down;
        } else {
            float perc = m.energy / m.target * 100f;
            if (perc > 100f) {
                iconRes = R.drawable.energy_icon_straight;
            } else if (perc > 75f) {
                iconRes = R.drawable.energy_icon_up;
            } else {
                iconRes = R.drawable.energy_icon_down;
            }
            if (iconRes != lastRes) {
                statusIcon.setImageResource(iconRes);
            }
        }
    }

    @Override
    public void handleEvent(int eventCode, Object eventData, Map<String, Object> params) {
        // The code and payload are ignored, and unlike refresh this path lets exceptions reach the
        // caller.
        bindData(AppContexts.getDayData(0));
    }

    protected void refresh() {
        try {
            bindData(AppContexts.getDayData(0));
        } catch (Exception ignored) {
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        EventBus2.getInstance().register(221, this);
        EventBus2.getInstance().register(500, this);
        refresh();
        EventBus.getDefault().register(this);
    }

    public void onEventMainThread(DaySyncEvent event) {
        refresh();
    }

    public void onEventMainThread(StatsChangedEvent statsChangedEvent) {
        refresh();
    }

    @Override
    protected void onDetachedFromWindow() {
        EventBus2.getInstance().unregister(this);
        EventBus.getDefault().unregister(this);
        super.onDetachedFromWindow();
    }
}
