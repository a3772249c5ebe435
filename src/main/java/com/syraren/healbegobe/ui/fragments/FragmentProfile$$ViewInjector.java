/*
 * Attaches the profile fragment's widgets to its fields by resource id through ButterKnife's
 * Finder, and detaches them again. inject looks up 34 views and casts them to the declared field
 * types, and reset clears the same 34 fields to null. The fragment calls ButterKnife.inject from
 * onViewCreated, and that must happen before any of these fields is read.
 */
package com.syraren.healbegobe.ui.fragments;

import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.syraren.healbegobe.R;
import com.syraren.healbegobe.ui.widgets.CustomTextView;
import com.syraren.healbegobe.ui.widgets.DateSelectorView;

/**
 * Holds no state: both methods are static and act only on the fragment passed in.
 */
public class FragmentProfile$$ViewInjector {
  /**
   * source is the root view handed to ButterKnife.inject. findRequiredView fails with an error
   * naming the quoted field if the layout lacks that id, so a missing id stops binding at that
   * line rather than leaving a null field.
   */
  public static void inject(ButterKnife.Finder finder, final com.syraren.healbegobe.ui.fragments.FragmentProfile target, Object source) {
    target.etWeight = (EditText) finder.findRequiredView(source, R.id.etWeight, "field 'etWeight'");
    target.etHeight = (EditText) finder.findRequiredView(source, R.id.etHeight, "field 'etHeight'");
    target.etHeightFoot = (EditText) finder.findRequiredView(source, R.id.etHeightFoot, "field 'etHeightFoot'");
    target.etHeightInch = (EditText) finder.findRequiredView(source, R.id.etHeightInch, "field 'etHeightInch'");
    // Plain View fields such as impHeightCont, btnClose, btnSave and header get no cast, so any
    // view type with that id is accepted.
    target.impHeightCont = finder.findRequiredView(source, R.id.impHeightCont, "field 'impHeightCont'");
    target.etFirstName = (EditText) finder.findRequiredView(source, R.id.etFirstName, "field 'etFirstName'");
    target.etLastName = (EditText) finder.findRequiredView(source, R.id.etLastName, "field 'etLastName'");
    target.etArmLength = (EditText) finder.findRequiredView(source, R.id.etArmLength, "field 'etArmLength'");
    target.etPressS = (EditText) finder.findRequiredView(source, R.id.etPressS, "field 'etPressS'");
    target.etPressD = (EditText) finder.findRequiredView(source, R.id.etPressD, "field 'etPressD'");
    target.etStepLenght = (EditText) finder.findRequiredView(source, R.id.etStepLenght, "field 'etStepLenght'");
    target.etHRWhileStanding = (EditText) finder.findRequiredView(source, R.id.etHRWhileStanding, "field 'etHRWhileStanding'");
    target.etCity = (EditText) finder.findRequiredView(source, R.id.etCity, "field 'etCity'");
    target.etAddress1 = (EditText) finder.findRequiredView(source, R.id.etAddress1, "field 'etAddress1'");
    target.etAddress2 = (EditText) finder.findRequiredView(source, R.id.etAddress2, "field 'etAddress2'");
    target.spCountry = (Spinner) finder.findRequiredView(source, R.id.spCountry, "field 'spCountry'");
    target.etRegion = (EditText) finder.findRequiredView(source, R.id.etRegion, "field 'etRegion'");
    target.cbGender = (CheckBox) finder.findRequiredView(source, R.id.cbGender, "field 'cbGender'");
    target.dateView = (DateSelectorView) finder.findRequiredView(source, R.id.dateView, "field 'dateView'");
    target.spHealth = (Spinner) finder.findRequiredView(source, R.id.spHealth, "field 'spHealth'");
    target.spDiet = (Spinner) finder.findRequiredView(source, R.id.spDiet, "field 'spDiet'");
    target.sleep_dur = (Spinner) finder.findRequiredView(source, R.id.sleep_dur, "field 'sleep_dur'");
    target.butSignup = (Button) finder.findRequiredView(source, R.id.butSignup, "field 'butSignup'");
    target.butLogout = (Button) finder.findRequiredView(source, R.id.butLogout, "field 'butLogout'");
    // butPhoto is cast to ImageView despite its name, which matches the ImageView type the
    // fragment declares for it.
    target.butPhoto = (ImageView) finder.findRequiredView(source, R.id.butPhoto, "field 'butPhoto'");
    target.btnClose = finder.findRequiredView(source, R.id.btnClose, "field 'btnClose'");
    target.btnSave = finder.findRequiredView(source, R.id.btnSave, "field 'btnSave'");
    target.header = finder.findRequiredView(source, R.id.header, "field 'header'");
    target.headerTextView = (CustomTextView) finder.findRequiredView(source, R.id.headerTextView, "field 'headerTextView'");
    target.height_header = (TextView) finder.findRequiredView(source, R.id.height_header, "field 'height_header'");
    target.weight_header = (TextView) finder.findRequiredView(source, R.id.weight_header, "field 'weight_header'");
    target.step_header = (TextView) finder.findRequiredView(source, R.id.step_header, "field 'step_header'");
    target.glass_header = (TextView) finder.findRequiredView(source, R.id.glass_header, "field 'glass_header'");
    target.glass_text = (EditText) finder.findRequiredView(source, R.id.glass_text, "field 'glass_text'");
  }

  /**
   * Nulls every reference that inject set, in the same order. After this, any fragment code that
   * touches these fields before the next inject throws a NullPointerException.
   */
  public static void reset(com.syraren.healbegobe.ui.fragments.FragmentProfile target) {
    target.etWeight = null;
    target.etHeight = null;
    target.etHeightFoot = null;
    target.etHeightInch = null;
    target.impHeightCont = null;
    target.etFirstName = null;
    target.etLastName = null;
    target.etArmLength = null;
    target.etPressS = null;
    target.etPressD = null;
    target.etStepLenght = null;
    target.etHRWhileStanding = null;
    target.etCity = null;
    target.etAddress1 = null;
    target.etAddress2 = null;
    target.spCountry = null;
    target.etRegion = null;
    target.cbGender = null;
    target.dateView = null;
    target.spHealth = null;
    target.spDiet = null;
    target.sleep_dur = null;
    target.butSignup = null;
    target.butLogout = null;
    target.butPhoto = null;
    target.btnClose = null;
    target.btnSave = null;
    target.header = null;
    target.headerTextView = null;
    target.height_header = null;
    target.weight_header = null;
    target.step_header = null;
    target.glass_header = null;
    target.glass_text = null;
  }
}
