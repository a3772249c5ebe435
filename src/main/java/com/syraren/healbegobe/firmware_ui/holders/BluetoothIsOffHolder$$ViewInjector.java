/*
 * Binds the views of a BluetoothIsOffHolder and detaches them again. inject looks up three
 * required views in the source, stores them in the holder's fields and sends clicks on the button
 * view to the holder's done method. reset nulls the same three fields.
 */
package com.syraren.healbegobe.firmware_ui.holders;

import android.support.design.R;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class BluetoothIsOffHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.syraren.healbegobe.firmware_ui.holders.BluetoothIsOffHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, 2131624221, "field 'done' and method 'done'");
    target.done = (android.widget.TextView) view;
    // DebouncingOnClickListener passes a click to doClick, which forwards it to target.done(), so
    // the holder picks retry or close.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View clickedView
        ) {
          target.done();
        }
      });
    target.bt_status_text = (android.widget.TextView) finder.findRequiredView(source, R.id.title, "field 'bt_status_text'");
    target.bt_status_image = (android.widget.ImageView) finder.findRequiredView(source, 2131624220, "field 'bt_status_image'");
  }

  public static void reset(com.syraren.healbegobe.firmware_ui.holders.BluetoothIsOffHolder target) {
    target.done = null;
    target.bt_status_text = null;
    target.bt_status_image = null;
  }
}
