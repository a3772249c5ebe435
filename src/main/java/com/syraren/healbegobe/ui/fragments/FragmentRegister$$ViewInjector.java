/*
 * Binds each of the thirteen view fields of a FragmentRegister to the view found under a numeric
 * resource id inside the source. The reset method sets the same fields back to null. inject has to
 * run before the fragment touches any of these fields.
 */
package com.syraren.healbegobe.ui.fragments;

import butterknife.ButterKnife;

public class FragmentRegister$$ViewInjector {
  /**
   * findRequiredView throws when no view with that id exists in source, and the quoted field name
   * goes into the error message. A missing view therefore fails inject at once, instead of leaving
   * a null field to fail later.
   */
  public static void inject(final ButterKnife.Finder finder, final com.syraren.healbegobe.ui.fragments.FragmentRegister target, Object source) {
    target.etWeight = (android.widget.EditText) finder.findRequiredView(source, 2131624389, "field 'etWeight'");
    target.etHeight = (android.widget.EditText) finder.findRequiredView(source, 2131624401, "field 'etHeight'");
    target.etHeightFoot = (android.widget.EditText) finder.findRequiredView(source, 2131624403, "field 'etHeightFoot'");
    target.etHeightInch = (android.widget.EditText) finder.findRequiredView(source, 2131624404, "field 'etHeightInch'");
    target.impHeightCont = (android.view.View) finder.findRequiredView(source, 2131624402, "field 'impHeightCont'");
    target.etFirstName = (android.widget.EditText) finder.findRequiredView(source, 2131624387, "field 'etFirstName'");
    target.etLastName = (android.widget.EditText) finder.findRequiredView(source, 2131624388, "field 'etLastName'");
    target.cbGender = (android.widget.CheckBox) finder.findRequiredView(source, 2131624390, "field 'cbGender'");
    target.dateView = (com.syraren.healbegobe.ui.widgets.DateSelectorView) finder.findRequiredView(source, 2131624391, "field 'dateView'");
    target.butSignup = (android.widget.Button) finder.findRequiredView(source, 2131624416, "field 'butSignup'");
    target.butPhoto = (android.widget.ImageView) finder.findRequiredView(source, 2131624386, "field 'butPhoto'");
    target.weight_units = (android.widget.Spinner) finder.findRequiredView(source, 2131624419, "field 'weight_units'");
    target.height_units = (android.widget.Spinner) finder.findRequiredView(source, 2131624420, "field 'height_units'");
  }

  /**
   * Clears exactly the fields that inject sets, so the fragment holds no views once they are
   * dropped.
   */
  public static void reset(com.syraren.healbegobe.ui.fragments.FragmentRegister target) {
    target.etWeight = null;
    target.etHeight = null;
    target.etHeightFoot = null;
    target.etHeightInch = null;
    target.impHeightCont = null;
    target.etFirstName = null;
    target.etLastName = null;
    target.cbGender = null;
    target.dateView = null;
    target.butSignup = null;
    target.butPhoto = null;
    target.weight_units = null;
    target.height_units = null;
  }
}
