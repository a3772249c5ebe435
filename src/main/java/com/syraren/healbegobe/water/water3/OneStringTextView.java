/*
 * A TextView that resizes its font so the whole text fits across its width. Measuring, text
 * changes and width changes all call fitTextToWidth, which binary-searches a text size on a
 * separate copy of the paint and then applies the result in pixels.
 */
package com.syraren.healbegobe.water.water3;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

public class OneStringTextView extends TextView {

    /**
     * Copy of the view's paint used for trial sizes, so the real text size changes only once, at
     * the end of the search.
     */
    private Paint measurePaint;

    public OneStringTextView(Context context) {
        super(context);
        initPaint();
    }

    public OneStringTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    private void initPaint() {
        measurePaint = new Paint();
        measurePaint.set(getPaint());
    }

    /**
     * Resize the font so the specified text fits in the text box
     * assuming the text box is the specified width.
     */
    private void fitTextToWidth(String text, int availableWidth) {
        // A width of zero or less, as before the first layout, leaves the size unchanged.
        if(availableWidth>0){
            availableWidth = availableWidth - getPaddingLeft() - getPaddingRight();
            float maxPressed = 100;
            float minPressed = 2;
            float middle;
            measurePaint.set(getPaint());

            // Bisects between 2 and 100 px until the range is under half a pixel, keeping
            // minPressed as the largest size that fits; the first try is 51, then 26.5 if too wide
            // or 75.5 if it fits.
            while (maxPressed - minPressed > 0.5f) {
                middle = (maxPressed + minPressed)/2;
                measurePaint.setTextSize(middle);
                float width = measurePaint.measureText(text);

                if (width >= availableWidth) {
                    maxPressed = middle;
                } else {
                    minPressed = middle;
                }
            }

            setTextSize(TypedValue.COMPLEX_UNIT_PX, minPressed);
        }
    }

    /**
     * Fit the text to the measured width
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int parentWidth = MeasureSpec.getSize(widthMeasureSpec);
        int height = getMeasuredHeight();
        fitTextToWidth(getText().toString(), parentWidth);
        // Width is set to the full spec size, even under AT_MOST, while height keeps the value
        // from super.
        this.setMeasuredDimension(parentWidth, height);
    }

    /**
     * Fit the new text to the current width
     */
    @Override
    protected void onTextChanged( final CharSequence text, final int start, final int before, final int after) {
        int height = getWidth();
        fitTextToWidth(text.toString(), height);
    }

    /**
     * Refit the text when the width changes
     */

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Only a width change refits; a height-only change keeps the current size.
        if (w != oldw) {
            fitTextToWidth(getText().toString(), w);
        }
    }


}
