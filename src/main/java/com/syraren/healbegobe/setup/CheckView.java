/*
 * A settings row that inflates a title, a summary and a switch into itself, fills them from XML
 * attributes, and exposes the three views as public fields. dispatchTouchEvent raises a flag for
 * the length of each touch dispatch. The wrapped listener from setOnCheckedChangedListener uses
 * that flag to tell switch changes made by touch from those made by code.
 */
package com.syraren.healbegobe.setup;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.SwitchCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.syraren.healbegobe.R;

public class CheckView extends FrameLayout {
    public TextView titleView;
    public TextView summaryView;
    public SwitchCompat toggle;
    /**
     * True only while dispatchTouchEvent is running. The finally block clears it even when
     * dispatch throws, so the flag never stays set afterwards.
     */
    private boolean dispatchingTouch;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        dispatchingTouch = true;
        try {
            return super.dispatchTouchEvent(ev);
        } finally {
            dispatchingTouch = false;
        }
    }

    /**
     * Listens for clicks, and for checked changes made while a touch is dispatched (thumb drags).
     * The listener then fires only on user input, not when code calls setChecked to restore a
     * saved state. Passing null removes it.
     */
    public void setOnCheckedChangedListener(final CompoundButton.OnCheckedChangeListener listener) {
        // Null clears both toggle listeners, so neither the click path nor the change path can
        // still reach an older listener.
        if (listener == null) {
            toggle.setOnClickListener(null);
            toggle.setOnCheckedChangeListener(null);
        } else {
            toggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // A change made while no touch is being dispatched is dropped here; the click
                    // listener below is the other way the listener gets called.
                    if (dispatchingTouch) {
                        listener.onCheckedChanged(buttonView, isChecked);
                    }
                }
            });
            toggle.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reports the state the switch has after the click, with the toggle as the
                    // source button.
                    listener.onCheckedChanged(toggle, toggle.isChecked());
                }
            });
        }
    }

    /**
     * Every constructor runs init, so the child views exist however the view is created. This one
     * passes null attrs, so title, summary and switch keep their inflated state.
     */
    public CheckView(Context context) {
        super(context);
        init(context, null);
    }

    public CheckView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public CheckView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * Inflates the layout into this frame first, because the three lookups search its new
     * children. Attribute index 1 is read as the title and 0 as the summary. A string value wins;
     * otherwise a resource id above 0 is resolved, and with neither the inflated text stays. Index
     * 2 sets the switch, false when absent.
     */
    void init(Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(2130903210, this);
        titleView = ButterKnife.findById(this, R.id.title);
        summaryView = ButterKnife.findById(this, R.id.text);
        toggle = ButterKnife.findById(this, R.id.toggle);

        if (attrs != null) {
            final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CheckView);
            int titleId = a.getResourceId(1, -1);
            String title = a.getString(1);
            if (title != null) {
                titleView.setText(title);
            } else if (titleId > 0) {
                titleView.setText(context.getResources().getString(titleId));
            }

            int summaryId = a.getResourceId(0, -1);
            String summary = a.getString(0);
            if (summary != null) {
                summaryView.setText(summary);
            } else if (summaryId > 0) {
                summaryView.setText(context.getResources().getString(summaryId));
            }

            boolean checked = a.getBoolean(2, false);
            toggle.setChecked(checked);
            // Returns the TypedArray for reuse, so it must not be read after this.
            a.recycle();
        }

    }
}
