/*
 * Binds a PutOnHolder to its views. inject stores the required hand view, cast to ImageView, in
 * the hand field and makes a debounced click on the ok view call done(). reset nulls the field
 * afterwards.
 */
package com.syraren.healbegobe.first_conn.holders;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.syraren.healbegobe.R;

public class PutOnHolder$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final PutOnHolder target, Object source) {
        // The cast throws if the layout's hand view is not an ImageView.
        target.hand = (ImageView)finder.findRequiredView(source, R.id.hand, "field 'hand'");
        View view;
        view = finder.findRequiredView(source, R.id.ok, "method 'done'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.done();
            }
        });
    }

    public static void reset(PutOnHolder target) {
        target.hand = null;
    }
}
