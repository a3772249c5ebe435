/*
 * Binds the views of a SyncHolder. The image area, the bar layout and the status text go into
 * single fields, and two lists of five views each form the bar's filled and empty segments. reset
 * nulls all five fields. Every lookup is required, so a missing id fails injection.
 */
package com.syraren.healbegobe.firmware_ui.holders;

import android.view.View;

import butterknife.ButterKnife;

public class SyncHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.syraren.healbegobe.firmware_ui.holders.SyncHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, 2131624247, "field 'pics'");
    target.pics = view;
    target.bar = (android.widget.LinearLayout) finder.findRequiredView(source, 2131624248, "field 'bar'");
    target.status = (android.widget.TextView) finder.findRequiredView(source, 2131624258, "field 'status'");
    // List order matters: index i of progress pairs with index i of progressInv in setBarWeights,
    // so reordering either list changes which segments fill.
    target.progress = ButterKnife.Finder.listOf(
      finder.findRequiredView(source, 2131624257, "progress"),
      finder.findRequiredView(source, 2131624235, "progress"),
      finder.findRequiredView(source, 2131624254, "progress"),
      finder.findRequiredView(source, 2131624252, "progress"),
      finder.findRequiredView(source, 2131624250, "progress")
    );
    target.progressInv = ButterKnife.Finder.listOf(
      finder.findRequiredView(source, 2131624256, "progressInv"),
      finder.findRequiredView(source, 2131624255, "progressInv"),
      finder.findRequiredView(source, 2131624253, "progressInv"),
      finder.findRequiredView(source, 2131624251, "progressInv"),
      finder.findRequiredView(source, 2131624249, "progressInv")
    );
  }

  public static void reset(com.syraren.healbegobe.firmware_ui.holders.SyncHolder target) {
    target.pics = null;
    target.bar = null;
    target.status = null;
    target.progress = null;
    target.progressInv = null;
  }
}
