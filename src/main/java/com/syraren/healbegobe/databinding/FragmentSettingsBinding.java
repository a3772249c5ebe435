/*
 * Turns the settings screen's layout into a single object with one typed field per widget, so
 * callers use fields instead of looking views up by id themselves. inflate builds the view tree
 * from R.layout.fragment_settings and passes its root to bind. bind looks up each required child
 * id in a fixed order and stops at the first one that is absent. It calls the private constructor
 * only when every lookup has succeeded, so a binding never exists with a null field. The root
 * itself must be a LinearLayout, because bind casts it before construction, and getRoot returns
 * that same view.
 */
package com.syraren.healbegobe.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.divider.MaterialDivider;
import com.google.android.material.textfield.TextInputLayout;
import com.syraren.healbegobe.R;

/**
 * Holds one final reference per child view of the settings layout, all set once by the private
 * constructor; instances come only from bind or inflate, and the fields never change afterwards,
 * so a binding always describes the tree it was bound to, not any tree inflated later.
 */
public final class FragmentSettingsBinding {
  /**
   * Kept private and typed as LinearLayout because bind casts the view it receives; callers reach
   * it only through getRoot, which hands back this exact instance.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppBarLayout appBarLayout;

  @NonNull
  public final Button buttonRateApp;

  @NonNull
  public final Button buttonReport;

  @NonNull
  public final LinearLayout buttonsRate;

  /**
   * Paired with distanceUnitsTil below, and the same name-plus-Til pairing repeats for height,
   * volume and weight; bind finds each half of a pair by its own id, so nothing here checks that
   * the text view actually sits inside its TextInputLayout.
   */
  @NonNull
  public final AutoCompleteTextView distanceUnits;

  @NonNull
  public final TextInputLayout distanceUnitsTil;

  @NonNull
  public final MaterialDivider divider1;

  @NonNull
  public final MaterialDivider dividerFastSync;

  /**
   * Declared as plain View, unlike the other dividers, so bind accepts a view of any class at this
   * id, while the MaterialDivider fields fail with a ClassCastException if the layout puts a
   * different class at their ids.
   */
  @NonNull
  public final View dividerGoogleFitIntegration;

  @NonNull
  public final MaterialDivider dividerRateApp;

  @NonNull
  public final MaterialDivider dividerVersions;

  @NonNull
  public final TextView doYouLikeApp;

  @NonNull
  public final TextView enableNotificationsDesc;

  @NonNull
  public final TextView endHelper;

  @NonNull
  public final ConstraintLayout endLayout;

  @NonNull
  public final TextView endText;

  @NonNull
  public final SwitchCompat exportSensorsDataSwitch;

  @NonNull
  public final SwitchCompat fastSyncSwitch;

  @NonNull
  public final Button googleFitButton;

  @NonNull
  public final TextView googleFitHeaderText;

  @NonNull
  public final LinearLayout googleFitSettings;

  @NonNull
  public final LinearLayout googleFitSettingsLayout;

  @NonNull
  public final AutoCompleteTextView heightUnits;

  @NonNull
  public final TextInputLayout heightUnitsTil;

  @NonNull
  public final ImageView imageRateApp;

  @NonNull
  public final ImageView imageReport;

  @NonNull
  public final ConstraintLayout intervalSelectors;

  @NonNull
  public final ConstraintLayout notificationPeriod;

  @NonNull
  public final ImageView notificationPeriodIcon;

  @NonNull
  public final SwitchCompat notificationsSwitch;

  @NonNull
  public final TextView notificationsTitle;

  @NonNull
  public final TextView periodHelper;

  @NonNull
  public final LinearLayout periodSettingsLayout;

  @NonNull
  public final TextView periodText;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final FrameLayout rateButtonLayout;

  @NonNull
  public final TextView sdkVersionText;

  @NonNull
  public final TextView startHelper;

  @NonNull
  public final ConstraintLayout startLayout;

  @NonNull
  public final TextView startText;

  @NonNull
  public final SwitchCompat syncProfileDataSwitch;

  @NonNull
  public final TextView timeIntervalDesc;

  @NonNull
  public final MaterialToolbar toolbar;

  @NonNull
  public final TextView unitSettingsHeader;

  @NonNull
  public final TextView versionText;

  @NonNull
  public final AutoCompleteTextView volumeUnits;

  @NonNull
  public final TextInputLayout volumeUnitsTil;

  @NonNull
  public final AutoCompleteTextView weightUnits;

  @NonNull
  public final TextInputLayout weightUnitsTil;

  @NonNull
  public final TextView wristbandNotificationsHeader;

  /**
   * Private so that bind is the only caller, and bind calls it only after every argument has
   * passed its null check. Arguments are positional and many neighbours share a type (several
   * TextViews in a row, for example), so swapping two of the same type would still compile but
   * would wire a field to the wrong widget; keep this order in step with the call at the end of
   * bind.
   */
  private FragmentSettingsBinding(@NonNull LinearLayout rootView, @NonNull AppBarLayout appBarLayout,
      @NonNull Button buttonRateApp, @NonNull Button buttonReport,
      @NonNull LinearLayout buttonsRate, @NonNull AutoCompleteTextView distanceUnits,
      @NonNull TextInputLayout distanceUnitsTil, @NonNull MaterialDivider divider1,
      @NonNull MaterialDivider dividerFastSync, @NonNull View dividerGoogleFitIntegration,
      @NonNull MaterialDivider dividerRateApp, @NonNull MaterialDivider dividerVersions,
      @NonNull TextView doYouLikeApp, @NonNull TextView enableNotificationsDesc,
      @NonNull TextView endHelper, @NonNull ConstraintLayout endLayout, @NonNull TextView endText,
      @NonNull SwitchCompat exportSensorsDataSwitch, @NonNull SwitchCompat fastSyncSwitch,
      @NonNull Button googleFitButton, @NonNull TextView googleFitHeaderText,
      @NonNull LinearLayout googleFitSettings, @NonNull LinearLayout googleFitSettingsLayout,
      @NonNull AutoCompleteTextView heightUnits, @NonNull TextInputLayout heightUnitsTil,
      @NonNull ImageView imageRateApp, @NonNull ImageView imageReport,
      @NonNull ConstraintLayout intervalSelectors, @NonNull ConstraintLayout notificationPeriod,
      @NonNull ImageView notificationPeriodIcon, @NonNull SwitchCompat notificationsSwitch,
      @NonNull TextView notificationsTitle, @NonNull TextView periodHelper,
      @NonNull LinearLayout periodSettingsLayout, @NonNull TextView periodText,
      @NonNull ProgressBar progress, @NonNull FrameLayout rateButtonLayout,
      @NonNull TextView sdkVersionText, @NonNull TextView startHelper,
      @NonNull ConstraintLayout startLayout, @NonNull TextView startText,
      @NonNull SwitchCompat syncProfileDataSwitch, @NonNull TextView timeIntervalDesc,
      @NonNull MaterialToolbar toolbar, @NonNull TextView unitSettingsHeader,
      @NonNull TextView versionText, @NonNull AutoCompleteTextView volumeUnits,
      @NonNull TextInputLayout volumeUnitsTil, @NonNull AutoCompleteTextView weightUnits,
      @NonNull TextInputLayout weightUnitsTil, @NonNull TextView wristbandNotificationsHeader) {
    // Plain reference assignments: the binding shares the views that live in the tree rather than
    // holding copies, so changing a field's view changes what is on screen, and keeping the
    // binding alive keeps the whole tree reachable.
    this.rootView = rootView;
    this.appBarLayout = appBarLayout;
    this.buttonRateApp = buttonRateApp;
    this.buttonReport = buttonReport;
    this.buttonsRate = buttonsRate;
    this.distanceUnits = distanceUnits;
    this.distanceUnitsTil = distanceUnitsTil;
    this.divider1 = divider1;
    this.dividerFastSync = dividerFastSync;
    this.dividerGoogleFitIntegration = dividerGoogleFitIntegration;
    this.dividerRateApp = dividerRateApp;
    this.dividerVersions = dividerVersions;
    this.doYouLikeApp = doYouLikeApp;
    this.enableNotificationsDesc = enableNotificationsDesc;
    this.endHelper = endHelper;
    this.endLayout = endLayout;
    this.endText = endText;
    this.exportSensorsDataSwitch = exportSensorsDataSwitch;
    this.fastSyncSwitch = fastSyncSwitch;
    this.googleFitButton = googleFitButton;
    this.googleFitHeaderText = googleFitHeaderText;
    this.googleFitSettings = googleFitSettings;
    this.googleFitSettingsLayout = googleFitSettingsLayout;
    this.heightUnits = heightUnits;
    this.heightUnitsTil = heightUnitsTil;
    this.imageRateApp = imageRateApp;
    this.imageReport = imageReport;
    this.intervalSelectors = intervalSelectors;
    this.notificationPeriod = notificationPeriod;
    this.notificationPeriodIcon = notificationPeriodIcon;
    this.notificationsSwitch = notificationsSwitch;
    this.notificationsTitle = notificationsTitle;
    this.periodHelper = periodHelper;
    this.periodSettingsLayout = periodSettingsLayout;
    this.periodText = periodText;
    this.progress = progress;
    this.rateButtonLayout = rateButtonLayout;
    this.sdkVersionText = sdkVersionText;
    this.startHelper = startHelper;
    this.startLayout = startLayout;
    this.startText = startText;
    this.syncProfileDataSwitch = syncProfileDataSwitch;
    this.timeIntervalDesc = timeIntervalDesc;
    this.toolbar = toolbar;
    this.unitSettingsHeader = unitSettingsHeader;
    this.versionText = versionText;
    this.volumeUnits = volumeUnits;
    this.volumeUnitsTil = volumeUnitsTil;
    this.weightUnits = weightUnits;
    this.weightUnitsTil = weightUnitsTil;
    this.wristbandNotificationsHeader = wristbandNotificationsHeader;
  }

  /**
   * Returns the view that bind received, which after inflate is the root of the inflated layout;
   * when attachToParent was true that same view is by then also a child of the parent.
   */
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Callers that pass attachToParent as true must also pass a non-null parent, because addView is
   * then called on it directly; with false, a null parent is allowed and the root is simply left
   * detached.
   */
  @NonNull
  public static FragmentSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false here even when attaching is wanted, because LayoutInflater.inflate with
    // true returns the parent instead of the inflated root, and bind needs the root. A non-null
    // parent is still passed so the root's layout parameters are built for that parent type.
    View root = inflater.inflate(R.layout.fragment_settings, parent, false);
    // Attaching by hand after inflation gives the same tree as inflating with attachment, but it
    // keeps the reference to the inflated root for the bind call below.
    if (attachToParent) {
      parent.addView(root);
    }
    // Any missing view or wrong root type surfaces from bind as an exception, so inflate either
    // returns a complete binding or throws; a view already added to the parent stays attached in
    // that case.
    return bind(root);
  }

  /**
   * Accepts any already-inflated view, such as one the framework inflated itself, as long as it is
   * a LinearLayout containing every required id; ViewBindings.findChildViewById searches the views
   * beneath rootView, and its result is cast to the declared local type, so a view of the wrong
   * class at an id throws ClassCastException rather than counting as missing.
   */
  @NonNull
  public static FragmentSettingsBinding bind(@NonNull View rootView) {
    // Declared outside the labelled block so that after a break it still holds the id of the
    // lookup that failed, which the error message below turns into a resource name.
    int id;
    // Each failed lookup breaks out of this block, skipping construction and falling through to
    // the throw. For example, if every view up to the toolbar is found but the toolbar is missing,
    // id holds R.id.toolbar at the break and the message names that id. If several ids are
    // missing, only the first in this order is reported.
    missingId: {
      // Lookups run in alphabetical order of the field names, the same order as the constructor's
      // parameters, so the first missing id is the one reported even if later ids are missing too.
      id = R.id.app_bar_layout;
      AppBarLayout appBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (appBarLayout == null) {
        break missingId;
      }

      id = R.id.button_rate_app;
      Button buttonRateApp = ViewBindings.findChildViewById(rootView, id);
      if (buttonRateApp == null) {
        break missingId;
      }

      id = R.id.button_report;
      Button buttonReport = ViewBindings.findChildViewById(rootView, id);
      if (buttonReport == null) {
        break missingId;
      }

      id = R.id.buttons_rate;
      LinearLayout buttonsRate = ViewBindings.findChildViewById(rootView, id);
      if (buttonsRate == null) {
        break missingId;
      }

      id = R.id.distance_units;
      AutoCompleteTextView distanceUnits = ViewBindings.findChildViewById(rootView, id);
      if (distanceUnits == null) {
        break missingId;
      }

      id = R.id.distance_units_til;
      TextInputLayout distanceUnitsTil = ViewBindings.findChildViewById(rootView, id);
      if (distanceUnitsTil == null) {
        break missingId;
      }

      id = R.id.divider_1;
      MaterialDivider divider1 = ViewBindings.findChildViewById(rootView, id);
      if (divider1 == null) {
        break missingId;
      }

      id = R.id.divider_fast_sync;
      MaterialDivider dividerFastSync = ViewBindings.findChildViewById(rootView, id);
      if (dividerFastSync == null) {
        break missingId;
      }

      id = R.id.divider_google_fit_integration;
      // The local is typed as View to match its field, so at this id only absence fails the
      // lookup, never the class of the view found.
      View dividerGoogleFitIntegration = ViewBindings.findChildViewById(rootView, id);
      if (dividerGoogleFitIntegration == null) {
        break missingId;
      }

      id = R.id.divider_rate_app;
      MaterialDivider dividerRateApp = ViewBindings.findChildViewById(rootView, id);
      if (dividerRateApp == null) {
        break missingId;
      }

      id = R.id.divider_versions;
      MaterialDivider dividerVersions = ViewBindings.findChildViewById(rootView, id);
      if (dividerVersions == null) {
        break missingId;
      }

      id = R.id.do_you_like_app;
      TextView doYouLikeApp = ViewBindings.findChildViewById(rootView, id);
      if (doYouLikeApp == null) {
        break missingId;
      }

      id = R.id.enable_notifications_desc;
      TextView enableNotificationsDesc = ViewBindings.findChildViewById(rootView, id);
      if (enableNotificationsDesc == null) {
        break missingId;
      }

      id = R.id.end_helper;
      TextView endHelper = ViewBindings.findChildViewById(rootView, id);
      if (endHelper == null) {
        break missingId;
      }

      id = R.id.end_layout;
      ConstraintLayout endLayout = ViewBindings.findChildViewById(rootView, id);
      if (endLayout == null) {
        break missingId;
      }

      id = R.id.end_text;
      TextView endText = ViewBindings.findChildViewById(rootView, id);
      if (endText == null) {
        break missingId;
      }

      id = R.id.export_sensors_data_switch;
      SwitchCompat exportSensorsDataSwitch = ViewBindings.findChildViewById(rootView, id);
      if (exportSensorsDataSwitch == null) {
        break missingId;
      }

      id = R.id.fast_sync_switch;
      SwitchCompat fastSyncSwitch = ViewBindings.findChildViewById(rootView, id);
      if (fastSyncSwitch == null) {
        break missingId;
      }

      id = R.id.google_fit_button;
      Button googleFitButton = ViewBindings.findChildViewById(rootView, id);
      if (googleFitButton == null) {
        break missingId;
      }

      id = R.id.google_fit_header_text;
      TextView googleFitHeaderText = ViewBindings.findChildViewById(rootView, id);
      if (googleFitHeaderText == null) {
        break missingId;
      }

      id = R.id.google_fit_settings;
      LinearLayout googleFitSettings = ViewBindings.findChildViewById(rootView, id);
      if (googleFitSettings == null) {
        break missingId;
      }

      id = R.id.google_fit_settings_layout;
      LinearLayout googleFitSettingsLayout = ViewBindings.findChildViewById(rootView, id);
      if (googleFitSettingsLayout == null) {
        break missingId;
      }

      id = R.id.height_units;
      AutoCompleteTextView heightUnits = ViewBindings.findChildViewById(rootView, id);
      if (heightUnits == null) {
        break missingId;
      }

      id = R.id.height_units_til;
      TextInputLayout heightUnitsTil = ViewBindings.findChildViewById(rootView, id);
      if (heightUnitsTil == null) {
        break missingId;
      }

      id = R.id.image_rate_app;
      ImageView imageRateApp = ViewBindings.findChildViewById(rootView, id);
      if (imageRateApp == null) {
        break missingId;
      }

      id = R.id.image_report;
      ImageView imageReport = ViewBindings.findChildViewById(rootView, id);
      if (imageReport == null) {
        break missingId;
      }

      id = R.id.interval_selectors;
      ConstraintLayout intervalSelectors = ViewBindings.findChildViewById(rootView, id);
      if (intervalSelectors == null) {
        break missingId;
      }

      id = R.id.notification_period;
      ConstraintLayout notificationPeriod = ViewBindings.findChildViewById(rootView, id);
      if (notificationPeriod == null) {
        break missingId;
      }

      id = R.id.notification_period_icon;
      ImageView notificationPeriodIcon = ViewBindings.findChildViewById(rootView, id);
      if (notificationPeriodIcon == null) {
        break missingId;
      }

      id = R.id.notifications_switch;
      SwitchCompat notificationsSwitch = ViewBindings.findChildViewById(rootView, id);
      if (notificationsSwitch == null) {
        break missingId;
      }

      id = R.id.notifications_title;
      TextView notificationsTitle = ViewBindings.findChildViewById(rootView, id);
      if (notificationsTitle == null) {
        break missingId;
      }

      id = R.id.period_helper;
      TextView periodHelper = ViewBindings.findChildViewById(rootView, id);
      if (periodHelper == null) {
        break missingId;
      }

      id = R.id.period_settings_layout;
      LinearLayout periodSettingsLayout = ViewBindings.findChildViewById(rootView, id);
      if (periodSettingsLayout == null) {
        break missingId;
      }

      id = R.id.period_text;
      TextView periodText = ViewBindings.findChildViewById(rootView, id);
      if (periodText == null) {
        break missingId;
      }

      id = R.id.progress;
      ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.rate_button_layout;
      FrameLayout rateButtonLayout = ViewBindings.findChildViewById(rootView, id);
      if (rateButtonLayout == null) {
        break missingId;
      }

      id = R.id.sdk_version_text;
      TextView sdkVersionText = ViewBindings.findChildViewById(rootView, id);
      if (sdkVersionText == null) {
        break missingId;
      }

      id = R.id.start_helper;
      TextView startHelper = ViewBindings.findChildViewById(rootView, id);
      if (startHelper == null) {
        break missingId;
      }

      id = R.id.start_layout;
      ConstraintLayout startLayout = ViewBindings.findChildViewById(rootView, id);
      if (startLayout == null) {
        break missingId;
      }

      id = R.id.start_text;
      TextView startText = ViewBindings.findChildViewById(rootView, id);
      if (startText == null) {
        break missingId;
      }

      id = R.id.sync_profile_data_switch;
      SwitchCompat syncProfileDataSwitch = ViewBindings.findChildViewById(rootView, id);
      if (syncProfileDataSwitch == null) {
        break missingId;
      }

      id = R.id.time_interval_desc;
      TextView timeIntervalDesc = ViewBindings.findChildViewById(rootView, id);
      if (timeIntervalDesc == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.unit_settings_header;
      TextView unitSettingsHeader = ViewBindings.findChildViewById(rootView, id);
      if (unitSettingsHeader == null) {
        break missingId;
      }

      id = R.id.version_text;
      TextView versionText = ViewBindings.findChildViewById(rootView, id);
      if (versionText == null) {
        break missingId;
      }

      id = R.id.volume_units;
      AutoCompleteTextView volumeUnits = ViewBindings.findChildViewById(rootView, id);
      if (volumeUnits == null) {
        break missingId;
      }

      id = R.id.volume_units_til;
      TextInputLayout volumeUnitsTil = ViewBindings.findChildViewById(rootView, id);
      if (volumeUnitsTil == null) {
        break missingId;
      }

      id = R.id.weight_units;
      AutoCompleteTextView weightUnits = ViewBindings.findChildViewById(rootView, id);
      if (weightUnits == null) {
        break missingId;
      }

      id = R.id.weight_units_til;
      TextInputLayout weightUnitsTil = ViewBindings.findChildViewById(rootView, id);
      if (weightUnitsTil == null) {
        break missingId;
      }

      // Last lookup in the chain; reaching the return below means every earlier check passed, so
      // no argument handed to the constructor is null.
      id = R.id.wristband_notifications_header;
      TextView wristbandNotificationsHeader = ViewBindings.findChildViewById(rootView, id);
      if (wristbandNotificationsHeader == null) {
        break missingId;
      }

      // The cast comes only after all children are found, so a root that is not a LinearLayout
      // throws ClassCastException here, rather than the missing-view error, even when every child
      // is present.
      return new FragmentSettingsBinding((LinearLayout) rootView, appBarLayout, buttonRateApp,
          buttonReport, buttonsRate, distanceUnits, distanceUnitsTil, divider1, dividerFastSync,
          dividerGoogleFitIntegration, dividerRateApp, dividerVersions, doYouLikeApp,
          enableNotificationsDesc, endHelper, endLayout, endText, exportSensorsDataSwitch,
          fastSyncSwitch, googleFitButton, googleFitHeaderText, googleFitSettings,
          googleFitSettingsLayout, heightUnits, heightUnitsTil, imageRateApp, imageReport,
          intervalSelectors, notificationPeriod, notificationPeriodIcon, notificationsSwitch,
          notificationsTitle, periodHelper, periodSettingsLayout, periodText, progress,
          rateButtonLayout, sdkVersionText, startHelper, startLayout, startText,
          syncProfileDataSwitch, timeIntervalDesc, toolbar, unitSettingsHeader, versionText,
          volumeUnits, volumeUnitsTil, weightUnits, weightUnitsTil, wristbandNotificationsHeader);
    }
    // Gives the full resource name in the form package:type/entry, for example
    // "com.syraren.healbegobe:id/toolbar". This names the first view that was missing.
    String missingId = rootView.getResources().getResourceName(id);
    // Throws instead of returning null, so callers never receive a partly filled binding; the
    // label and the local string both use the name missingId, which Java allows because labels and
    // variables are separate namespaces.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
