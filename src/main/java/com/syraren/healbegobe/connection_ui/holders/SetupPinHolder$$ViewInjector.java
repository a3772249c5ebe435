/*
 * Binds a SetupPinHolder. The submit button is both stored in the done field and wired to the
 * done() method, and the progress view and two PIN text fields are found by id in source and
 * stored. reset nulls all four fields.
 */
package com.syraren.healbegobe.connection_ui.holders;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class SetupPinHolder$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final SetupPinHolder target, Object source) {
        View view;
        view = finder.findRequiredView(source, 2131624221, "field 'done' and method 'done'");
        target.done = view;
        // Clicks pass through the debouncing listener, which drops rapid repeats, before done()
        // runs.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.done();
            }
        });
        view = finder.findRequiredView(source, 2131624232, "field 'progress'");
        target.progress = view;
        view = finder.findRequiredView(source, 2131624237, "field 'pin1'");
        target.pin1 = (TextView)view;
        view = finder.findRequiredView(source, 2131624239, "field 'pin2'");
        target.pin2 = (TextView)view;
    }

    public static void reset(SetupPinHolder target) {
        target.done = null;
        target.progress = null;
        target.pin1 = null;
        target.pin2 = null;
    }
}
