/*
 * Binds the progress view, connection text and image of a ConnectionHolder and sends clicks on the
 * button to done. progress is stored as a plain View, so no cast is applied to it.
 */
package com.syraren.healbegobe.first_conn.holders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

public class ConnectionHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final ConnectionHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, 2131624232, "field 'progress'");
    target.progress = view;
    view = finder.findRequiredView(source, 2131624231, "field 'conn'");
    target.conn = (TextView) view;
    view = finder.findRequiredView(source, 2131624223, "field 'image'");
    target.image = (ImageView) view;
    // This view only gets a listener and has no field, so reset has nothing to clear for it.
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

  public static void reset(ConnectionHolder target) {
    target.progress = null;
    target.conn = null;
    target.image = null;
  }
}
