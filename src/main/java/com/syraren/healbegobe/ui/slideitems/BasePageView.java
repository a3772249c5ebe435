/*
 * Shared base for the slide page views: it keeps the construction Context in a field that
 * subclasses read, marks itself clickable in every constructor, and implements EventListener with
 * an empty handleEvent that subclasses override to react to the codes they register for.
 */
package com.syraren.healbegobe.ui.slideitems;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import java.util.Map;

import unnamed.EventListener;

public class BasePageView extends RelativeLayout implements EventListener {
    Context context;

    public BasePageView(Context context) {
        super(context);
        this.context = context;
        this.setClickable(true);
    }

    public BasePageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.setClickable(true);
    }

    public BasePageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        this.setClickable(true);
    }

    @Override
    public void handleEvent(int eventCode, Object event, Map<String, Object> params) {
    }
}
