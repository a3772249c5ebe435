/*
 * Draws one or more PlotAdapter datasets, each through a renderer that the adapter creates and
 * that is laid out to this view's size and padding. Renderers are built during layout once a size
 * is known, and they are rebuilt when adapters are set after that. refresh passes the current page
 * to every renderer, notifies the listener, posts a DataReadyEvent so scale views can re-measure,
 * and redraws. The default width scales with the display width and the column count, which
 * subclasses can change.
 */
package com.syraren.healbegobe.ui.graph.plot_widgets.plots;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import com.syraren.healbegobe.R;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import unnamed.DataReadyEvent;
import unnamed.PlotAdapter;

public class StandartPlotView2 extends View {

    /**
     * Built from adapters by buildRenderers, in the same order; onDraw draws them in that order.
     */
    private ArrayList<PlotAdapter.Renderer> renderers = new ArrayList<>();
    private ArrayList<PlotAdapter> adapters = new ArrayList<>();
    private int page;
    private OnDataReadyListener dataReadyListener;
    /**
     * Set only in onLayout and zero until the first layout, which is how setAdapter tells whether
     * renderers can be built yet.
     */
    private int width;
    private int height;
    private int paddingTop, paddingBottom, paddingLeft, paddingRight;



    /**
     * 0 means the default size, -1 means the size from the parent's measure spec, and any other
     * value is used exactly.
     */
    private int requestedWidth = 0, requestedHeight = 0;



    public StandartPlotView2(Context context) {
        super(context);
    }

    public StandartPlotView2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StandartPlotView2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    protected int getColumnCount() {
        return 8;
    }

    public interface OnDataReadyListener {
        void onDataReady();
    }

    public void setOnDataReadyListener(OnDataReadyListener dataReadyListener) {
        this.dataReadyListener = dataReadyListener;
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
        // Multiplication runs before division: 8 columns on a 1080 px wide display give 8*1080/5 =
        // 1728 px plus horizontal padding.
        int defaultWidth = getColumnCount() * size.x/5 + getPaddingLeft() + getPaddingRight();
        int defaultHeight = (int) getResources().getDimension(R.dimen.plot_height);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);

        if (requestedWidth == 0) {
            width = defaultWidth;
        } else if (requestedWidth != -1) {
            width = requestedWidth;
        }
        if (requestedHeight == 0) {
            height = defaultHeight;
        } else if (requestedHeight != -1) {
            height = requestedHeight;
        }
        setMeasuredDimension(width, height);
    }


    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Renderers are rebuilt only when the size actually changed, but any changed layout still
        // triggers a refresh.
        if (changed) {
            boolean needLayoutChilds = false;
            if (height != bottom - top) {
                needLayoutChilds = true;
            }

            if (width != right - left) {
                needLayoutChilds = true;
            }

            height = bottom - top;
            width = right - left;
            paddingTop = getPaddingTop();
            paddingBottom = getPaddingBottom();
            paddingLeft = getPaddingLeft();
            paddingRight = getPaddingRight();
            if (needLayoutChilds) {
                // Renderers are built here and again when setAdapter or setAdapters runs after a
                // layout.
                buildRenderers();
            }
            refresh();
        }
    }

    private void buildRenderers() {
        renderers.clear();
        for (PlotAdapter adapter : adapters) {
            PlotAdapter.Renderer renderer = adapter.createRenderer();
            // Each renderer receives its adapter's data range together with the cached size and
            // padding.
            renderer.layout(adapter, adapter.getDataStart(), adapter.getDataEnd(), width, height, paddingLeft, paddingRight, paddingTop, paddingBottom);
            renderers.add(renderer);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (PlotAdapter.Renderer renderer : renderers) {
            renderer.draw(canvas);
        }
    }

    /**
     * Posts a DataReadyEvent even when there are no renderers yet, so scales for this page still
     * re-measure.
     */
    public void refresh() {
        for (PlotAdapter.Renderer renderer : renderers) {
            renderer.update(page);
        }
        if (dataReadyListener != null) {
            dataReadyListener.onDataReady();
        }
        EventBus.getDefault().post(new DataReadyEvent(page));
        invalidate();
    }

    public void setAdapter(PlotAdapter adapter) {
        adapters.clear();
        adapters.add(adapter);
        // Before the first layout the size is zero, so building is left to onLayout.
        if (width != 0 || height != 0) {
            buildRenderers();
        }
        refresh();
    }

    public void setAdapters(ArrayList<PlotAdapter> adapters) {
        // The caller's list is stored as is, so changes the caller makes to it show up the next
        // time buildRenderers runs.
        this.adapters = adapters;
        if (width != 0 || height != 0) {
            buildRenderers();
        }
        refresh();
    }

    /**
     * Takes effect only at the next refresh, which passes the page to the renderers and the event.
     */
    public void setPage(int page) {
        this.page = page;
    }
}
