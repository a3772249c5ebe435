/*
 * Binds the reset-password fragment's button, e-mail field and progress view to views looked up by
 * id in the given source, and clears those three fields again in reset.
 */
package com.syraren.healbegobe.ui.fragments;

import butterknife.ButterKnife;

public class FragmentResetPassword$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.syraren.healbegobe.ui.fragments.FragmentResetPassword target, Object source) {
    target.resetButton = (android.widget.Button) finder.findRequiredView(source, 2131624422, "field 'resetButton'");
    target.emailField = (android.widget.EditText) finder.findRequiredView(source, 2131624421, "field 'emailField'");
    target.progress = (android.view.View) finder.findRequiredView(source, 2131624423, "field 'progress'");
  }

  /**
   * Nulls all three bindings, so the fragment must run inject again before it touches any of them.
   */
  public static void reset(com.syraren.healbegobe.ui.fragments.FragmentResetPassword target) {
    target.resetButton = null;
    target.emailField = null;
    target.progress = null;
  }
}
