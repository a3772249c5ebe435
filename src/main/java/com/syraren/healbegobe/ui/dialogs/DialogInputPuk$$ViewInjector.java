/*
 * Binds the six view fields of DialogInputPuk to views looked up by id in a source, and clears
 * them again. inject has to run after the layout is inflated, and reset sets each field back to
 * null.
 */
package com.syraren.healbegobe.ui.dialogs;

import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.syraren.healbegobe.R;

public class DialogInputPuk$$ViewInjector {
  /**
   * findRequiredView fails with the quoted field name when an id is absent. btnBack and errorVG
   * keep the plain View type, and the others are cast to their widget types.
   */
  public static void inject(ButterKnife.Finder finder, final com.syraren.healbegobe.ui.dialogs.DialogInputPuk target, Object source) {
    target.btnBack = finder.findRequiredView(source, R.id.btnBack, "field 'btnBack'");
    target.btnSendPassword = (Button) finder.findRequiredView(source, R.id.btnSendPassword, "field 'btnSendPassword'");
    target.btnContinue = (Button) finder.findRequiredView(source, R.id.btnContinue, "field 'btnContinue'");
    target.etCheckPuk = (EditText) finder.findRequiredView(source, R.id.etCheckPuk, "field 'etCheckPuk'");
    target.errorVG = finder.findRequiredView(source, R.id.errorVG, "field 'errorVG'");
    target.tvIncorrectPuk = (TextView) finder.findRequiredView(source, R.id.tvIncorrectPuk, "field 'tvIncorrectPuk'");
  }

  public static void reset(com.syraren.healbegobe.ui.dialogs.DialogInputPuk target) {
    target.btnBack = null;
    target.btnSendPassword = null;
    target.btnContinue = null;
    target.etCheckPuk = null;
    target.errorVG = null;
    target.tvIncorrectPuk = null;
  }
}
