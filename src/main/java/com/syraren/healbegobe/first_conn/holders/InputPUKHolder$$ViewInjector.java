/*
 * Binds the done button, progress view and PIN text of an InputPUKHolder. Clicks on done and on a
 * second button go to done and requestPuk. The second button has no field, so reset clears only
 * three fields.
 */
package com.syraren.healbegobe.first_conn.holders;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

public class InputPUKHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final InputPUKHolder target, Object source) {
    View view;
    // done is kept as a plain View because the holder only needs it as a click target.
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
    view = finder.findRequiredView(source, 2131624232, "field 'progress'");
    target.progress = view;
    view = finder.findRequiredView(source, 2131624237, "field 'pin'");
    target.pin = (TextView) view;
    // This view only gets a listener; a layout without it still fails at this lookup.
    view = finder.findRequiredView(source, 2131624242, "method 'requestPuk'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.requestPuk();
        }
      });
  }

  public static void reset(InputPUKHolder target) {
    target.done = null;
    target.progress = null;
    target.pin = null;
  }
}
