/*
 * Binds a NoDevicesHolder to its views. inject finds each required view by id in source through
 * the finder, stores two of them in the holder's fields, and routes clicks on two others to done()
 * and skip(). reset drops the stored field references.
 */
package com.syraren.healbegobe.connection_ui.holders;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class NoDevicesHolder$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final NoDevicesHolder target, Object source) {
        View view;
        view = finder.findRequiredView(source, 2131624225, "field 'another'");
        target.another = view;
        view = finder.findRequiredView(source, 2131624227, "field 'warn'");
        target.warn = (TextView)view;
        view = finder.findRequiredView(source, 2131624221, "method 'done'");
        // The debouncing listener filters out rapid repeat clicks before it calls the holder.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.done();
            }
        });
        view = finder.findRequiredView(source, 2131624069, "method 'skip'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.skip();
            }
        });
    }

    public static void reset(NoDevicesHolder target) {
        target.another = null;
        target.warn = null;
    }
}
