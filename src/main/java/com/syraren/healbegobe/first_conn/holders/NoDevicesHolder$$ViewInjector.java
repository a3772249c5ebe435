/*
 * Binds a NoDevicesHolder to its inflated views. inject looks up the required scan_another view
 * into the another field and makes a debounced click on the ok view call done(). reset clears the
 * field so the holder no longer references the view.
 */
package com.syraren.healbegobe.first_conn.holders;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.syraren.healbegobe.R;

public class NoDevicesHolder$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final NoDevicesHolder target, Object source) {
        // findRequiredView fails if the id is absent from the source; the quoted text names the
        // binding in that failure.
        target.another = finder.findRequiredView(source, R.id.scan_another, "field 'another'");
        View view;
        view = finder.findRequiredView(source, R.id.ok, "method 'done'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.done();
            }
        });
    }

    public static void reset(NoDevicesHolder target) {
        target.another = null;
    }
}
