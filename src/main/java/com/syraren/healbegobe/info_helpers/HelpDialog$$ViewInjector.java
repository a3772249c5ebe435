/*
 * Sets and clears the WebView field of a HelpDialog from the view with id web; onCreateDialog
 * triggers inject through ButterKnife.inject.
 */
package com.syraren.healbegobe.info_helpers;

import android.webkit.WebView;

import butterknife.ButterKnife;

import com.syraren.healbegobe.R;

public class HelpDialog$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final HelpDialog target, Object source) {
    target.web = (WebView) finder.findRequiredView(source, R.id.web, "field 'web'");
  }

  public static void reset(HelpDialog target) {
    target.web = null;
  }
}
