/*
 * Draws the vertical value scale beside one graph page in one of three styles. The REM scale is
 * used when the remOnly style attribute is set, a max/min bracket when the adapter is a
 * HeartGraphAdapter, and right-aligned max, min and zero labels otherwise. Label texts come from
 * the GraphDataAdapter for the page set by setPage, and onMeasure sizes the width to the widest
 * label. While attached, the view listens on the default EventBus and re-measures when a PageEvent
 * for its own page arrives, so the width follows label texts that change later.
 */
package com.syraren.healbegobe.ui.graph.plot_widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.syraren.healbegobe.R;
import com.syraren.healbegobe.ui.graph.plot_widgets.plots.StandartPlotView;

import de.greenrobot.event.EventBus;

import timber.log.Timber;

import unnamed.GraphDataAdapter;
import unnamed.HeartGraphAdapter;
import unnamed.PageEvent;
import unnamed.ar;

public class GraphScaleView extends View {

	private Paint textPaint;
	private Paint fillPaint;
	private Paint labelPaint;

	/** The adapter that will compute data for the scale. */
	private GraphDataAdapter adapter;
	/** The page for which we are to draw the scale. */
	private int page;
	/**
	 * Read from the GraphScaleView style attribute at index 0 and defaults to false; only the two
	 * attribute-taking constructors set it.
	 */
	private boolean remOnly;
	private boolean hasLabels;
	private int color;
	private Rect textBounds = new Rect();
	
	/**
	 * Construct a new GraphScaleView with the given context.
	 * 
	 * @param context
	 *            The Context the view is running in, through which it can
	 *            access the current theme, resources, etc.
	 */
	public GraphScaleView(Context context) {
		super(context);

		init();
	}

	/**
	 * Construct a new GraphScaleView with the given context and attributes.
	 * 
	 * @param context
	 *            The Context the view is running in, through which it can
	 *            access the current theme, resources, etc.
	 * @param attrs
	 *            The attributes of the XML tag that is inflating the view.
	 */
	public GraphScaleView(Context context, AttributeSet attrs) {
		super(context, attrs);

		// Attributes are loaded before init so that the paints built there pick up the loaded
		// typeface and remOnly is already known.
		loadAttributes(context, attrs);
		loadStyleAttributes(context, attrs);
		
		init();
	}

	/**
	 * Construct a new GraphScaleView with the given context and attributes.
	 * 
	 * @param context
	 *            The Context the view is running in, through which it can
	 *            access the current theme, resources, etc.
	 * @param attrs
	 *            The attributes of the XML tag that is inflating the view.
	 * @param defStyle
	 *            The default style to apply to this view. If 0, no style will
	 *            be applied (beyond what is included in the theme). This may
	 *            either be an attribute resource, whose value will be retrieved
	 *            from the current theme, or an explicit style resource.
	 */
	public GraphScaleView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		loadAttributes(context, attrs);
		loadStyleAttributes(context, attrs);
		
		init();
	}

	/**
	 * These are static, so every GraphScaleView shares the typeface, its asset name and the
	 * density; density is read by the first init and reused after that.
	 */
	private static Typeface typeface;
	private static String fontName;
	private static float density;

	/**
	 * Initialise the view.
	 */
	private void init() {
		if (density == 0) {
			density = getResources().getDisplayMetrics().density;
		}
		
		textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setColor(Color.WHITE);
		textPaint.setTypeface(typeface);
		textPaint.setTextSize(getResources().getDimensionPixelSize(R.dimen.label_text_size));

		// The stroke width matters because textPaint also draws the scale lines and circles,
		// giving them a width of one density pixel.
		textPaint.setStrokeWidth(density);

        color = ar.getColor(getContext(), R.color.duple20);
		fillPaint = new Paint();
		fillPaint.setStyle(Paint.Style.FILL);
		fillPaint.setColor(color);
		
		labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		labelPaint.setColor(Color.WHITE);
		labelPaint.setTypeface(typeface);
		labelPaint.setTextSize(getResources().getDimensionPixelSize(R.dimen.label_text_size));
		// Alpha 150 of 255 dims the small "max" and "min" captions under the white values in the
		// heart scale.
		labelPaint.setAlpha(150);

		if (!remOnly) {

		}
	}

	public void setPlotView(StandartPlotView plotView) {
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();

		EventBus.getDefault().register(this);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();

		EventBus.getDefault().unregister(this);
	}

	/**
	 * EventBus delivers this on the main thread because of the onEventMainThread name. measure(0,
	 * 0) passes unspecified specs so onMeasure recomputes the label width, and requestLayout makes
	 * the parent apply the new size.
	 */
	public void onEventMainThread(PageEvent event) {
		if (event.getPage() == page) {
			measure(0, 0);
			requestLayout();
		}
	}

	@Override
	protected void onLayout (boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);

		if (hasLabels && !remOnly) {

		}
	}

	public void setAdapter(GraphDataAdapter adapter) {
		this.adapter = adapter;
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Height always comes from axis_height, the same dimension GraphAxisView2 uses by default;
		// only the width depends on content.
		int height = (int) getResources().getDimension(R.dimen.axis_height);
		int width = (int) getResources().getDimension(R.dimen.min_scale_width);

        int widthMode = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getSize(heightMeasureSpec);


		//Get the width needed to draw the labels
		int wantedWidth = (int) density;
		// Width grows from one density pixel to the widest of the max text, the min text and the
		// word "max". For example, at density 2 with widths 30, 20 and 25 it becomes 30, a heart
		// adapter adds 12 for 42, and the 4dp padding brings it to 50.
		if (!remOnly) {
		    if (adapter != null && adapter.getMaxText(page) != null
		            && adapter.getMaxText(page).length() >= 1) {
	            textPaint.getTextBounds(adapter.getMaxText(page), 0, adapter.getMaxText(page).length(), textBounds);
	            if (textBounds.width() > wantedWidth)
	        	    wantedWidth = textBounds.width();
	            hasLabels = true;
		    }
		    
		    if (adapter != null && adapter.getMinText(page) != null
		            && adapter.getMinText(page).length() >= 1) {
	            textPaint.getTextBounds(adapter.getMinText(page), 0, adapter.getMinText(page).length(), textBounds);
	            if (textBounds.width() > wantedWidth)
	        	    wantedWidth = textBounds.width();
	            hasLabels = true;
		    }

		    if (adapter != null) {
			    textPaint.getTextBounds("max", 0, 3, textBounds);
	            if (textBounds.width() > wantedWidth)
	        	    wantedWidth = textBounds.width();
	            hasLabels = true;
		    }

            if (adapter instanceof HeartGraphAdapter) {
                wantedWidth += density * 6;
            }
		} else {
		    textPaint.getTextBounds("REM", 0, 3, textBounds);
		    if (textBounds.width() > wantedWidth)
			    wantedWidth = textBounds.width();
		}

		//Add the two padding values of 2dp
		wantedWidth += 4 * density;
		width = wantedWidth;
		
		// These fallbacks apply only if the computed width is exactly 0 or -1; widthMode holds the
		// spec's size.
		if (width == 0) {
			width = (int) getResources().getDimension(R.dimen.min_scale_width);
		} else if (width == -1) {
            width = widthMode;
        }
		
		this.setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		// Nothing is drawn until setAdapter supplies an adapter, even for the REM scale, which
		// uses no adapter data.
		if (adapter == null) {
			return;
		}

		if (remOnly) {
			drawRemScale(canvas);
		} else {
		    if (adapter instanceof HeartGraphAdapter) {
                drawHeartScale(canvas);
            } else {
                canvas.drawLine(0, 0, 0, getHeight(), textPaint);
                drawNormalScale(canvas);
            }



		}
	}

	private void drawRemScale(Canvas canvas) {
		int width = getWidth();
		int height = getHeight();
		
		textPaint.setTypeface(typeface);
		
		for (int i = 0; i < 4; i++) {
			// Baselines step by a sixth of the height, starting two sixths down. With height 600,
			// REM, 1, 2 and 3 sit at 200, 300, 400 and 500. Each label has a centred tick above
			// it, running from one sixth above its baseline plus 4dp down to 4dp above the text.
			int y = i * height / 6 + height / 6 * 2;
			
			String text = "" + i;
			if (i == 0) {
				text = "REM";
			}
			
			textPaint.getTextBounds(text, 0, text.length(), textBounds);
			
			canvas.drawLine((getWidth() / 2) + (density * .5f), i * height / 6 + height / 6 + density * 4, 
					(getWidth() / 2) + (density * .5f), y - textBounds.height() - density * 4, 
					textPaint);
			
			canvas.drawText(text, (width - textBounds.width()) / 2, y, textPaint);
		}
	}

	private void drawHeartScale(Canvas canvas) {

		String max = adapter.getMaxText(page);
		String min = adapter.getMinText(page);

		if (max == null) max = "";
		if (min == null) min = "";

		String textMax = !TextUtils.isEmpty(max) ? max : "";

		String textMin = !TextUtils.isEmpty(min) ? min : "";

		// The label height is measured from the max text, else the min text, else "+00", so the
		// spacing stays defined when both texts are empty.
		String labelHeightString = !TextUtils.isEmpty(textMax) ? textMax : textMin;
		labelHeightString = !TextUtils.isEmpty(labelHeightString)
			? labelHeightString : "+00";
		textPaint.getTextBounds(labelHeightString ,0, labelHeightString.length(),
			textBounds);

		int labelsHeight = textBounds.height();

		Timber.d("textHeight: " + labelsHeight);

		int padding = (int) (((HeartGraphAdapter) adapter).getTopPadding() + 4*density);

		int absHeight = ((HeartGraphAdapter) adapter).getAbsHeight();

		// Both texts must be empty or integers, because parseInt throws otherwise; scaleMax takes
		// the min text and scaleHeight takes the max text.
		int scaleMax = textMin.isEmpty() ? 0 : Integer.parseInt(textMin);
		int scaleHeight = textMax.isEmpty() ? 0 : Integer.parseInt(textMax);

		float bottomScaleYOffset = 0;
		if (scaleHeight != 0) {
			// The min value's share of the max, scaled to absHeight, gives its offset up from the
			// bottom; for example, min 60, max 120 and absHeight 200 give 100.
			bottomScaleYOffset = ((float) scaleMax * absHeight / scaleHeight);
		}

        Log.d("HEART_SCALE", "max = " + scaleHeight);
        Log.d("HEART_SCALE", "min = " + scaleMax);
        Log.d("HEART_SCALE", "minY = " + bottomScaleYOffset);
        Log.d("HEART_SCALE", "topPaddig = " + padding);
        Log.d("HEART_SCALE", "absHeight = " + absHeight);

		canvas.drawLine(2 * density, 0, 2 * density, getHeight(), textPaint);

        // When either value is empty or zero, only the left line is drawn; the fill, labels and
        // markers need both values.
        if (scaleHeight==0 || scaleMax==0)
        {
            return;
        }

		canvas.drawRect(density * 2, 0, getWidth(), getHeight(), fillPaint);

		// Continuing the example with padding 18 (topPadding 10 plus 4dp at density 2),
		// bottomScaleY is 18 + 200 - 100 = 118. With labels 20 high, minLabelY is max(66, 118) =
		// 118. A min of 110 would put bottomScaleY near 35 but clamp the label to 66.
		float bottomScaleY = (float) padding + absHeight - bottomScaleYOffset;

		// Keep the min label below the max label; the circle stays at the actual position
		float minLabelY = Math.max(padding + labelsHeight * 2 + 4*density, bottomScaleY);

		canvas.drawText(textMax,6*density , padding, textPaint);

        canvas.drawText(textMin, 6 * density, minLabelY, textPaint);

		canvas.drawText("max", 6*density, padding + labelsHeight, labelPaint);
		canvas.drawText("min", 6*density, minLabelY + labelsHeight, labelPaint);

		// The circles mark the max and min positions on the left line, raised half a label height
		// to sit level with the text.
		canvas.drawCircle(2 * density, padding - labelsHeight / 2, 2
										* density, textPaint);

		canvas.drawCircle(2 * density, bottomScaleY - labelsHeight / 2, 2
										* density, textPaint);
	}
	
	private void drawNormalScale(Canvas canvas) {
		int width = getWidth();
		int height = getHeight();
		String max = adapter.getMaxText(page);
		if (max == null) { max = ""; }

		String min = adapter.getMinText(page);
		if (min == null) { min = ""; }

        String maxTest = !TextUtils.isEmpty(max) ? max : "";
        String minTest = !TextUtils.isEmpty(min) ? min : "";

        String labelHeightString = !TextUtils.isEmpty(maxTest) ? maxTest : minTest;
        labelHeightString = !TextUtils.isEmpty(labelHeightString)
                                ? labelHeightString : "+00";
        textPaint.getTextBounds(labelHeightString ,0, labelHeightString.length(),
                                    textBounds);

		// Both values are right-aligned by their measured widths. Max sits two label heights plus
		// the adapter's text offset below the top, and min sits one label height above the bottom.
		float maxWidth = textPaint.measureText(max);
		float minWidth = textPaint.measureText(min);
        int labelsHeight = textBounds.height();

        Timber.d("textHeight: " + labelsHeight);

        canvas.drawText(max, width - maxWidth, labelsHeight * 2  + adapter.getTextOffset(), textPaint);
        canvas.drawText(min, width - minWidth, height - labelsHeight, textPaint);

        // A "0" label is drawn 4dp above the y from adapter.getYOffset for this view's height,
        // except when that y equals the full height.
        int pinkLine = adapter.getYOffset(getHeight());
        if (pinkLine != getHeight()) {
            canvas.drawText("0", width - labelsHeight, pinkLine - 4 * density
                                                            + adapter.getTextOffset(), textPaint);
        }
    }
    
    public void setPage(int page) {
        this.page = page;
    }

    /**
     * Attributes
     */

    private void loadAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CustomTextView);
        loadFont(context, a.getString(0));
        a.recycle();
    }

    private void loadStyleAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.GraphScaleView);
        remOnly = a.getBoolean(0, false);
        a.recycle();
    }

    /**
     * Font setting.
     */

    public boolean loadFont(Context context, String fontName) {
        boolean result = false;

        try {
            // Loads into the static typeface shared by all instances and records its name; if
            // loading throws, the method returns false and the previous typeface stays.
            if (typeface == null || GraphScaleView.fontName != fontName) {
                typeface = Typeface.createFromAsset(context.getAssets(), fontName);
                GraphScaleView.fontName = fontName;
            }
            result = true;
        } catch (Exception e) {
            // Not result. Just ignore.
        }

        return result;
    }

}
