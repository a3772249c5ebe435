/*
 * Compact stress page that shows one of four icons. On attach and on each EventBus2 code 222
 * delivery, it reads AppContexts.getStressData, reduces the level to a step and passes the step to
 * bindValue. bindValue sets the image only when the chosen drawable changes.
 */
package com.syraren.healbegobe.ui.slideitems;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.syraren.healbegobe.R;

import java.util.Map;

import unnamed.EventBus2;
import unnamed.AppContexts;
import unnamed.StressData;

public class StressItemPageView extends BasePageView {
    int iconRes = 0;
    ImageView iconView;

    public StressItemPageView(Context context) {
        super(context);
        initViews(context);
    }

    public StressItemPageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StressItemPageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    private void initViews(Context context) {
        inflate(context, R.layout.item_stress_page, this);
        iconView = (ImageView) findViewById(R.id.stress_page_icon);
    }

    private void bindValue(int level) {
        // Returns early when the layout lacks the icon, leaving iconRes unchanged.
        if (iconView == null)
            return;
        int lastRes = iconRes;
        // Thresholds: above 75 up, above 50 horizontal, above 25 down, and anything else,
        // including -1, the low icon.
        if(level > 75) {
            iconRes = R.drawable.stress_icon_up_page;
        } else if(level > 50) {
            iconRes = R.drawable.stress_icon_hz_page;
        } else if(level > 25) {
            iconRes = R.drawable.stress_icon_down_page;
        } else {
            iconRes = R.drawable.stress_icon_low_page;
        }
        if(iconRes != lastRes){
            iconView.setImageResource(iconRes);
        }
    }

    @Override
    public void handleEvent(int eventCode, Object eventData, Map<String, Object> params) {
        StressData pd = AppContexts.getStressData();
        // The step is the level divided by 20 with integer division, plus 1; a level of 45 gives 2
        // + 1 = 3, and null data or a level of 0 or less gives -1. The event payload is ignored.
        bindValue(pd != null && pd.getLevel() > 0 ? (pd.getLevel() / 20) + 1 : -1);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        EventBus2.getInstance().register(222, this);
        StressData pd = AppContexts.getStressData();
        bindValue(pd != null && pd.getLevel() > 0 ? (pd.getLevel() / 20) + 1 : -1);
    }

    @Override
    protected void onDetachedFromWindow() {
        EventBus2.getInstance().unregister(this);
        super.onDetachedFromWindow();
    }
}
