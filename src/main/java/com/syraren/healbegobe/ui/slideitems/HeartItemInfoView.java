/*
 * Shows the current heart rate with an icon scaled against the user's usual rate, plus the latest
 * blood pressure reading. bindValue is the single sink: refresh feeds it AppManager's heart rate
 * state on attach and on DaySyncEvent or StatsChangedEvent, and EventBus2 code 220 feeds it the
 * HeartRateEvent payload. Each bind also redraws the blood pressure range, so both parts update
 * together.
 */
package com.syraren.healbegobe.ui.slideitems;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.syraren.healbegobe.R;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Map;

import unnamed.AppContexts;
import unnamed.AppManager;
import unnamed.BloodPressureReading;
import unnamed.DaySyncEvent;
import unnamed.EventBus2;
import unnamed.HeartRateEvent;
import unnamed.StatsChangedEvent;

public class HeartItemInfoView extends BasePageView {
    int iconRes = 0;
    ImageView iconView;
    TextView bpmText;
    TextView rangeText;
    View rangeContainer;
    /**
     * Cached usual heart rate; -1 means not yet read, so the settings are consulted once per view
     * unless they also hold -1.
     */
    private int usualRate = -1;

    public HeartItemInfoView(Context context) {
        super(context);
        initViews(context);
    }

    public HeartItemInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public HeartItemInfoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    private void initViews(Context context) {
        inflate(context, R.layout.item_heart_info, this);
        bpmText = (TextView) findViewById(R.id.heart_bpm_text);
        rangeText = (TextView) findViewById(R.id.heart_range_text);
        iconView = (ImageView) findViewById(R.id.heart_icon);
        rangeContainer = findViewById(R.id.heart_range_header_container);
    }

    private int getRateUsual() {
        if (usualRate == -1) {
            usualRate = AppContexts.getUserSettings().usualHeartRate;
        }
        return usualRate;
    }

    /**
     * Thresholds are relative to the usual rate: with a usual rate of 70, 115 bpm gives heart5, 95
     * gives heart4, 75 gives heart3, and 70 or less gives heart2.
     */
    void setupIcon(int bpm) {
        int ru = getRateUsual();
        if (bpm > ru + 40)
            iconView.setImageResource(R.drawable.icon_heart5);
        else if (bpm > ru + 20)
            iconView.setImageResource(R.drawable.icon_heart4);
        else if (bpm > ru)
            iconView.setImageResource(R.drawable.icon_heart3);
        else
            iconView.setImageResource(R.drawable.icon_heart2);
    }

    private void bindValue(int bpm) {
        // Zero or negative rates show the no-data text, yet the icon is still computed, which puts
        // them in the lowest band whenever the usual rate is not negative.
        if (bpm <= 0)
            bpmText.setText(R.string.app_int_no_data_text);
        else
            bpmText.setText("" + bpm);
        setupIcon(bpm);
        updateRange();
    }

    @Override
    public void handleEvent(int eventCode, Object eventData, Map<String, Object> params) {
        // A payload other than HeartRateEvent throws ClassCastException here; unlike refresh, this
        // path catches nothing.
        bindValue(((HeartRateEvent) eventData).getHeartRate());
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        EventBus2.getInstance().register(220, this);
        refresh();
        EventBus.getDefault().register(this);
    }

    public void onEventMainThread(DaySyncEvent event) {
        refresh();
    }

    private void refresh() {
        try {
            bindValue(AppManager.getInstance().getHeartRateState().getHeartRate());
        } catch (Exception ignored) {
        }
    }

    public void onEventMainThread(StatsChangedEvent event) {
        refresh();
    }

    @Override
    protected void onDetachedFromWindow() {
        EventBus2.getInstance().unregister(this);
        EventBus.getDefault().unregister(this);
        super.onDetachedFromWindow();
    }

    private void updateRange() {
        // Only the last reading of day 0 is shown, as systolic/diastolic such as 120/80; without
        // readings the header container is hidden.
        ArrayList<BloodPressureReading> cp = AppContexts.getBloodPressure(0);
        if (cp == null || cp.size() == 0) {
            rangeText.setText("-/-");
            rangeContainer.setVisibility(View.GONE);
        } else {
            short max = cp.get(cp.size() - 1).systolic;
            short min = cp.get(cp.size() - 1).diastolic;
            rangeText.setText(max + "/" + min);
            rangeContainer.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return false;
    }
}
