/*
 * Binds FragmentWelcome3's container field: inject looks up a required view by resource id, and
 * reset clears the reference again.
 */
package com.syraren.healbegobe.first_conn;

import android.view.ViewGroup;

import butterknife.ButterKnife;

public class FragmentWelcome3$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, FragmentWelcome3 target, Object source) {
    target.container = (ViewGroup) finder.findRequiredView(source, 2131624534, "field 'container'");
  }

  public static void reset(FragmentWelcome3 target) {
    target.container = null;
  }
}
