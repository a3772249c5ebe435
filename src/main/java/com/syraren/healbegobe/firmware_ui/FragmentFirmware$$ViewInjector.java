/*
 * Binds FragmentFirmware's container field with ButterKnife; inject looks up and stores the
 * ViewGroup, and reset clears it.
 */
package com.syraren.healbegobe.firmware_ui;

import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

public class FragmentFirmware$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final FragmentFirmware target, Object source) {
    View view;
    view = finder.findRequiredView(source, 2131624534, "field 'container'");
    target.container = (ViewGroup) view;
  }

  public static void reset(FragmentFirmware target) {
    target.container = null;
  }
}
