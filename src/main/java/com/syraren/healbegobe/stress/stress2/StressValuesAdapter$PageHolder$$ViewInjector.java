/*
 * Binds the three TextViews of a stress-values page to a PageHolder by view id, with every lookup
 * required to succeed. reset nulls the same three fields so the holder no longer references the
 * views.
 */
package com.syraren.healbegobe.stress.stress2;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

public class StressValuesAdapter$PageHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final StressValuesAdapter.PageHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, 2131624300, "field 'en_header'");
    target.en_header = (TextView)view;
    view = finder.findRequiredView(source, 2131624297, "field 'nd_header'");
    target.nd_header = (TextView)view;
    view = finder.findRequiredView(source, 2131624298, "field 'nd_text'");
    target.nd_text = (TextView)view;
  }

  public static void reset(StressValuesAdapter.PageHolder target) {
    target.en_header = null;
    target.nd_header = null;
    target.nd_text = null;
  }
}
