/*
 * Binds a FragmentWristband's view fields to views found in a source by numeric id, and clears
 * them again. inject looks up each required view through the ButterKnife finder and casts it where
 * the field's type is narrower than View. It stores each view on the target, then attaches a click
 * handler on one more view that calls the target's more method. reset sets every stored field back
 * to null. inject must run after the target's layout exists, and reset undoes only the field
 * assignments.
 */
package com.syraren.healbegobe.ui.fragments;

import android.support.design.R;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

public class FragmentWristband$$ViewInjector {
  /**
   * Each lookup goes through findRequiredView, which in ButterKnife throws when no view with that
   * id exists, naming the description string in its message. A layout lacking any of these views
   * therefore stops injection there and leaves later fields unset. A cast fails with
   * ClassCastException if the found view has another type, for example if tvBattery's id points at
   * an ImageView.
   */
  public static void inject(ButterKnife.Finder finder, final com.syraren.healbegobe.ui.fragments.FragmentWristband target, Object source) {
    View view;
    view = finder.findRequiredView(source, 2131624154, "field 'btnClose'");
    target.btnClose = view;
    view = finder.findRequiredView(source, 2131624535, "field 'llBandContainer'");
    target.llBandContainer = (LinearLayout) view;
    view = finder.findRequiredView(source, 2131624153, "field 'header'");
    target.header = view;
    view = finder.findRequiredView(source, 2131624547, "field 'tvSyrarenName'");
    target.tvSyrarenName = (TextView) view;
    view = finder.findRequiredView(source, 2131624548, "field 'etSyrarenName'");
    target.etSyrarenName = (EditText) view;
    view = finder.findRequiredView(source, 2131624546, "field 'btnSyrarenRename'");
    target.btnSyrarenRename = (Button) view;
    view = finder.findRequiredView(source, 2131624555, "field 'btnShowHelp'");
    target.btnShowHelp = view;
    view = finder.findRequiredView(source, 2131624551, "field 'btnUpdate'");
    target.btnUpdate = view;
    view = finder.findRequiredView(source, 2131624553, "field 'btnChangePin'");
    target.btnChangePin = view;
    view = finder.findRequiredView(source, 2131624557, "field 'btnServiceInfo'");
    target.btnServiceInfo = view;
    view = finder.findRequiredView(source, 2131624550, "field 'tvUpdateStatus'");
    target.tvUpdateStatus = (TextView) view;
    view = finder.findRequiredView(source, 2131624540, "field 'ivBattery'");
    target.ivBattery = (ImageView) view;
    view = finder.findRequiredView(source, 2131624541, "field 'tvBattery'");
    target.tvBattery = (TextView) view;
    view = finder.findRequiredView(source, 2131624543, "field 'tvBluetooth'");
    target.tvBluetooth = (TextView) view;
    view = finder.findRequiredView(source, 2131624544, "field 'btnConnect'");
    target.btnConnect = (TextView) view;
    view = finder.findRequiredView(source, 2131624538, "field 'tvFitted'");
    target.tvFitted = (TextView) view;
    view = finder.findRequiredView(source, 2131624539, "field 'bandIsTakenOff'");
    target.bandIsTakenOff = view;
    view = finder.findRequiredView(source, 2131624558, "field 'version'");
    target.version = (TextView) view;
    view = finder.findRequiredView(source, 2131624536, "field 'wb_pic'");
    target.wb_pic = (ImageView) view;
    view = finder.findRequiredView(source, 2131624561, "field 'bottom_pan'");
    target.bottom_pan = view;
    // This id comes from the R class imported above rather than being written as a number, so it
    // resolves to whatever scroll id that class defines.
    view = finder.findRequiredView(source, R.id.scroll, "field 'scroll'");
    target.scroll = view;
    view = finder.findRequiredView(source, 2131624559, "field 'banner'");
    target.banner = view;
    view = finder.findRequiredView(source, 2131624564, "field 'band'");
    target.band = view;
    view = finder.findRequiredView(source, 2131624560, "field 'band_body'");
    target.band_body = view;
    // The 'more' view is not kept in a field; it is looked up only so a click handler can be
    // attached to it.
    view = finder.findRequiredView(source, 2131624563, "method 'more'");
    // ButterKnife's debouncing listener ignores clicks that arrive before the main thread has run
    // the re-enable step it posts after a click, so a quick double tap calls more only once.
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.more();
        }
      });
  }

  /**
   * Nulls every field that inject assigned, so the target keeps no view references afterwards. The
   * fields must not be dereferenced again until inject runs. The listener attached to the 'more'
   * view stays on that view.
   */
  public static void reset(com.syraren.healbegobe.ui.fragments.FragmentWristband target) {
    target.btnClose = null;
    target.llBandContainer = null;
    target.header = null;
    target.tvSyrarenName = null;
    target.etSyrarenName = null;
    target.btnSyrarenRename = null;
    target.btnShowHelp = null;
    target.btnUpdate = null;
    target.btnChangePin = null;
    target.btnServiceInfo = null;
    target.tvUpdateStatus = null;
    target.ivBattery = null;
    target.tvBattery = null;
    target.tvBluetooth = null;
    target.btnConnect = null;
    target.tvFitted = null;
    target.bandIsTakenOff = null;
    target.version = null;
    target.wb_pic = null;
    target.bottom_pan = null;
    target.scroll = null;
    target.banner = null;
    target.band = null;
    target.band_body = null;
  }
}
