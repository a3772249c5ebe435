package com.syraren.healbegobe.ui.graph.plot_widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import com.syraren.healbegobe.R;
import com.syraren.healbegobe.system.App;

import java.util.ArrayList;

import unnamed.GraphDataAdapter;
import unnamed.ar;

/**
 * Draws the axis line, tick labels and vertical grid lines from the first adapter in the list.
 * Nothing is drawn while the list is empty.
 */
public class GraphAxisView2 extends View {


	private Rect textBounds = new Rect();

	/** The view's width as returned by onLayout. */
	private int viewWidth;
	private int viewHeight;

	/** The internal padding for sides of the grid */
	private int paddingTop;
	private int paddingBottom;
	private int paddingLeft;
	private int paddingRight;

	private int tickSpacing;

	private int requestedWidth = 0;
	private int requestedHeight = 0;

	private ArrayList<GraphDataAdapter> adapters = new ArrayList<GraphDataAdapter>();

	/**
	 * Scales the default measured width: screen width times this count, divided by 5.
	 */
	protected int getDivisionCount() {
		return 8;
	}
	
	/**
	 * Construct a new GraphAxisView with the given context.
	 * 
	 * @param context
	 *            The Context the view is running in, through which it can
	 *            access the current theme, resources, etc.
	 */
	public GraphAxisView2(Context context) {
		super(context);
		
		initPaints();
	}

	/**
	 * Construct a new GraphAxisView with the given context and attributes.
	 * 
	 * @param context
	 *            The Context the view is running in, through which it can
	 *            access the current theme, resources, etc.
	 * @param attrs
	 *            The attributes of the XML tag that is inflating the view.
	 */
	public GraphAxisView2(Context context, AttributeSet attrs) {
		super(context, attrs);

		loadAttributes(context, attrs);
		
		initPaints();
	}

	/**
	 * Construct a new GraphAxisView with the given context and attributes.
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
	public GraphAxisView2(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		loadAttributes(context, attrs);
		
		initPaints();
	}

	private Paint gridPaint;
	private Paint axisPaint;
	private Paint labelPaint;
	private Paint secondaryLabelPaint;

	/**
	 * Shared by all instances and read once, by the first view that creates its paints.
	 */
	private static float density;
	
	private void initPaints() {
		// Paints are created only outside the layout editor. In the editor they stay null.
		if (!isInEditMode()) {

			if (density == 0) {
				density = getResources().getDisplayMetrics().density;
			}

			gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			gridPaint.setStyle(Paint.Style.STROKE);
		    // Dashes and gaps are 10 px each and are not scaled by density.
		    gridPaint.setPathEffect(new DashPathEffect(new float[] {10, 10}, 0));
			gridPaint.setStrokeWidth(density);
			gridPaint.setColor(ar.getColor(App.a(), R.color.alpha35White));

			axisPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			axisPaint.setStyle(Paint.Style.STROKE);
			axisPaint.setStrokeWidth(density);
			axisPaint.setColor(ar.getColor(App.a(), R.color.alpha35White));

			labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			// loadAttributes sets typeface before this runs. With the single-argument constructor
			// it stays null, and the default typeface applies.
			labelPaint.setTypeface(typeface);
			labelPaint.setColor(ar.getColor(App.a(), R.color.alpha35White));
			labelPaint.setTextSize(getResources().getDimensionPixelSize(R.dimen.label_text_size));

			secondaryLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			secondaryLabelPaint.setTypeface(typeface);
			secondaryLabelPaint.setColor(ar.getColor(App.a(), R.color.alpha65White));
			secondaryLabelPaint.setTextSize(getResources().getDimensionPixelSize(R.dimen.label_text_size));
		}
	}

	/**
	 * Attributes
	 */
	
	private void loadAttributes(Context context, AttributeSet attrs) {
		// Only index 0 of the CustomTextView styleable is read, and it is used as the font asset
		// path.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CustomTextView);
		loadFont(context, a.getString(0));
		a.recycle();
	}

	
	/**
	 * Font setting.
	 */

	private static String fontName;
	private Typeface typeface;
	
	/**
	 * Returns false when the asset cannot be loaded, and the previous typeface stays. The font
	 * name is shared across instances, but the typeface is per instance.
	 */
	public boolean loadFont(Context context, String fontName) {
		boolean result = false;
		
		try {
			if (typeface == null || GraphAxisView2.fontName != fontName) {
				typeface = Typeface.createFromAsset(context.getAssets(), fontName);
				GraphAxisView2.fontName = fontName;
			}
			result = true;
		} catch (Exception e) {
			// Not result. Just ignore.
		}

		return result;
	}

	/**
	 * Replaces any earlier adapters with this one alone.
	 */
	public void setAdapter(GraphDataAdapter adapter) {
		adapters.clear();
		adapters.add(adapter);
	}
	
	/**
	 * Keeps the caller's own list, so later changes to that list show up here.
	 */
	public void setAdapters(ArrayList<GraphDataAdapter> adapters) {
		this.adapters = adapters;
	}
	
	public void setRequestedWidth(int requestedWidth) {
		this.requestedWidth = requestedWidth;
	}
	
	public void setRequestedHeight(int requestedHeight) {
		this.requestedHeight = requestedHeight;
	}

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);

        // Multiplication comes before division. On a 1080 px screen with 8 divisions, 1080 * 8 / 5
        // = 1728 px before padding; with 12 divisions it is 2592 px.
        int width = size.x * getDivisionCount() / 5 + getPaddingLeft();
        width += getPaddingRight();
        int height = (int) (getResources().getDimension(R.dimen.axis_height));

        int widthMode = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getSize(heightMeasureSpec);

        // 0 keeps the default size, -1 takes the size from the parent's measure spec, and any
        // other value is used as given.
        if (requestedWidth != 0) {
            if (requestedWidth != -1)
                width = requestedWidth;
            else
                width = widthMode;
        }

        if (requestedHeight != 0) {
            if (requestedHeight != -1)
                height = requestedHeight;
            else
                height = heightMode;
        }

        setMeasuredDimension(width, height);
    }

	@Override
    protected void onLayout(boolean changed, int left, int top, int right,
            int bottom) {
		
        if (changed) {
            if (viewWidth != (right - left) || viewHeight != (bottom - top)) {

            }
            
            // drawAxis uses these cached sizes and paddings, which are refreshed only when the
            // layout changed.
            viewHeight = (bottom - top);
            viewWidth = (right - left);

            paddingTop = getPaddingTop();
            paddingBottom = (int) (getPaddingBottom());

            paddingLeft = (getPaddingLeft());
            paddingRight = (getPaddingRight());
            
            tickSpacing = (viewHeight / 10);
        }
    }

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		drawAxis(canvas);
	}
	
	private void drawAxis(Canvas canvas) {
		if (adapters.isEmpty()) {
			return;
		}

		// The label baseline is one text size below the top padding, and the axis band is twice
		// that. With paddingTop 4 and text size 30, the baseline is 34 and the band is 68.
		int labelBaseline = (int)(paddingTop + labelPaint.getTextSize());

		int horizontalAxisHeight = labelBaseline + labelBaseline;//Defines height

		// When the adapter's offset equals the full available height, the line is raised by half a
		// stroke to stay inside the view. At density 3 that is round(1.5) = 2 px.
		int y = adapters.get(0).getYOffset(viewHeight - paddingBottom - horizontalAxisHeight);
		int offset = y == viewHeight - paddingBottom - horizontalAxisHeight ? Math.round(density / 2) : 0;

        canvas.drawLine(paddingLeft, horizontalAxisHeight + y - offset , getWidth() - paddingRight, horizontalAxisHeight + y - offset, axisPaint);

        // Tick positions are relative to the left padding.
        GraphDataAdapter.Tick[] ticks = adapters.get(0).getTicks(viewWidth - paddingLeft - paddingRight, viewHeight - paddingTop - paddingBottom);
        int top = paddingTop;
        int bottom = getHeight()-paddingBottom;


        Path path = new Path();
        Path bigPath = new Path();

        String[] labels = adapters.get(0).getLabels();
        for (int i = 0; i < ticks.length; i ++) {
            float x = paddingLeft + ticks[i].position;
            // When labels are present, there must be at least as many labels as ticks.
            if (labels != null) {

                labelPaint.getTextBounds(labels[i], 0, labels[i].length(), textBounds);


                // Centres each label on its tick using half of the bounds' right edge.
                canvas.drawText(labels[i], x - textBounds.right / 2,
                        top + labelBaseline, labelPaint);
            }


            // The first and last ticks are solid, drawn with the axis paint. Inner ticks are
            // dashed, drawn with the grid paint.
            if (i == 0 || i == ticks.length - 1)
            {
                bigPath.moveTo(x, top + horizontalAxisHeight);
                bigPath.lineTo(x, bottom);
            }
            else
            {
                path.moveTo(x, top + horizontalAxisHeight);
                path.lineTo(x, bottom);
            }


        }

        canvas.drawPath(path, gridPaint);
        canvas.drawPath(bigPath, axisPaint);
	}
}
