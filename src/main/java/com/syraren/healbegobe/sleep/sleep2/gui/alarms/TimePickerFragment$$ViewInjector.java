/*
 * Looks up TimePickerFragment's picker by resource id, throwing if it is absent, and reset clears
 * that reference.
 */
package com.syraren.healbegobe.sleep.sleep2.gui.alarms;

import android.widget.TimePicker;

import butterknife.ButterKnife;

public class TimePickerFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, TimePickerFragment target, Object source) {
    target.picker = (TimePicker) finder.findRequiredView(source, 2131624681, "field 'picker'");
  }

  public static void reset(TimePickerFragment target) {
    target.picker = null;
  }
}
