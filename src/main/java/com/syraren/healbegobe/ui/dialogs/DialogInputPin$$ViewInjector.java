/*
 * Binds the pin field, error text, restore button, back view and error group of the pin dialog by
 * id, each lookup required; reset nulls the same five fields.
 */
package com.syraren.healbegobe.ui.dialogs;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

public class DialogInputPin$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final DialogInputPin target, Object source) {
    View view;
    view = finder.findRequiredView(source, 2131624155, "field 'etPincode'");
    target.etPincode = (EditText)view;
    view = finder.findRequiredView(source, 2131624157, "field 'tvIncorrectPin'");
    target.tvIncorrectPin = (TextView)view;
    view = finder.findRequiredView(source, 2131624158, "field 'btnRestorePin'");
    target.btnRestorePin = (Button)view;
    // The back view and the error group are kept as plain View, since the dialog only sets a click
    // listener and visibility on them.
    view = finder.findRequiredView(source, 2131624154, "field 'btnBack'");
    target.btnBack = view;
    view = finder.findRequiredView(source, 2131624156, "field 'errorVG'");
    target.errorVG = view;
  }

  public static void reset(DialogInputPin target) {
    target.etPincode = null;
    target.tvIncorrectPin = null;
    target.btnRestorePin = null;
    target.btnBack = null;
    target.errorVG = null;
  }
}
