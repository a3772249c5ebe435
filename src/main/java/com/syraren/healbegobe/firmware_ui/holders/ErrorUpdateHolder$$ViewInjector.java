/*
 * Wires the button of an ErrorUpdateHolder to its done method through a debouncing click listener.
 * No view is stored in a field, so reset has nothing to clear.
 */
package com.syraren.healbegobe.firmware_ui.holders;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class ErrorUpdateHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.syraren.healbegobe.firmware_ui.holders.ErrorUpdateHolder target, Object source) {
    View view;
    // The view is required, so inject fails if the layout lacks this id.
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

  public static void reset(com.syraren.healbegobe.firmware_ui.holders.ErrorUpdateHolder target) {
  }
}
