/*
 * Fills the fragment's container field with the required view that ButterKnife's finder locates in
 * the source, and reset sets that field back to null.
 */
package com.syraren.healbegobe.connection_ui;

import android.view.ViewGroup;

import butterknife.ButterKnife;

public class FragmentConnecting2$$ViewInjector
{
  public static void inject(ButterKnife.Finder finder, FragmentConnecting2 target, Object source)
  {
    target.container = ((ViewGroup)finder.findRequiredView(source, 2131624534, "field 'container'"));
  }
  
  public static void reset(FragmentConnecting2 target)
  {
    target.container = null;
  }
}
