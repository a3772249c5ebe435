/*
 * Binds the five views that FirmwareUpdateHolder switches between: a spinner, a ProgressWidget, a
 * percent text and two warning texts. It also connects the button to done. reset nulls those five
 * fields; the button is not kept.
 */
package com.syraren.healbegobe.first_conn.holders;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.syraren.healbegobe.first_conn.widgets.ProgressWidget;

public class FirmwareUpdateHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final FirmwareUpdateHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, 2131624232, "field 'progress'");
    target.progress = view;
    // If the view at this id is not a ProgressWidget, the cast throws ClassCastException when
    // injection runs.
    view = finder.findRequiredView(source, 2131624235, "field 'progress2'");
    target.progress2 = (ProgressWidget) view;
    view = finder.findRequiredView(source, 2131624234, "field 'prog_num'");
    target.prog_num = (TextView) view;
    view = finder.findRequiredView(source, 2131624227, "field 'warn'");
    target.warn = (TextView) view;
    view = finder.findRequiredView(source, 2131624229, "field 'warn2'");
    target.warn2 = (TextView) view;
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

  public static void reset(FirmwareUpdateHolder target) {
    target.progress = null;
    target.progress2 = null;
    target.prog_num = null;
    target.warn = null;
    target.warn2 = null;
  }
}
