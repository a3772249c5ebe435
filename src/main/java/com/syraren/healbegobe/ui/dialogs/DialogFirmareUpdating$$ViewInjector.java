/*
 * Binds the progress arc and three TextViews of the firmware update dialog by id, each lookup
 * required. It also wires one more required view to the dialog's cancel method.
 */
package com.syraren.healbegobe.ui.dialogs;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.syraren.healbegobe.ui.widgets.ProgressArcView;

public class DialogFirmareUpdating$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final DialogFirmareUpdating target, Object source) {
    View view;
    view = finder.findRequiredView(source, 2131624701, "field 'progress'");
    target.progress = (ProgressArcView)view;
    view = finder.findRequiredView(source, 2131624702, "field 'tvMessage'");
    target.tvMessage = (TextView)view;
    view = finder.findRequiredView(source, 2131624699, "field 'tvCaption'");
    target.tvCaption = (TextView)view;
    view = finder.findRequiredView(source, 2131624703, "field 'addText'");
    target.addText = (TextView)view;
    // The debouncing listener drops a click that follows another before the first has been
    // handled, so a quick double tap runs cancel once. reset clears only the four fields, and this
    // click listener stays on the view.
    view = finder.findRequiredView(source, 2131624323, "method 'cancel'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.cancel();
        }
      });
  }

  public static void reset(DialogFirmareUpdating target) {
    target.progress = null;
    target.tvMessage = null;
    target.tvCaption = null;
    target.addText = null;
  }
}
