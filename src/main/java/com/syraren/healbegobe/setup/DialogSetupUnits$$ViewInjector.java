/*
 * Binds DialogSetupUnits.header to the view with id title found in source; findRequiredView fails
 * with the quoted field name if the view is absent. reset clears that reference.
 */
package com.syraren.healbegobe.setup;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.syraren.healbegobe.R;

public class DialogSetupUnits$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.syraren.healbegobe.setup.DialogSetupUnits target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title, "field 'header'");
    target.header = (TextView) view;
  }

  public static void reset(com.syraren.healbegobe.setup.DialogSetupUnits target) {
    target.header = null;
  }
}
