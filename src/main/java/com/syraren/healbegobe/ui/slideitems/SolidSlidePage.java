/*
 * A plain slide page that only fills itself with the given color.
 */
package com.syraren.healbegobe.ui.slideitems;

import android.content.Context;

public class SolidSlidePage extends BasePageView {
    public SolidSlidePage(Context context, int color) {
        super(context);
        setBackgroundColor(color);
    }
}
