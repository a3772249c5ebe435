/*
 * Draws a narrow vertical scale beside a plot, showing the adapter's top and bottom labels for one
 * page at heights proportional to the adapter's maximum value. Its width comes from the widest
 * label plus padding, and its height always matches the plot_height dimension. While attached, it
 * listens on the EventBus for the DataReadyEvent that StandartPlotView2.refresh posts, and
 * re-measures when the event's page matches its own. setAdapter and setPage must be called before
 * that event arrives. hide and show fade the view out and in, and every instance shares one
 * typeface and display density.
 */
package com.syraren.healbegobe.ui.graph.plot_widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.syraren.healbegobe.R;
import com.syraren.healbegobe.system.App;
import com.syraren.healbegobe.ui.graph.plot_widgets.plots.StandartPlotView;

import de.greenrobot.event.EventBus;

import unnamed.DataReadyEvent;
import unnamed.PlotAdapter;

public class GraphScaleView2 extends View {

    private PlotAdapter adapter;

    private Paint paint;
    /**
     * Shared by all instances and replaced only by loadFont, so a view built without attributes
     * uses whatever font an earlier instance loaded.
     */
    private static Typeface typeface;
    private static String fontPath;
    private Rect textBounds = new Rect();
    private int page;
    private float margin;
    private boolean scaleFlag;
    /**
     * Static, so it is read from the first instance's resources and then reused by every later
     * instance.
     */
    private static float density;
    /**
     * Set in onMeasure once either label is non-empty; nothing here clears it again.
     */
    private boolean hasText;

    public GraphScaleView2(Context context) {
        super(context);
        init();
    }

    public GraphScaleView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The font must be loaded before init, because init copies the static typeface into the
        // paint.
        readFontAttr(context, attrs);
        readViewAttrs(context, attrs);
        init();
    }

    public GraphScaleView2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readFontAttr(context, attrs);
        readViewAttrs(context, attrs);
        init();
    }

    private void init() {
        // Later doubled in drawLabels as the part of the height that label positions leave unused.
        margin = App.getInstance().getResources().getDimensionPixelSize(R.dimen.text_size_xsmall);
        if (density == 0) {
            density = getResources().getDisplayMetrics().density;
        }
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        paint.setTypeface(typeface);
        paint.setTextSize(getResources().getDimensionPixelSize(R.dimen.text_size_xsmall));
        paint.setStrokeWidth(density);
        if (!scaleFlag) {
        }
    }

    public void setPlotView(StandartPlotView view) {
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Paired with the unregister in onDetachedFromWindow, so onEventMainThread runs only while
        // the view is attached.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Labels may change when the plot refreshes, so a matching page triggers measure(0, 0) with
     * unspecified specs and then requestLayout to apply the new width.
     */
    public void onEventMainThread(DataReadyEvent event) {
        if (event.getPage() == page) {
            measure(0, 0);
            requestLayout();
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (hasText && !scaleFlag) {
        }
    }

    public void setAdapter(PlotAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int BASE_HEIGHT = (int) getResources().getDimension(R.dimen.plot_height);
        int BASE_WIDTH = (int) getResources().getDimension(R.dimen.plot_width_2);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        // The width starts at one dp and grows to the wider of the two label text widths.
        int minW = (int) density;
        if (adapter != null && adapter.getLabelTop(page) != null
                && adapter.getLabelTop(page).length() >= 1) {
            paint.getTextBounds(adapter.getLabelTop(page), 0, adapter.getLabelTop(page).length(), textBounds);
            if (textBounds.width() > minW) {
                minW = textBounds.width();
            }
            hasText = true;
        }
        if (adapter != null && adapter.getLabelBottom(page) != null
                && adapter.getLabelBottom(page).length() >= 1) {
            paint.getTextBounds(adapter.getLabelBottom(page), 0, adapter.getLabelBottom(page).length(), textBounds);
            if (textBounds.width() > minW) {
                minW = textBounds.width();
            }
            hasText = true;
        }
        // Adds 16 dp of padding: a 30 px label at density 2 gives 30 + 32 = 62 px.
        minW += 16 * density;
        if (minW == 0) {
            minW = BASE_WIDTH;
        } else if (minW == -1) {
            minW = widthSize;
        }

        setMeasuredDimension(minW, BASE_HEIGHT);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (adapter != null) {
            drawLabels(canvas);
        }
    }

    private void drawLabels(Canvas canvas) {
        int result = 0;
        // Non-empty labels are parsed as integers, so a non-numeric label throws
        // NumberFormatException during drawing.
        String hi = adapter.getLabelTop(page), low = adapter.getLabelBottom(page);
        float maxVal = adapter.getMaxValue();
        if (hi == null) {
            hi = "";
        }
        if (low == null) {
            low = "";
        }
        paint.getTextBounds("000", 0, "000".length(), textBounds);
        int extra = (int) (margin * 2);
        int m; //maximum value
        int l; //minimum value
        int maxHeight;
        if (TextUtils.isEmpty(low)) {
            l = 0;
        } else {
            l = Integer.parseInt(low);
        }
        if (TextUtils.isEmpty(hi)) {
            m = 0;
        } else {
            m = Integer.parseInt(hi);
        }
        if (m != 0) {
            // The baseline sits below the top by the value's share of the usable height, plus 5
            // dp. For example, height 200, margin 10 (extra 20), maxVal 100, m 80 and density 2
            // give 200 - 180*80/100 + 10 = 66.
            maxHeight = (int) (getHeight() - (getHeight() - extra) * m / maxVal) + (int) (density * 5);
            canvas.drawText(hi, density * 6,maxHeight, paint);
        } else {
            maxHeight = result;
        }
        // The bottom label is skipped when it is zero or equal to the top one; with l 40 and the
        // numbers above, its baseline is 200 - 72 + 10 = 138.
        if (l != 0 && l != m) {
            int minHeight = (int) (getHeight() - l * (getHeight() - extra) / maxVal) + (int) (density * 5);
            // Keeps the bottom baseline at least 12 dp below the top one so the two labels never
            // overlap.
            if (minHeight - maxHeight < density * 12) {
                minHeight = (int) (maxHeight + density * 12);
            }
            canvas.drawText(low, density * 6, minHeight, paint);
        }

    }

    public void hide() {
        Log.d("ANIMTEST", "heart_scale.smoothHide();");
        // Fades out over 300 ms after a 500 ms delay; when the fade ends, hideListener makes the
        // view invisible.
        AlphaAnimation a = new AlphaAnimation(1, 0);
        a.setDuration(300);
        a.setStartOffset(500);
        a.setAnimationListener(hideListener);
        startAnimation(a);
        animate();
    }

    public void show() {
        Log.d("ANIMTEST", "heart_scale.smoothShow();");
        // If already visible, any running fade is cancelled and full opacity is forced instead of
        // fading in again. Its listener is dropped first, as cancel reports the end to it and the
        // hide listener would then make the view invisible.
        if (getVisibility() == View.VISIBLE) {
            if (getAnimation() != null && !getAnimation().hasEnded()) {
                getAnimation().setAnimationListener(null);
                getAnimation().cancel();
            }
            setAlpha(1f);
        } else {
            // The view is made visible before the fade-in starts, since an invisible view would
            // not show the animation.
            setVisibility(View.VISIBLE);
            AlphaAnimation a = new AlphaAnimation(0, 1);
            a.setDuration(300);
            a.setAnimationListener(showListener);
            startAnimation(a);
            animate();

        }
    }

    /**
     * Must equal the page of the DataReadyEvent posted by the matching plot for that event to
     * trigger a re-measure.
     */
    public void setPage(int page) {
        this.page = page;
    }

    Handler handler = new Handler();

    Animation.AnimationListener hideListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // INVISIBLE rather than GONE, so the scale keeps its space in the layout.
            setVisibility(View.INVISIBLE);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    };


    Animation.AnimationListener showListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {

        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    };

    // ===============================================================================
    // Initialization
    // ===============================================================================
    private void readFontAttr(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CustomTextView);
        String fontName = ta.getString(0);
        loadFont(context, fontName);
        ta.recycle();
    }

    private void readViewAttrs(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.GraphScaleView);
        scaleFlag = ta.getBoolean(0, false);
        ta.recycle();
    }

    /**
     * The loaded typeface is cached statically with its name. Any exception, such as a missing
     * asset, returns false and leaves the previous typeface in place.
     */
    public boolean loadFont(Context context, String fontName) {
        boolean success = false;
        try {
            if (typeface == null || fontPath != fontName) {
                typeface = Typeface.createFromAsset(context.getAssets(), fontName);
                fontPath = fontName;
            }
            success = true;
        } catch (Exception exc) {
            success = false;
        }

        return success;
    }
}
