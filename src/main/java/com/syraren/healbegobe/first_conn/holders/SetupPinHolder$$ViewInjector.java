/*
 * Binds a SetupPinHolder to its views. The ok view is stored in the done field and also gets a
 * debounced click listener that calls done(). Then the progress view and the two PIN TextViews are
 * looked up. reset nulls all four fields.
 */
package com.syraren.healbegobe.first_conn.holders;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.syraren.healbegobe.R;

public class SetupPinHolder$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final SetupPinHolder target, Object source) {
        View view;
        // One lookup serves both the field and the method binding, so the stored view and the
        // clicked view are the same instance.
        view = finder.findRequiredView(source, R.id.ok, "field 'done' and method 'done'");
        target.done = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.done();
            }
        });
        target.progress = finder.findRequiredView(source, R.id.progress, "field 'progress'");
        target.pin1 = (TextView)finder.findRequiredView(source, R.id.pin1, "field 'pin1'");
        target.pin2 = (TextView)finder.findRequiredView(source, R.id.pin2, "field 'pin2'");
    }

    public static void reset(SetupPinHolder target) {
        target.done = null;
        target.progress = null;
        target.pin1 = null;
        target.pin2 = null;
    }
}
