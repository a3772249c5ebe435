/*
 * Stores the done, progress and pin views in an InputPUKHolder and adds debounced click listeners:
 * done calls the holder's done method, and the ask_for_reset view calls requestPuk. reset clears
 * the three stored fields; ask_for_reset is never stored.
 */
package com.syraren.healbegobe.connection_ui.holders;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.syraren.healbegobe.R;

public class InputPUKHolder$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final InputPUKHolder target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.done, "field 'done' and method 'done'");
        target.done = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.done();
            }
        });
        view = finder.findRequiredView(source, R.id.progress, "field 'progress'");
        target.progress = view;
        view = finder.findRequiredView(source, R.id.pin, "field 'pin'");
        target.pin = (TextView) view;
        // The view id and the method name differ: taps on ask_for_reset go to requestPuk.
        view = finder.findRequiredView(source, R.id.ask_for_reset, "method 'requestPuk'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.requestPuk();
            }
        });
    }

    public static void reset(InputPUKHolder target) {
        target.done = null;
        target.progress = null;
        target.pin = null;
    }
}
