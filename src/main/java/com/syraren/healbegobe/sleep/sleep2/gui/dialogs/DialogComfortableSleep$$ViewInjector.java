/*
 * Binds the dialog's time label and connects the plus, minus and apply buttons to the dialog's
 * handlers through debouncing click listeners. inject must run before any handler writes to the
 * label, and reset drops the label reference afterwards.
 */
package com.syraren.healbegobe.sleep.sleep2.gui.dialogs;

import com.syraren.healbegobe.R;

import butterknife.ButterKnife;

public class DialogComfortableSleep$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.syraren.healbegobe.sleep.sleep2.gui.dialogs.DialogComfortableSleep target, Object source) {
    target.time = (android.widget.TextView) finder.findRequiredView(source, R.id.time, "field 'time'");
    // Plus and minus both call the same handler, which tells them apart by the clicked view's id.
    finder.findRequiredView(source, R.id.plus, "method 'plus_minus'").setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View p0
        ) {
          target.plus_minus(p0);
        }
      });
    finder.findRequiredView(source, R.id.minus, "method 'plus_minus'").setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View p0
        ) {
          target.plus_minus(p0);
        }
      });
    // Apply calls onClick without passing the view, because that handler takes no argument.
    finder.findRequiredView(source, R.id.apply, "method 'onClick'").setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View p0
        ) {
          target.onClick();
        }
      });
  }

  /**
   * Only the label is cleared here; the click listeners stay on the buttons.
   */
  public static void reset(com.syraren.healbegobe.sleep.sleep2.gui.dialogs.DialogComfortableSleep target) {
    target.time = null;
  }
}
