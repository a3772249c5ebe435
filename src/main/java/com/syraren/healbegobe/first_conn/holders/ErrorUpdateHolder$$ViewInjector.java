/*
 * Adds a click listener that calls done on an ErrorUpdateHolder; no view is kept in a field, so
 * reset has no work.
 */
package com.syraren.healbegobe.first_conn.holders;

import android.view.View;

import butterknife.ButterKnife;

public class ErrorUpdateHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final ErrorUpdateHolder target, Object source) {
    View view;
    // The lookup still fails when the layout lacks this id, even though the view is not stored.
    view = finder.findRequiredView(source, 2131624221, "method 'done'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.done();
        }
      });
  }

  public static void reset(ErrorUpdateHolder target) {
  }
}
