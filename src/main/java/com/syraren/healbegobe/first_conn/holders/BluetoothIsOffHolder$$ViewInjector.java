/*
 * Binds the views of a BluetoothIsOffHolder's layout to its fields and sends clicks on the button
 * to its done method; reset sets the same three fields back to null.
 */
package com.syraren.healbegobe.first_conn.holders;

import android.support.design.R;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

public class BluetoothIsOffHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final BluetoothIsOffHolder target, Object source) {
    View view;
    // findRequiredView fails with the given description when the id is missing, so the layout must
    // contain all three of these views.
    view = finder.findRequiredView(source, 2131624221, "field 'done' and method 'done'");
    target.done = (TextView) view;
    // Clicks pass through ButterKnife's debouncing listener, so rapid repeated taps do not each
    // reach done.
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.done();
        }
      });
    view = finder.findRequiredView(source, R.id.title, "field 'bt_status_text'");
    target.bt_status_text = (TextView) view;
    view = finder.findRequiredView(source, 2131624220, "field 'bt_status_image'");
    target.bt_status_image = (ImageView) view;
  }

  public static void reset(BluetoothIsOffHolder target) {
    target.done = null;
    target.bt_status_text = null;
    target.bt_status_image = null;
  }
}
