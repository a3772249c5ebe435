/*
 * TextView whose typeface is loaded from an asset file named by the first attribute of the
 * CustomTextView styleable, falling back to roboto_condensed_bold.ttf. Inflating from XML runs
 * initAttributes, which hands the name to setCustomFont. Code can call setCustomFont later to
 * switch fonts.
 */
package com.syraren.healbegobe.ui.widgets;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.TextView;

import com.syraren.healbegobe.R;

public class CustomTextView extends TextView {

    /**
     * Created from code without attributes, so the default typeface stays until setCustomFont is
     * called.
     */
    public CustomTextView(Context context) {
        super(context);
    }

    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public CustomTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CustomTextView);
        String font = a.getString(0);
        this.setCustomFont(context, font);

        // The TypedArray must be recycled once its value has been read.
        a.recycle();
    }

    /**
     * Returns true once the asset font is applied. It returns false if loading throws, and the
     * text then keeps its previous typeface. Font padding is disabled either way.
     */
    public boolean setCustomFont(Context context, String asset) {
        setIncludeFontPadding(false);

        if (context == null) {
            Log.e("CustomTextView", "No context getted");
        }

        if (asset == null) {
            asset = "roboto_condensed_bold.ttf";
        }

        Typeface tf = null;
        AssetManager am = context.getAssets();
        if (am == null) {
            Log.e("CustomTextView", "Can't get assets manager");
        }
        try {
            tf = Typeface.createFromAsset(am, asset);
        } catch (Exception e) {
            Log.e("CustomTextView", "Could not get typeface: " + e.getMessage());
            return false;
        }
        setTypeface(tf);
        return true;
    }
}
