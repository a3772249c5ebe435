/*
 * Binds five required views of a FirmwareUpdateHolder into its fields and sends clicks on the
 * button view to done through a debouncing listener. reset nulls those five fields but leaves the
 * click listener on the view.
 */
package com.syraren.healbegobe.firmware_ui.holders;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class FirmwareUpdateHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.syraren.healbegobe.firmware_ui.holders.FirmwareUpdateHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, 2131624232, "field 'progress'");
    // The progress view is stored as a plain View, matching the field type, so no cast is needed.
    target.progress = view;
    target.progress2 = (com.syraren.healbegobe.first_conn.widgets.ProgressWidget) finder.findRequiredView(source, 2131624235, "field 'progress2'");
    target.prog_num = (android.widget.TextView) finder.findRequiredView(source, 2131624234, "field 'prog_num'");
    target.warn = (android.widget.TextView) finder.findRequiredView(source, 2131624227, "field 'warn'");
    target.warn2 = (android.widget.TextView) finder.findRequiredView(source, 2131624229, "field 'warn2'");
    // The button is looked up only to attach its listener and is not kept in any field.
    view = finder.findRequiredView(source, 2131624221, "method 'done'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View clickedView
        ) {
          target.done();
        }
      });
  }

  public static void reset(com.syraren.healbegobe.firmware_ui.holders.FirmwareUpdateHolder target) {
    target.progress = null;
    target.progress2 = null;
    target.prog_num = null;
    target.warn = null;
    target.warn2 = null;
  }
}
