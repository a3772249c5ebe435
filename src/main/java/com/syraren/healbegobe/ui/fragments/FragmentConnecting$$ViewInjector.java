/*
 * Binds the views that FragmentConnecting uses from its inflated layout into the fragment's
 * fields, and clears them again. inject looks up each field's view by id through the finder and
 * casts it to the field's type. reset nulls the same eleven fields.
 */
package com.syraren.healbegobe.ui.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

// Generated code from Butter Knife. Do not modify!
public class FragmentConnecting$$ViewInjector {
  /**
   * Each lookup uses findRequiredView, so a missing id makes injection fail instead of leaving a
   * null field. The quoted field name labels that failure. A view of the wrong class fails at its
   * cast.
   */
  public static void inject(butterknife.ButterKnife.Finder finder, final com.syraren.healbegobe.ui.fragments.FragmentConnecting target, Object source) {
    View view;
    view = finder.findRequiredView(source, 2131624275, "field 'btnOfflineBrowsing'");
    target.btnOfflineBrowsing = (Button) view;
    view = finder.findRequiredView(source, 2131624266, "field 'fconn'");
    target.fconn = view;
    view = finder.findRequiredView(source, 2131624273, "field 'btnFindSyraren'");
    target.btnFindSyraren = (Button) view;
    view = finder.findRequiredView(source, 2131624277, "field 'btnCancelSearch'");
    target.btnCancelSearch = (Button) view;
    view = finder.findRequiredView(source, 2131624269, "field 'lvDevices'");
    target.lvDevices = (ListView) view;
    view = finder.findRequiredView(source, 2131624268, "field 'ivWristband'");
    target.ivWristband = (ImageView) view;
    view = finder.findRequiredView(source, 2131624267, "field 'ivSyraren'");
    target.ivSyraren = (ImageView) view;
    view = finder.findRequiredView(source, 2131624271, "field 'tvConnectingStatus'");
    target.tvConnectingStatus = (TextView) view;
    view = finder.findRequiredView(source, 2131624276, "field 'searchActiveContainer'");
    target.searchActiveContainer = view;
    view = finder.findRequiredView(source, 2131624272, "field 'searchInActiveContainer'");
    target.searchInActiveContainer = view;
    view = finder.findRequiredView(source, 2131624232, "field 'progress'");
    target.progress = view;
  }

  /**
   * Undoes inject field by field, so the fragment keeps no references to views from its old
   * layout.
   */
  public static void reset(com.syraren.healbegobe.ui.fragments.FragmentConnecting target) {
    target.btnOfflineBrowsing = null;
    target.fconn = null;
    target.btnFindSyraren = null;
    target.btnCancelSearch = null;
    target.lvDevices = null;
    target.ivWristband = null;
    target.ivSyraren = null;
    target.tvConnectingStatus = null;
    target.searchActiveContainer = null;
    target.searchInActiveContainer = null;
    target.progress = null;
  }
}
