/*
 * Binds the title, image and buy link of a ChargeHolder layout and sends clicks on three views to
 * buy, done and profile. The done and profile views only get listeners and are not stored, so
 * reset clears just the three stored fields.
 */
package com.syraren.healbegobe.first_conn.holders;

import android.support.design.R;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

public class ChargeHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final ChargeHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title, "field 'title'");
    target.title = (TextView) view;
    view = finder.findRequiredView(source, 2131624223, "field 'image'");
    target.image = (ImageView) view;
    // This view is both stored and clickable; ChargeHolder later changes its visibility through
    // this field.
    view = finder.findRequiredView(source, 2131624228, "field 'buyLink' and method 'buy'");
    target.buyLink = (TextView) view;
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.buy();
        }
      });
    // The lookup is still required, so a layout without this view fails here even though no field
    // keeps it.
    view = finder.findRequiredView(source, 2131624221, "method 'done'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.done();
        }
      });
    // Each clickable view gets its own listener instance, so debouncing is applied per view.
    view = finder.findRequiredView(source, 2131624226, "method 'profile'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.profile();
        }
      });
  }

  public static void reset(ChargeHolder target) {
    target.title = null;
    target.image = null;
    target.buyLink = null;
  }
}
