/*
 * Binds the seven view fields of DialogMealConfirmation, from the two answer buttons to the
 * animation views, to the views with matching ids in a source. reset sets each of them back to
 * null.
 */
package com.syraren.healbegobe.ui.dialogs;

import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.syraren.healbegobe.R;

public class DialogMealConfirmation$$ViewInjector {
  /**
   * Each lookup fails with the quoted field name if its id is missing. vAnimation, vBack and
   * animContainer stay plain View, while the buttons and texts are cast to their widget types.
   */
  public static void inject(ButterKnife.Finder finder, final com.syraren.healbegobe.ui.dialogs.DialogMealConfirmation target, Object source) {
    target.btnAccept = (ImageButton) finder.findRequiredView(source, R.id.btnAccept, "field 'btnAccept'");
    target.btnDecline = (ImageButton) finder.findRequiredView(source, R.id.btnDecline, "field 'btnDecline'");
    target.tvAutomealQuestion = (TextView) finder.findRequiredView(source, R.id.tvAutomealQuestion, "field 'tvAutomealQuestion'");
    target.tvAutomealTime = (TextView) finder.findRequiredView(source, R.id.tvAutomealTime, "field 'tvAutomealTime'");
    target.vAnimation = finder.findRequiredView(source, R.id.vAnimation, "field 'vAnimation'");
    target.vBack = finder.findRequiredView(source, R.id.vBack, "field 'vBack'");
    target.animContainer = finder.findRequiredView(source, R.id.animContainer, "field 'animContainer'");
  }

  public static void reset(com.syraren.healbegobe.ui.dialogs.DialogMealConfirmation target) {
    target.btnAccept = null;
    target.btnDecline = null;
    target.tvAutomealQuestion = null;
    target.tvAutomealTime = null;
    target.vAnimation = null;
    target.vBack = null;
    target.animContainer = null;
  }
}
