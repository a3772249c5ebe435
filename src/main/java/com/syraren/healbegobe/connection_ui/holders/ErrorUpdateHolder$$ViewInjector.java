/*
 * Attaches a debounced click listener to the done view that calls the holder's done method. The
 * holder keeps no bound fields, so reset has nothing to clear.
 */
package com.syraren.healbegobe.connection_ui.holders;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.syraren.healbegobe.R;

public class ErrorUpdateHolder$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final ErrorUpdateHolder target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.done, "method 'done'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.done();
            }
        });
    }

    public static void reset(ErrorUpdateHolder target) {
    }
}
