/*
 * Binds the four view fields of DialogNewPin to views found by id in a source, and reset sets each
 * back to null.
 */
package com.syraren.healbegobe.ui.dialogs;

import android.widget.Button;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.syraren.healbegobe.R;

public class DialogNewPin$$ViewInjector {
  /**
   * Field and id names differ for two buttons: btnAccept comes from btnAcceptPin, and
   * btnRestorePin from btnSendPassword. A missing id fails with the quoted name.
   */
  public static void inject(ButterKnife.Finder finder, final com.syraren.healbegobe.ui.dialogs.DialogNewPin target, Object source) {
    target.btnAccept = (Button) finder.findRequiredView(source, R.id.btnAcceptPin, "field 'btnAccept'");
    target.etPin = (EditText) finder.findRequiredView(source, R.id.etPin, "field 'etPin'");
    target.etPinConfirm = (EditText) finder.findRequiredView(source, R.id.etPinConfirm, "field 'etPinConfirm'");
    target.btnRestorePin = (Button) finder.findRequiredView(source, R.id.btnSendPassword, "field 'btnRestorePin'");
  }

  public static void reset(com.syraren.healbegobe.ui.dialogs.DialogNewPin target) {
    target.btnAccept = null;
    target.etPin = null;
    target.etPinConfirm = null;
    target.btnRestorePin = null;
  }
}
