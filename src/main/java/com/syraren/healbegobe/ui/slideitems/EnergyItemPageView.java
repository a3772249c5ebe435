/*
 * Compact energy page showing a trend icon and the energy-minus-target difference. It binds once
 * on attach from AppManager's energy state and then from the EnergyDataEvent payload on each
 * EventBus2 code 221 delivery. Its other registration, Integer.MAX_VALUE, reaches handleEvent but
 * is ignored there. Both registrations are removed on detach.
 */
package com.syraren.healbegobe.ui.slideitems;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import com.syraren.healbegobe.R;

import java.util.Map;

import unnamed.AppManager;
import unnamed.DayData;
import unnamed.DayMeasurement;
import unnamed.EnergyDataEvent;
import unnamed.EventBus2;

public class EnergyItemPageView extends BasePageView {
    /**
     * Last applied drawable id; starting at 0 makes the first bind always set the image.
     */
    int iconRes = 0;

    ImageView iconView;
    TextView valueText;
    Context context2;

    public EnergyItemPageView(Context context) {
        super(context);
        initViews(context);
    }

    public EnergyItemPageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EnergyItemPageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    private void initViews(Context context) {
        context2 = context;
        inflate(context, R.layout.item_energy_page, this);
        iconView = (ImageView) findViewById(R.id.energy_page_icon);
        valueText = (TextView) findViewById(R.id.energy_page_text);
    }

    private void bindData(DayData data) {
        // A null day clears the text but leaves the icon as it was.
        if (data == null) {
            valueText.setText("");
            return;
        }
        DayMeasurement m = data.getMeasurement();
        // Both the icon and the text are skipped when the icon view is missing from the layout.
        if (iconView != null) {
            // Above 100 percent of target picks the up icon, above 75 the horizontal one, and
            // anything else the down icon; the image is set only when the id changes.
            float perc = m.energy / m.target * 100f;
            int lastRes = iconRes;
            if(perc > 100f){
                iconRes = R.drawable.energy_page_icon_up;
            } else if(perc > 75f) {
                iconRes = R.drawable.energy_page_icon_hz;
            } else {
                iconRes = R.drawable.energy_page_icon_down;
            }
            if(iconRes != lastRes){
                iconView.setImageResource(iconRes);
            }
            valueText.setText("" + (int)(m.energy - m.target));
        }
    }

    @Override
    public void handleEvent(int eventCode, Object eventData, Map<String, Object> params) {
        if (eventCode == 221) {
            // The payload must be an EnergyDataEvent; any other object on code 221 throws
            // ClassCastException to the caller.
            bindData(((EnergyDataEvent) eventData).getDayData());
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        EventBus2.getInstance().register(221, this);
        EventBus2.getInstance().register(Integer.MAX_VALUE, this);
        try {
            bindData(AppManager.getInstance().getEnergyState().getDayData());
        } catch (Exception ignored) {
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        EventBus2.getInstance().unregister(this);
        super.onDetachedFromWindow();
    }
}
