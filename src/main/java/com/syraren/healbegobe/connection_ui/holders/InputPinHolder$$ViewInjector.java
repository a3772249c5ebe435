/*
 * Binds the done and pin views of an InputPinHolder and sends taps on done to done and taps on
 * restore_pin to restore_pin, both through debounced listeners. restore_pin is not stored, so
 * reset clears only done and pin.
 */
package com.syraren.healbegobe.connection_ui.holders;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.syraren.healbegobe.R;

public class InputPinHolder$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final InputPinHolder target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.done, "field 'done' and method 'done'");
        target.done = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.done();
            }
        });
        view = finder.findRequiredView(source, R.id.pin, "field 'pin'");
        // A cast failure here means the layout's pin view is not a TextView.
        target.pin = (TextView) view;
        view = finder.findRequiredView(source, R.id.restore_pin, "method 'restore_pin'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.restore_pin();
            }
        });
    }

    public static void reset(InputPinHolder target) {
        target.done = null;
        target.pin = null;
    }
}
