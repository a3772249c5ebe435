/*
 * Binds DialogAlarms' four view fields from the inflated layout and sends the add view's debounced
 * click to addClick. reset clears the four fields but leaves the click listener on the view.
 */
package com.syraren.healbegobe.sleep.sleep2.gui.alarms;

import android.support.design.R;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class DialogAlarms$$ViewInjector {

  public static void inject(ButterKnife.Finder finder, final DialogAlarms dialog, Object source) {
    dialog.list = (RecyclerView) finder.findRequiredView(source, 2131624264, "field 'list'");
    dialog.top_shadow = finder.findRequiredView(source, 2131624265, "field 'top_shadow'");
    dialog.alarmsLayout = (RelativeLayout) finder.findRequiredView(source, 2131624262, "field 'alarmsLayout'");
    dialog.no_alarms = finder.findRequiredView(source, 2131624263, "field 'no_alarms'");
    View view;
    // A layout without this view fails here with an error naming addClick, before any listener is
    // set.
    view = finder.findRequiredView(source, R.f.add, "method 'addClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        dialog.addClick();
      }
    });
  }

  public static void reset(DialogAlarms dialog) {
    dialog.list = null;
    dialog.top_shadow = null;
    dialog.alarmsLayout = null;
    dialog.no_alarms = null;
  }
}
