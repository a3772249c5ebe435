/*
 * Binds MainActivity's fragmentsContainer field: inject looks the required view up in source
 * through the finder, and reset sets the field back to null.
 */
package com.syraren.healbegobe.system;

import butterknife.ButterKnife;

import com.syraren.healbegobe.R;

public class MainActivity$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, MainActivity target, Object source) {
        target.fragmentsContainer = finder.findRequiredView(source, R.id.fragmentsContainer, "field 'fragmentsContainer'");
    }

    public static void reset(MainActivity target) {
        target.fragmentsContainer = null;
    }
}
