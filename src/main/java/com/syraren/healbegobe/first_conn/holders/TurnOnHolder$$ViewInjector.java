/*
 * Binds a TurnOnHolder to its views. inject stores the hand view, cast to ImageView, in the image
 * field and makes a debounced click on the ok view call done(). reset nulls that field.
 */
package com.syraren.healbegobe.first_conn.holders;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.syraren.healbegobe.R;

public class TurnOnHolder$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final TurnOnHolder target, Object source) {
        // The layout id is hand but the field is named image; the binding maps one onto the other.
        target.image = (ImageView)finder.findRequiredView(source, R.id.hand, "field 'image'");
        View view;
        view = finder.findRequiredView(source, R.id.ok, "method 'done'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.done();
            }
        });
    }

    public static void reset(TurnOnHolder target) {
        target.image = null;
    }
}
