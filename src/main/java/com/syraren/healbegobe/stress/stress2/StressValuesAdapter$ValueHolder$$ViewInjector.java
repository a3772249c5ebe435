/*
 * Binds the percentage, subheader and time TextViews of one stress-value row to a ValueHolder,
 * with every lookup required to succeed; reset nulls those three fields again.
 */
package com.syraren.healbegobe.stress.stress2;

import android.support.design.R;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

public class StressValuesAdapter$ValueHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final StressValuesAdapter.ValueHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, 2131624496, "field 'perc'");
    target.perc = (TextView)view;
    view = finder.findRequiredView(source, 2131624495, "field 'subheader'");
    target.subheader = (TextView)view;
    // Unlike the other two lookups, this id comes from the R class imported from the support
    // design package, not from a numeric literal.
    view = finder.findRequiredView(source, R.id.time, "field 'time'");
    target.time = (TextView)view;
  }

  public static void reset(StressValuesAdapter.ValueHolder target) {
    target.perc = null;
    target.subheader = null;
    target.time = null;
  }
}
