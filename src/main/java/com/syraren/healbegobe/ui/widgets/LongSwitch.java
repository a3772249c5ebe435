/*
 * Segmented switch. setAdapter fills a horizontal row with one text item per string, separated by
 * 1 dp white dividers, and the item at selectedPosition carries the selected state so that its
 * background can show it. Taps go through setSelected, which moves the selected state and notifies
 * the ItemSelectedListener only when the position actually changes. onLayout re-applies the
 * selection on the first pass and whenever the bounds change, and instance state keeps it across
 * recreation.
 */
package com.syraren.healbegobe.ui.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.syraren.healbegobe.R;

import java.util.List;

import unnamed.AppLog;

public class LongSwitch extends FrameLayout {

    private LinearLayout container;
    private ItemSelectedListener itemSelectedListener;
    /**
     * Index among the text items, not among the container's children.
     */
    private int selectedPosition = 0;
    private Path clipPath = new Path();
    /**
     * Static, so every instance shares the value set by the last one constructed.
     */
    private static float density;

    public LongSwitch(Context context) {
        super(context);
        initView(null);
    }

    public LongSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(attrs);
    }

    public LongSwitch(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(attrs);
    }

    @SuppressWarnings("deprecation")
    private void initView(AttributeSet attrs) {
        density = getResources().getDisplayMetrics().density;
        setBackgroundResource(R.drawable.bg_switch_controll);
        setPadding(0, 0, 0, 0);
    }

    public void setAdapter(List<String> items) {
        // Rebuilding replaces the previous row, but selectedPosition is kept; setSelected ignores
        // it if the new row is too short.
        removeAllViews();

        container = new LinearLayout(getContext());

        LayoutInflater inflater = LayoutInflater.from(getContext());

        for (int i = 0; i < items.size(); i++) {
            // A divider precedes every item except the first, so n items make 2n − 1 children,
            // e.g. 3 items give 5.
            if (i != 0) {
                View divider = new View(getContext());
                divider.setBackgroundColor(0xFFFFFFFF);
                // 1 dp converted to pixels and truncated, e.g. density 2.75 gives 2 px.
                divider.setLayoutParams(new ViewGroup.LayoutParams((int)(1 * density), LayoutParams.MATCH_PARENT));
                container.addView(divider);
            }

            AppCompatTextView item = (AppCompatTextView) inflater.inflate(R.layout.item_tab_short,
                    container, false);

            // The first item gets the first-tab background even when it is the only item; the
            // last-tab background is used only when there are at least two items.
            if (i == 0)
                item.setBackgroundResource(R.drawable.bg_tab_short_first);
            else if (i == items.size() - 1)
                item.setBackgroundResource(R.drawable.bg_tab_short_last);
            else
                item.setBackgroundResource(R.drawable.bg_tab_short_middle);

            item.setText(items.get(i));
            // Captured per item so that each click handler selects its own index.
            final int position = i;
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setSelected(position);
                }
            });
            container.addView(item);
        }

        addView(container);
    }

    boolean initialized = false;

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        AppLog.d("LongSwitch", "onLayout (initialized = " + initialized + ", pos = " + selectedPosition + ")");
        // Applies a position that was set before the row was laid out, e.g. one restored from
        // saved state, and re-applies it after the bounds change.
        if (!initialized || changed) {
            setSelected(selectedPosition);
            initialized = true;
        }
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        // The superclass state is nested in the bundle so that onRestoreInstanceState can pass it
        // back unchanged.
        final Bundle bundle = new Bundle();
        bundle.putParcelable("LONG_SWITCH_EXTRA_STATE", super.onSaveInstanceState());
        bundle.putInt("EXTRA_STATE_OLD_SELECTION", selectedPosition);
        return bundle;
    }

    @Override
    protected void onRestoreInstanceState(final Parcelable state) {
        if (state instanceof Bundle) {
            final Bundle bundle = (Bundle) state;
            // Only the field is set here; the item is marked by a later setSelected call, such as
            // the one onLayout makes.
            selectedPosition = bundle.getInt("EXTRA_STATE_OLD_SELECTION");
            super.onRestoreInstanceState(bundle.getParcelable("LONG_SWITCH_EXTRA_STATE"));
        } else {
            super.onRestoreInstanceState(state);
        }
    }

    /**
     * Overloads View.setSelected(boolean) rather than overriding it. It returns without change
     * when there is no row yet or the index is past the end, e.g. 3 items (5 children) and
     * position 3 map to child 6, and 5 ≤ 6. Otherwise it clears the old item, marks the new one,
     * stores the index and calls the listener only for a different position, so the first layout's
     * setSelected(0) stays silent.
     */
    public void setSelected(int position) {
        // items are interleaved with dividers, so each item sits at twice its index
        int oldrealPosition = selectedPosition * 2;
        int realPosition = position * 2;

        AppLog.d("LongSwitch", "setSelected (container == null " + (container == null) + ", container.getChildCount() " + (container == null ? 0 : container.getChildCount()) + ", realPosition " + realPosition + ")");
        if (container == null || container.getChildCount() <= realPosition)
            return;

        View oldItem = container.getChildAt(oldrealPosition);
        // After a rebuild into a shorter row, the old index can point past the end, where
        // getChildAt returns null.
        if (oldItem != null)
            oldItem.setSelected(false);
        container.getChildAt(realPosition).setSelected(true);

        AppLog.d("LongSwitch", "setSelected (left " + container.getChildAt(realPosition).getLeft() + ", width " + realPosition + ")");

        selectedPosition = position;

        if (itemSelectedListener != null && oldrealPosition != realPosition)
            itemSelectedListener.onItemSelected(position);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    public int getSelection() {
        return selectedPosition;
    }

    public void setOnItemSelectedListener(ItemSelectedListener itemSelectedListener) {
        this.itemSelectedListener = itemSelectedListener;
    }

    public static interface ItemSelectedListener {
        public void onItemSelected(int position);
    }
}
