/*
 * Compact sleep page showing only an icon for the quality of the last sleep record. refresh reads
 * SleepUtils.getLastSleep with the base class Context. It runs on attach, on EventBus2 code 221
 * and on every NightDataEvent from greenrobot EventBus, and both registrations end on detach.
 */
package com.syraren.healbegobe.ui.slideitems;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.syraren.healbegobe.R;

import de.greenrobot.event.EventBus;

import java.util.Map;

import unnamed.ActualDataRecord;
import unnamed.EventBus2;
import unnamed.NightDataEvent;
import unnamed.SleepUtils;

public class NightItemPageView extends BasePageView {
    /**
     * Last applied drawable id, compared so that the image is set only on a change.
     */
    int iconRes = 0;
    ImageView iconView;

    public NightItemPageView(Context context) {
        super(context);
        initViews(context);
    }

    public NightItemPageView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public NightItemPageView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        initViews(context);
    }

    private void initViews(Context context) {
        inflate(context, R.layout.item_night_page, this);
        iconView = (ImageView) findViewById(R.id.night_page_icon);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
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
        refresh();
    }

    private void refresh() {
        // With no record, the icon keeps whatever it showed before.
        ActualDataRecord adr = SleepUtils.getLastSleep(context);
        if (adr != null) {
            // Quality 0 is not treated as missing here: it falls under 40 and shows
            // night_page_icon_3. Quality 50 gives icon_2, 70 gives icon_1, and 80 or more gives
            // the plain icon.
            short perc = adr.getQuality();
            int lastRes = iconRes;
            if (perc < 40)
                iconRes = R.drawable.night_page_icon_3;
            else if (perc < 60)
                iconRes = R.drawable.night_page_icon_2;
            else if (perc < 80)
                iconRes = R.drawable.night_page_icon_1;
            else
                iconRes = R.drawable.night_page_icon;
            if (iconRes != lastRes) {
                iconView.setImageResource(iconRes);
            }
        }
    }
}
