/*
 * Fills the progress, conn and image fields of a ConnectionHolder from its layout and sends clicks
 * on the done view to the holder's done method. done has no field, so reset nulls only the three
 * fields.
 */
package com.syraren.healbegobe.connection_ui.holders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.syraren.healbegobe.R;

public class ConnectionHolder$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final ConnectionHolder target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.progress, "field 'progress'");
        target.progress = view;
        view = finder.findRequiredView(source, R.id.conn, "field 'conn'");
        target.conn = (TextView) view;
        view = finder.findRequiredView(source, R.id.image, "field 'image'");
        target.image = (ImageView) view;
        // The done view is looked up only to attach its listener, so the holder keeps no reference
        // to it.
        view = finder.findRequiredView(source, R.id.done, "method 'done'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.done();
            }
        });
    }

    public static void reset(ConnectionHolder target) {
        target.progress = null;
        target.conn = null;
        target.image = null;
    }
}
