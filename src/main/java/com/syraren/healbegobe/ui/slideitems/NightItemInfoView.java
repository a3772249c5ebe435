/*
 * Shows the quality of the most recent sleep record as a percentage with a matching icon, and
 * shows a label while SleepUtils reports sleep in progress. refresh does all the work, using the
 * Context kept by the base class. It runs on attach, on EventBus2 code 221 through handleEvent,
 * and on each NightDataEvent from greenrobot EventBus on the main thread.
 */
package com.syraren.healbegobe.ui.slideitems;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.TextView;

import com.syraren.healbegobe.R;

import de.greenrobot.event.EventBus;

import java.util.Locale;
import java.util.Map;

import unnamed.ActualDataRecord;
import unnamed.EventBus2;
import unnamed.NightDataEvent;
import unnamed.SleepUtils;

public class NightItemInfoView extends BasePageView {
    int iconRes = 0;
    ImageView iconView;
    TextView percentText;
    TextView sleepLabel;

    public NightItemInfoView(Context context) {
        super(context);
        initViews(context);
    }

    public NightItemInfoView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initViews(context);
    }

    public NightItemInfoView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        initViews(context);
    }

    private void initViews(Context context) {
        inflate(context, R.layout.item_night_info, this);

        iconView = (ImageView) findViewById(R.id.night_icon);
        percentText = (TextView) findViewById(R.id.night_percent_text);
        sleepLabel = (TextView) findViewById(R.id.night_sleep_label);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Refreshing before registering fills the views without waiting for a first event.
        refresh();
        EventBus2.getInstance().register(221, this);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        EventBus2.getInstance().unregister(this);
        EventBus.getDefault().unregister(this);
        super.onDetachedFromWindow();
    }

    public void onEventMainThread(NightDataEvent event) {
        refresh();
    }

    @Override
    public void handleEvent(int eventCode, Object eventData, Map<String, Object> params) {
        // Exceptions are swallowed only on this path; the NightDataEvent path calls refresh
        // directly.
        try {
            refresh();
        } catch (Exception ignored) {
        }
    }

    private void refresh() {
        ActualDataRecord adr = SleepUtils.getLastSleep(context);
        // Runs before the null check, so the sleeping label stays current even without a record.
        updateSleepVisibility();
        if (adr == null) {
            percentText.setText(R.string.app_int_no_data_text);
            return;
        }
        short perc = adr.getQuality();
        // A quality of 0 counts as no data and leaves the icon unchanged.
        if (perc == 0) {
            percentText.setText(R.string.app_int_no_data_text);
        } else {
            percentText.setText(String.format(Locale.getDefault(), "%d%%", (int) perc));
            int lastRes = iconRes;
            // Bands: 35 gives icon_sleep3, 50 icon_sleep2, 70 icon_sleep1, and 80 or more
            // icon_sleep, while the text reads for example 85%.
            if (perc < 40)
                iconRes = R.drawable.icon_sleep3;
            else if (perc < 60)
                iconRes = R.drawable.icon_sleep2;
            else if (perc < 80)
                iconRes = R.drawable.icon_sleep1;
            else
                iconRes = R.drawable.icon_sleep;
            if (iconRes != lastRes) {
                iconView.setImageResource(iconRes);
            }
        }
    }

    private void updateSleepVisibility()
    {
        boolean sleep = SleepUtils.isSleeping(context);
        sleepLabel.setVisibility(sleep ? VISIBLE : GONE);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return false;
    }
}
