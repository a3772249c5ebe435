/*
 * Binds the done button and PIN field of an InputPinHolder and sends clicks on done and on a
 * restore button to done and restore_pin. The restore button is not stored, so reset clears only
 * two fields.
 */
package com.syraren.healbegobe.first_conn.holders;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

public class InputPinHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final InputPinHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, 2131624221, "field 'done' and method 'done'");
    target.done = view;
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.done();
        }
      });
    view = finder.findRequiredView(source, 2131624237, "field 'pin'");
    target.pin = (TextView) view;
    // This view only gets a listener; its lookup still makes the id required in the layout.
    view = finder.findRequiredView(source, 2131624240, "method 'restore_pin'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.restore_pin();
        }
      });
  }

  public static void reset(InputPinHolder target) {
    target.done = null;
    target.pin = null;
  }
}
