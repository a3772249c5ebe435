/*
 * Labelled progress area built from an inflated layout. During XML construction it reads a label
 * color, optional initial text and a font asset name from styleable attributes and applies them to
 * the progress_text view. setText changes the label afterwards.
 */
package com.syraren.healbegobe.ui.widgets;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syraren.healbegobe.R;

public class ProgressView extends LinearLayout {

    int textColor;
    String text;

    public ProgressView(Context context) {
        super(context);
    }

    public ProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public ProgressView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        inflate(context, R.layout.view_progress, this);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ProgressView);
        // Index 0 sets the label color, defaulting to colorSecondary.
        textColor = a.getColor(0,
                getResources().getColor(R.color.colorSecondary));

        CharSequence text = a.getText(1);
        // An unset text attribute leaves this.text null, and setText then skips the view.
        if (text!=null)
            this.text = text.toString();

        TextView tv = (TextView) findViewById(R.id.progress_text);
        tv.setTextColor(textColor);
        setText(this.text);

        String fontName = a.getString(2);
        // Index 2 names a font file in assets; without it a default asset name is used.
        if (fontName ==null)
            fontName = "roboto_condensed_bold.ttf";
        AssetManager assetsManager = context.getAssets();
        if (assetsManager == null)
            Log.e("ProgressView", "Can't get assets manager");

        Typeface tf = null;
        try {
            // A font that fails to load is only logged, and the label then receives a null
            // typeface.
            tf = Typeface.createFromAsset(assetsManager, fontName);
        } catch (Exception e) {
            Log.e("ProgressView", "Could not get typeface: "+e.getMessage());
        }
        tv.setTypeface(tf);

        a.recycle();
    }

    /**
     * The field always takes the argument, but a null leaves the displayed text unchanged.
     */
    public void setText(String text) {
        this.text = text;

        if (text!=null) {
            TextView tv = (TextView) findViewById(R.id.progress_text);
            tv.setText(text);
        }
    }
}
