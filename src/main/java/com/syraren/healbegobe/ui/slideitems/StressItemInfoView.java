/*
 * Shows the current stress level as an icon and a text, and swaps the icon for an animated
 * CalculatingDrawable while the level is 0. refresh passes AppContexts.getStressData to bindData
 * on attach, on EventBus2 codes 222 and 500 through handleEvent, and on DaySyncEvent or
 * StatsChangedEvent from greenrobot EventBus. All registrations are dropped on detach, and every
 * refresh path swallows exceptions.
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

import java.util.Map;

import unnamed.CalculatingDrawable;
import unnamed.StressTexts;
import unnamed.AppContexts;
import unnamed.DaySyncEvent;
import unnamed.EventBus2;
import unnamed.StatsChangedEvent;
import unnamed.StressData;

public class StressItemInfoView extends BasePageView {
    int iconRes = 0;
    ImageView iconView;
    private ImageView stressIcon;
    TextView levelText;
    private CalculatingDrawable stressDrawable;

    public StressItemInfoView(Context context) {
        super(context);
        initViews(context);
    }

    public StressItemInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public StressItemInfoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    private void initViews(Context context) {
        inflate(context, R.layout.item_stress_info, this);
        iconView = (ImageView) findViewById(R.id.stress_icon);
        levelText = (TextView) findViewById(R.id.stress_level_text);
        stressIcon = (ImageView) findViewById(R.id.stress_icon_calculating);
        // One white drawable is built per view and reused; bindData starts and stops its animation
        // instead of creating a new one.
        stressDrawable = new CalculatingDrawable(Color.WHITE);
        stressIcon.setImageDrawable(stressDrawable);
    }

    private void bindData(StressData data) {
        // Null data, a negative level or an empty result leave every view untouched.
        if (data == null || data.getLevel() < 0 || data.isEmpty())
            return;

        int level = data.getLevel();
        if (iconView != null) {
            // Above 80 shows icon_stress_5, exactly 60 icon_stress_4, exactly 40 icon_stress_3,
            // and any other value, such as 70 or 0, icon_stress_2.
            if (level > 80) {
                iconView.setImageResource(R.drawable.icon_stress_5);
            } else if (level == 60) {
                iconView.setImageResource(R.drawable.icon_stress_4);
            } else if (level == 40) {
                iconView.setImageResource(R.drawable.icon_stress_3);
            } else {
                iconView.setImageResource(R.drawable.icon_stress_2);
            }
        } else {
            iconView.setImageResource(R.drawable.icon_stress_2);
        }

        // a zero level means the value is still being calculated
        if (level == 0 && !data.isEmpty()) {
            stressIcon.setVisibility(View.VISIBLE);
            iconView.setVisibility(View.INVISIBLE);
            stressDrawable.start();
        } else {
            iconView.setVisibility(View.VISIBLE);
            stressIcon.setVisibility(View.INVISIBLE);
            stressDrawable.stop();
        }
        // The text comes from StressTexts, using the Context kept by the base class.
        levelText.setText(StressTexts.getLevelText(level, context));
    }

    @Override
    public void handleEvent(int eventCode, Object eventData, Map<String, Object> params) {
        refresh();
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        EventBus2.getInstance().register(222, this);
        EventBus2.getInstance().register(500, this);
        refresh();
        EventBus.getDefault().register(this);
    }

    public void onEventMainThread(DaySyncEvent event) {
        refresh();
    }

    private void refresh() {
        try {
            bindData(AppContexts.getStressData());
        } catch (Exception ignored) {
        }
    }

    public void onEventMainThread(StatsChangedEvent statsChangedEvent) {
        refresh();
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
