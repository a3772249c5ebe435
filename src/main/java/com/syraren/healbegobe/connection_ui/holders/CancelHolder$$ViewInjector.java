/*
 * Connects a CancelHolder to its layout by storing the another, separator and done views in the
 * holder and attaching debounced click listeners. Taps on another call done, taps on done call
 * current, and taps on skip call skip. The skip view gets only a listener and no field, so reset
 * clears just the three stored fields.
 */
package com.syraren.healbegobe.connection_ui.holders;

import android.view.View;
import android.widget.Button;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.syraren.healbegobe.R;

public class CancelHolder$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final CancelHolder target, Object source) {
        View view;
        // The another view is bound to the holder method named done, not to the done view; the
        // done view's clicks go to current further down.
        view = finder.findRequiredView(source, R.id.another, "field 'another' and method 'done'");
        target.another = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.done();
            }
        });
        view = finder.findRequiredView(source, R.id.separator, "field 'separator'");
        target.separator = view;
        view = finder.findRequiredView(source, R.id.done, "field 'done' and method 'current'");
        target.done = (Button) view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.current();
            }
        });
        // The skip view is looked up only to attach its listener, so the holder keeps no reference
        // to it.
        view = finder.findRequiredView(source, R.id.skip, "method 'skip'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.skip();
            }
        });
    }

    public static void reset(CancelHolder target) {
        target.another = null;
        target.separator = null;
        target.done = null;
    }
}
