/*
 * Binds the three views of a BluetoothIsOffHolder's layout into its fields and wires clicks on the
 * done view to the holder's done method. reset clears those fields again, so the holder no longer
 * holds the views.
 */
package com.syraren.healbegobe.connection_ui.holders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.syraren.healbegobe.R;

public class BluetoothIsOffHolder$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final BluetoothIsOffHolder target, Object source) {
        View view;
        // findRequiredView fails when the id is absent from the source; the string only names this
        // binding in that failure message.
        view = finder.findRequiredView(source, R.id.done, "field 'done' and method 'done'");
        target.done = (TextView) view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // The debounced listener forwards the tap to the holder's own done method, which
                // chooses between proceeding and retrying.
                target.done();
            }
        });
        view = finder.findRequiredView(source, R.id.title, "field 'bt_status_text'");
        target.bt_status_text = (TextView) view;
        view = finder.findRequiredView(source, R.id.bt_status_image, "field 'bt_status_image'");
        target.bt_status_image = (ImageView) view;
    }

    public static void reset(BluetoothIsOffHolder target) {
        target.done = null;
        target.bt_status_text = null;
        target.bt_status_image = null;
    }
}
