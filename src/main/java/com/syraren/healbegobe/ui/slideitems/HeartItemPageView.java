/*
 * Compact heart page that shows a rate band icon and the beats-per-minute value. It binds once on
 * attach from AppManager's heart rate state, swallowing any exception. After that it binds each
 * HeartRateEvent that EventBus2 delivers under code 220, until detach.
 */
package com.syraren.healbegobe.ui.slideitems;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import com.syraren.healbegobe.R;

import java.util.Map;

import unnamed.AppManager;
import unnamed.EventBus2;
import unnamed.HeartRateEvent;

public class HeartItemPageView extends BasePageView {
    int iconRes = 0;
    ImageView iconView;
    private TextView bpmText;

    public HeartItemPageView(Context context) {
        super(context);
        initViews(context);
    }

    public HeartItemPageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HeartItemPageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    private void initViews(Context context) {
        inflate(context, R.layout.item_heart_page, this);
        iconView = (ImageView) findViewById(R.id.heart_page_icon);
        bpmText = (TextView) findViewById(R.id.heart_page_bpm_text);
    }

    private void bindValue(int bpm) {
        // The bands are fixed and not tied to the user's usual rate: 120 bpm shows high, 100
        // medium, 75 chill, and 60 or less, including a missing 0, the bad icon. The image is
        // reapplied only when the id changes.
        int lastRes = iconRes;
        if(bpm > 110) {
            iconRes = R.drawable.icon_heart_high_page;
        } else if(bpm > 90) {
            iconRes = R.drawable.icon_heart_medium_page;
        } else if(bpm > 60) {
            iconRes = R.drawable.icon_heart_chill_page;
        } else {
            iconRes = R.drawable.icon_heart_bad_page;
        }

        if(iconRes != lastRes){
            iconView.setImageResource(iconRes);
        }
        // Zero or negative values show the short no-data string instead of a number.
        if (bpm <= 0)
            bpmText.setText(R.string.app_int_no_data_short_text);
        else
            bpmText.setText("" + bpm);
    }

    @Override
    public void handleEvent(int eventCode, Object eventData, Map<String, Object> params) {
        // Casts without checking, so code 220 must carry a HeartRateEvent.
        bindValue(((HeartRateEvent) eventData).getHeartRate());
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        EventBus2.getInstance().register(220, this);
        try {
            bindValue(AppManager.getInstance().getHeartRateState().getHeartRate());
        }catch(Exception ignored) {}
    }

    @Override
    protected void onDetachedFromWindow() {
        EventBus2.getInstance().unregister(this);
        super.onDetachedFromWindow();
    }
}
