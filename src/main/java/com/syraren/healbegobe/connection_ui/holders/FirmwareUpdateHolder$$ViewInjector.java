/*
 * Looks up the five views of the firmware update layout, casts them to the holder's field types
 * and stores them, then routes done clicks to the holder's done method. reset nulls the same five
 * fields; the done view itself is never stored.
 */
package com.syraren.healbegobe.connection_ui.holders;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.syraren.healbegobe.R;
import com.syraren.healbegobe.first_conn.widgets.ProgressWidget;

public class FirmwareUpdateHolder$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final FirmwareUpdateHolder target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.progress, "field 'progress'");
        target.progress = view;
        view = finder.findRequiredView(source, R.id.progress2, "field 'progress2'");
        // The cast throws ClassCastException if the layout's progress2 view is not a
        // ProgressWidget.
        target.progress2 = (ProgressWidget) view;
        view = finder.findRequiredView(source, R.id.prog_num, "field 'prog_num'");
        target.prog_num = (TextView) view;
        view = finder.findRequiredView(source, R.id.warn, "field 'warn'");
        target.warn = (TextView) view;
        view = finder.findRequiredView(source, R.id.warn2, "field 'warn2'");
        target.warn2 = (TextView) view;
        // The debounced listener keeps a quick burst of repeated taps from calling done several
        // times.
        view = finder.findRequiredView(source, R.id.done, "method 'done'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.done();
            }
        });
    }

    public static void reset(FirmwareUpdateHolder target) {
        target.progress = null;
        target.progress2 = null;
        target.prog_num = null;
        target.warn = null;
        target.warn2 = null;
    }
}
