/*
 * A clickable FrameLayout that inflates its own layout and keeps its title, units and icon views
 * in public fields. When it is built from XML, it fills those views from the UnitView styleable
 * attributes. Every constructor goes through init, so the fields are set before any setUnits call.
 * The two setUnits overloads replace only the units text, by string or by string resource.
 */
package com.syraren.healbegobe.setup;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.design.R;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

public class UnitView extends FrameLayout {

    public TextView titleText;
    public TextView unitsText;
    public ImageView iconView;


    public void setUnits(String units) {
        this.unitsText.setText(units);
    }

    public void setUnits(int resId) {
        this.unitsText.setText(resId);
    }

    public UnitView(Context context) {
        super(context);
        init(context, null);
    }

    public UnitView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public UnitView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * Runs once per constructor. options is null only for the code-only constructor, and then the
     * views keep the text and image the inflated layout gives them.
     */
    void init(Context context, AttributeSet options) {
        setClickable(true);
        LayoutInflater.from(context).inflate(2130903211, this);
        titleText = (TextView) ButterKnife.findById(this, 2131624210);
        unitsText = (TextView) ButterKnife.findById(this, R.f.text);
        iconView = (ImageView) ButterKnife.findById(this, R.f.image);

        if (options != null) {
            // styleable indices: 0 - units text, 1 - title, 2 - image
            TypedArray a = context.obtainStyledAttributes(options, com.syraren.healbegobe.R.a.UnitView);
            int titleID = a.getResourceId(1, -1);
            // For each text, a non-null getString result is used as is. The resource-id path is a
            // fallback, taken only when getString returns null and the id is positive.
            String title = a.getString(1);

            if (titleID > 0 && title == null) {
                titleText.setText(context.getResources().getString(titleID));
            }
            if (title != null) {
                titleText.setText(title);
            }

            int unitsID = a.getResourceId(0, -1);
            String units = a.getString(0);
            if (unitsID > 0 && units == null) {
                unitsText.setText(context.getResources().getString(unitsID));
            }
            if (units != null) {
                unitsText.setText(units);
            }

            // With no image attribute, the icon falls back to the platform ic_delete drawable.
            iconView.setImageResource(a.getResourceId(2, android.R.drawable.ic_delete));
            // recycle hands the TypedArray back to the framework, so a must not be read after this
            // line.
            a.recycle();
        }
    }

}
