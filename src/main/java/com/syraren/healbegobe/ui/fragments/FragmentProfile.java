/*
 * Shows and edits the user's profile. The layout is a scroll view whose children are bound to the
 * annotated fields, and the spinners and text fields are filled from stored general and health
 * data, with weights and lengths converted to the units chosen in UnitsSettings. On save or
 * sign-up, validateForm rebuilds generalData and healthData from the widgets, keeping weights and
 * lengths in metric. The click handler then writes them through AppContexts, syncs sleep duration
 * and hydration settings, and reports numbered actions to fragmentListener. Photos come back
 * through onActivityResult and are copied to local storage by an AsyncTask, while
 * onRequestFinished closes progress dialogs and completes the flow once saved is set.
 */
package com.syraren.healbegobe.ui.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.syraren.healbegobe.R;
import com.syraren.healbegobe.system.App;
import com.syraren.healbegobe.ui.widgets.CustomTextView;
import com.syraren.healbegobe.ui.widgets.DateSelectorView;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import rx.observers.EmptyObserver;

import timber.log.Timber;

import unnamed.AlertDialogFactory;
import unnamed.Analytics;
import unnamed.AppContexts;
import unnamed.AppManager;
import unnamed.AppSettings;
import unnamed.BaseFragment;
import unnamed.DataScope;
import unnamed.FileUtils;
import unnamed.HydrationSettings;
import unnamed.HydrationSettingsManager;
import unnamed.ModuleRegistry;
import unnamed.PhotoStorage;
import unnamed.PreferenceSyncer;
import unnamed.Profile;
import unnamed.ProfileSync;
import unnamed.SyncCallback;
import unnamed.SyncError;
import unnamed.SyncListener;
import unnamed.TimeFormatter;
import unnamed.UnitsSettings;
import unnamed.UserPreferences;

/**
 * One onClick handler serves the photo, close, save, sign-up and logout views, dispatching on the
 * view id.
 */
public class FragmentProfile extends BaseFragment implements View.OnClickListener {
    /**
     * Remote photo URL taken from the loaded general data. validateForm copies it into generalData
     * so a save keeps it, and when it is empty while a local photo file exists, the save path
     * requests an upload.
     */
    private String photoUrl;
    @InjectView(R.id.etWeight)
    EditText etWeight;
    @InjectView(R.id.etHeight)
    EditText etHeight;
    @InjectView(R.id.etHeightFoot)
    EditText etHeightFoot;
    @InjectView(R.id.etHeightInch)
    EditText etHeightInch;
    /**
     * Container of the feet and inch fields, shown in place of etHeight when the length unit is
     * not metric.
     */
    @InjectView(R.id.impHeightCont)
    View impHeightCont;
    @InjectView(R.id.etFirstName)
    EditText etFirstName;
    @InjectView(R.id.etLastName)
    EditText etLastName;
    @InjectView(R.id.etArmLength)
    EditText etArmLength;
    @InjectView(R.id.etPressS)
    EditText etPressS;
    @InjectView(R.id.etPressD)
    EditText etPressD;
    @InjectView(R.id.etStepLenght)
    EditText etStepLenght;
    @InjectView(R.id.etHRWhileStanding)
    EditText etHRWhileStanding;
    @InjectView(R.id.etCity)
    EditText etCity;
    @InjectView(R.id.etAddress1)
    EditText etAddress1;
    @InjectView(R.id.etAddress2)
    EditText etAddress2;
    @InjectView(R.id.spCountry)
    Spinner spCountry;
    @InjectView(R.id.etRegion)
    EditText etRegion;
    @InjectView(R.id.cbGender)
    CheckBox cbGender;
    @InjectView(R.id.dateView)
    DateSelectorView dateView;
    @InjectView(R.id.spHealth)
    Spinner spHealth;
    @InjectView(R.id.spDiet)
    Spinner spDiet;
    @InjectView(R.id.sleep_dur)
    Spinner sleep_dur;
    @InjectView(R.id.butSignup)
    Button butSignup;
    @InjectView(R.id.butLogout)
    Button butLogout;
    @InjectView(R.id.butPhoto)
    ImageView butPhoto;
    @InjectView(R.id.btnClose)
    View btnClose;
    @InjectView(R.id.btnSave)
    View btnSave;
    @InjectView(R.id.header)
    View header;
    @InjectView(R.id.headerTextView)
    CustomTextView headerTextView;

    @InjectView(R.id.height_header)
    TextView height_header;
    @InjectView(R.id.weight_header)
    TextView weight_header;
    @InjectView(R.id.step_header)
    TextView step_header;
    @InjectView(R.id.glass_header)
    TextView glass_header;
    @InjectView(R.id.glass_text)
    EditText glass_text;

    /**
     * Shared by the photo copy task and the request callbacks. Whichever finishes first dismisses
     * it, and the others check for null and isShowing before doing so.
     */
    private ProgressDialog progressDialog;
    /**
     * Set only after the form has been written. onRequestFinished checks it before finishing
     * sign-up or leaving the screen.
     */
    private boolean saved;
    /**
     * A value of -1 means no birth date yet. validateForm rejects the form while birthDay is not
     * positive.
     */
    private int birthDay = -1;
    private int birthMonth = -1;
    private int birthYear = -1;
    /**
     * Both stay null until validateForm runs, and each validation replaces them with new objects
     * built from the widgets.
     */
    private Profile.GeneralData generalData;
    private Profile.HealthData healthData;
    private boolean pickingPhoto = false;
    /**
     * Set by the photo copy task and cleared once the save path has requested an upload.
     */
    private boolean photoChanged = false;
    private boolean signUpMode = false;
    /**
     * Snapshot of the data loaded at start. The save path compares against it to decide whether
     * anything changed.
     */
    private Profile profileData = new Profile();
    private boolean pendingSave = false;
    /**
     * Selected sleep time in minutes, updated by the spinner listener.
     */
    int sleepDuration = 0;
    ScrollView scrollView;
    /**
     * Set when the arguments contain a welcome key. It makes onBackPressed report action 113
     * instead of letting the back press through.
     */
    private boolean welcomeMode = false;

    /**
     * Set by the glass field's text watcher so that a change in glass count alone still counts as
     * a change to save.
     */
    private boolean glassChanged = false;

    /**
     * Sleep choices in hours, from 4.0 to 12.5 in half-hour steps.
     */
    private static Float sleepHours[] = new Float[18];

    static {
        for(int i=0; i<sleepHours.length; i++){
            // For example, i = 17 gives 4 + 8.5 = 12.5, the last entry.
            sleepHours[i] = 4f + i*0.5f;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root is kept because showFieldError measures offsets up to it and scrolls it.
        scrollView = (ScrollView) inflater.inflate(R.layout.profile, container, false);
        return scrollView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Bundle args = getArguments();
        if(args != null){
            if(args.containsKey("welcome")){
                welcomeMode = true;
            }
        }

        // Must run before any field below is used, because until then every annotated view field
        // is null.
        ButterKnife.inject(this, view);
        butPhoto.setOnClickListener(this);
        btnClose.setOnClickListener(this);
        btnSave.setOnClickListener(this);

        // Each header gets a unit label picked from a string array by the current unit index, so
        // each array's order has to follow the unit indices UnitsSettings returns.
        weight_header.setText(getString(R.string.profile_current_weight) + " (" + getResources().getStringArray(R.array.mass)[UnitsSettings.getInstance().weightUnit()] + ")");
        height_header.setText(getString(R.string.profile_height) + " (" + getResources().getStringArray(R.array.length)[UnitsSettings.getInstance().lengthUnit()] + ")");
        step_header.setText(getString(R.string.profile_step_length) + " (" + getResources().getStringArray(R.array.short_length)[UnitsSettings.getInstance().lengthUnit()] + ")");
        glass_header.setText(getString(R.string.hydration_glass_goal) + " (" + getResources().getStringArray(R.array.glass_units)[UnitsSettings.getInstance().volumeUnit()] + ")");
        // Sign-up mode swaps Save and Logout for the sign-up button and changes the header text.
        // Only the visible one of butSignup and butLogout gets a click listener.
        if (signUpMode) {
            butSignup.setVisibility(View.VISIBLE);
            btnSave.setVisibility(View.GONE);
            butSignup.setOnClickListener(this);
            butLogout.setVisibility(View.GONE);
            headerTextView.setText(getString(R.string.profile_header_signup));
        } else {
            butSignup.setVisibility(View.GONE);
            btnSave.setVisibility(View.VISIBLE);
            butLogout.setVisibility(View.VISIBLE);
            butLogout.setOnClickListener(this);
            headerTextView.setText(getString(R.string.profile_header));
        }

        // Populate fields
        populateHealthLevels();
        populateDietOptions();
        dateView.setDataChangedListener(dateListener);

        // Runs before fillGeneralData. Both copy their loaded part into profileData, which
        // together forms the baseline for change detection.
        fillHealthData();

        fillGeneralData();
        // Items are hours as Float, but both views show them as formatted minutes. For example,
        // 7.5 becomes Math.round(450.0) = 450 before it goes to TimeFormatter.
        ArrayAdapter<Float> adapter = new ArrayAdapter<Float>(getActivity(), R.layout.layout_text_view, sleepHours){
            LayoutInflater layoutInflater = (LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View view;
                // Reuses convertView when the spinner offers one and inflates a new row only when
                // it is null.
                if(convertView == null){
                    view = layoutInflater.inflate(R.layout.item_spinner_dropdown, parent, false);
                } else {
                    view = convertView;
                }
                TimeFormatter.formatMinutes((TextView) view, Math.round(getItem(position) * 60), "");
                return view;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view;
                if(convertView == null){
                    view = layoutInflater.inflate(R.layout.layout_text_view, parent, false);
                } else {
                    view = convertView;
                }
                TimeFormatter.formatMinutes((TextView) view, Math.round(getItem(position) * 60), "");
                return view;
            }
        };
        adapter.setDropDownViewResource(R.layout.item_spinner_dropdown);
        sleep_dur.setAdapter(adapter);
        sleep_dur.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Stores minutes, not the position or hours, so the value can be compared directly
                // with the stored preference in the save path.
                sleepDuration = toMinutes(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        UserPreferences userPreferences = PreferenceSyncer.with(App.getInstance()).getPreferences();
        // With no stored preferences, no selection is made here and the spinner keeps its default.
        if (userPreferences != null){
            selectSleepDuration(userPreferences.getUserSleepDuration());
        }
    }

    private int toMinutes(int position) {
        // Position 3 is 5.5 hours, so this returns 330.
        return Math.round(sleepHours[position] * 60);
    }

    private void selectSleepDuration(int sleepDuration){
        // Maps minutes back to a position. 450 gives (7.5 - 4) / 0.5 = 7. The cast truncates, so
        // 455 also gives 7. A value below 240 or above 779 falls outside 0..17 and selects
        // position 0.
        int idx = (int) ((sleepDuration/60f - 4f)/0.5f);
        if (idx < 0 || idx >= sleepHours.length)
            idx = 0;
        sleep_dur.setSelection(idx);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Keeps the picked date in the birth fields. validateForm copies them into healthData only
     * when birthDay is positive.
     */
    DateSelectorView.DateChangeListener dateListener = new DateSelectorView.DateChangeListener() {
        @Override
        public void onDateChanged(int year, int month, int day) {
            birthDay = day;
            birthMonth = month;
            birthYear = year;
        }
    };

    /**
     * Loaded general data is applied only outside sign-up mode. The country list is built in
     * either case, with no preselected code when nothing was applied.
     */
    private void fillGeneralData() {
        String selectedCountry = null;
        Profile.GeneralData loadedData = AppContexts.loadGeneralData(getActivity());
        if (loadedData != null && !signUpMode) {
            profileData.copyFrom(loadedData);
            etFirstName.setText(loadedData.firstName);
            etLastName.setText(loadedData.lastName);
            etCity.setText(loadedData.city);
            selectedCountry = loadedData.countryCode;
            etRegion.setText(loadedData.region);
            etAddress1.setText(loadedData.address1);
            etAddress2.setText(loadedData.address2);
            if (loadedData.photoUrl != null && loadedData.photoUrl.length() > 0) {
                // A remote URL takes priority over the local file. resize(300, 0) fixes the width
                // and lets Picasso keep the aspect ratio.
                Picasso.with(App.getInstance()).load(loadedData.photoUrl).resize(300, 0).into(butPhoto);
                photoUrl = loadedData.photoUrl;
            } else {
                // Without a remote URL, the locally stored photo is shown if the file exists.
                if (new File(FileUtils.getPhotoPath(getActivity())).exists()) {
                    Picasso.with(App.getInstance()).load(new File(FileUtils.getPhotoPath(getActivity()))).resize(300, 0).into(butPhoto);
                }
            }
        }
        populateCountries(selectedCountry);
    }

    private void fillHealthData() {
        // Unit index 0 is treated as metric for weight and length alike.
        boolean usingMetric = UnitsSettings.getInstance().weightUnit() == 0;
        boolean usingMetricLength = UnitsSettings.getInstance().lengthUnit() == 0;


        // Sets up the glass field before loading health data, and does so even when no health data
        // is stored.
        setupGlassGoal();

        Profile.HealthData loadedData = AppContexts.loadHealthData();
        if (loadedData != null) {
            profileData.copyFrom(loadedData);

            // Zero is treated as not set and leaves the field empty. Weight is stored in kilograms
            // and shown in pounds when not metric: 70 kg / 0.4536 = 154.3, truncated to 154.
            if (loadedData.weight != 0) {
                String weight = String.format("%d", (int) (usingMetric ? loadedData.weight : loadedData.weight / 0.4536f));
                etWeight.setText(weight);
            }

            showHeight(loadedData.height);

            if (loadedData.armLength != 0) {
                // Arm and step lengths are stored in centimetres and shown in inches when not
                // metric. For example, 60 cm / 2.54 = 23.6, which shows as 23.
                String armLength = String.format("%d", (int) (usingMetricLength ? loadedData.armLength : loadedData.armLength / 2.54f));

                etArmLength.setText(armLength);
            }
            if (loadedData.stepLength != 0) {
                String stepLength = String.format("%d", (int) (usingMetricLength ? loadedData.stepLength : loadedData.stepLength / 2.54f));
                etStepLenght.setText(stepLength);
            }
            // Blood pressure and heart rate have no unit conversion and are shown as stored.
            if (loadedData.diastolic != 0) {
                etPressD.setText("" + loadedData.diastolic);
            }
            if (loadedData.systolic != 0) {
                etPressS.setText("" + loadedData.systolic);
            }
            if (loadedData.restingHeartRate != 0) {
                etHRWhileStanding.setText("" + loadedData.restingHeartRate);
            }
            setGender(loadedData.gender);
            // The stored levels are spinner positions, so they rely on the option order in
            // populateHealthLevels and populateDietOptions.
            spHealth.setSelection(loadedData.healthLevel);
            spDiet.setSelection(loadedData.dietType);
            birthDay = loadedData.birthDay;
            birthMonth = loadedData.birthMonth;
            birthYear = loadedData.birthYear;
            restoreBirthDate();
        }
    }

    /**
     * Shows either the centimetre field or the feet and inch pair according to the length unit,
     * and points focus from weight to whichever is visible.
     */
    private void showHeight(double height) {
        boolean usingLengthMetric = UnitsSettings.getInstance().lengthUnit() == 0;
        if (usingLengthMetric) {
            etHeight.setVisibility(View.VISIBLE);
            impHeightCont.setVisibility(View.GONE);
            etWeight.setNextFocusDownId(R.id.etHeight);
            etWeight.setNextFocusDownId(R.id.etHeight);
        } else {
            etWeight.setNextFocusDownId(R.id.etHeightFoot);
            etWeight.setNextFocusDownId(R.id.etHeightFoot);
            etHeight.setVisibility(View.GONE);
            impHeightCont.setVisibility(View.VISIBLE);
        }
        if (height != 0) {
            // Both forms are filled whatever the unit. For example, 180 cm shows as "180", and
            // round(180 / 2.54) = 71 inches gives 5 feet and 11 inches.
            String heightData = "" + ((int) height);
            etHeight.setText(heightData);
            int totalInches = (int) (Math.round(height/2.54));
            etHeightFoot.setText("" + (int)(Math.floor(totalInches/12)));
            // A whole number of feet leaves the inch field empty. For example, 182.88 cm gives 72
            // inches, which is 6 feet with no inches.
            if(totalInches%12 != 0){
                etHeightInch.setText("" + totalInches%12);
            }
        }
    }

    /**
     * Reads healthData, so it may only run after validateForm has created a new healthData. On
     * success it stores the height in centimetres.
     */
    private boolean validateHeight() {
        boolean pass = false;
        boolean usingLengthMetric = UnitsSettings.getInstance().lengthUnit() == 0;
        try {
            if (usingLengthMetric) {
                if(etHeight.length() == 0){
                    showFieldError(etHeight, getString(R.string.error_empty_field));
                } else {
                    String heightData = etHeight.getEditableText().toString();
                    int heightVal = Integer.parseInt(heightData);

                    // Bounds index 2 is the one used for height, both in this check and in the
                    // error text.
                    if (!healthData.isValid(2, heightVal)) {
                        String err = getResources().getString(R.string.validation_fieldBounds);
                        err = err.replace("%FIELD%", getResources().getString(R.string.profile_height));
                        err = err.replace("%BOUNDS%", healthData.getBounds(2, true));
                        showFieldError(etHeight, err);
                    } else {
                        healthData.height = heightVal;
                        pass = true;
                    }
                }
            } else {
                // Imperial entry: feet are required, and a missing or unparseable feet value shows
                // the empty-field error and fails.
                double heightValFoot;
                if(etHeightFoot.length() == 0){
                    showFieldError(etHeightFoot, getString(R.string.error_empty_field));
                } else {
                    try {
                        heightValFoot = Integer.parseInt(etHeightFoot.getEditableText().toString()) * 30.48;
                    } catch (Exception e){
                        showFieldError(etHeightFoot, getString(R.string.error_empty_field));
                        return pass;
                    }
                    double heightValInch = 0;
                    // Inches are optional. An empty or unparseable value counts as 0.
                    try  {
                        heightValInch = Integer.parseInt(etHeightInch.getEditableText().toString()) * 2.54;
                    } catch (Exception e){

                    }
                    // For example, 5 feet and 11 inches gives 152.4 + 27.94 = 180.34 cm before the
                    // bounds check.
                    double heightVal = heightValFoot + heightValInch;
                    if (!healthData.isValid(2, heightVal)) {
                        // The error text treats the imperial bound values as inches. For example,
                        // 96 would read as 8 feet and 0 inches.
                        int max = (healthData.getBoundsValues(2, false)[1]);
                        int maxFeet = (int)(Math.floor(max/12));
                        int min = (healthData.getBoundsValues(2, false)[0]);
                        int minFeet = (int)(Math.floor(min/12));
                        String err = String.format(getResources().getString(R.string.validation_heightBounds),
                                minFeet + " foots "+ (min - minFeet*12) + " inches",
                                maxFeet + " foots "+ (max - maxFeet*12) + " inches");
                        showFieldError(etHeightFoot, err);
                    } else {
                        healthData.height = heightVal;
                        pass = true;
                    }
                }
            }
        } catch (NumberFormatException e) {
            // A non-numeric metric height lands here. It is only logged, so the method returns
            // false without showing a field error.
            Timber.e(e, e.getMessage());
        }
        return pass;
    }

    private void populateCountries(String defaultCode) {
        Pair<List<String>, Integer> countryData = buildCountryList(defaultCode);
        ArrayAdapter<String> countryAdapter = new ArrayAdapter<String>(getActivity(),R.layout.layout_text_view, countryData.first);
        countryAdapter.setDropDownViewResource(R.layout.item_spinner_dropdown);
        spCountry.setAdapter(countryAdapter);
        // indexOf yields -1 when the saved country is not in the list, and that falls back to the
        // first entry.
        spCountry.setSelection(countryData.second < 0 ? 0 : countryData.second);
    }

    private void populateDietOptions(){
        // The array order defines the dietType values stored in the profile.
        String[] relatedOptions = {
                getString(R.string.diet_protein),
                getString(R.string.diet_carb)
        };
        ArrayAdapter<String> dietAdapter = new ArrayAdapter<String>(getActivity(),R.layout.layout_text_view, relatedOptions);
        dietAdapter.setDropDownViewResource(R.layout.item_spinner_dropdown);
        spDiet.setAdapter(dietAdapter);
    }

    private void populateHealthLevels() {
        // Position 0 counts as no choice, because validateForm rejects a healthLevel below 1.
        String[] healthLevels = {
                getString(R.string.health_very),
                getString(R.string.health_good),
                getString(R.string.health_so_so),
                getString(R.string.health_yes),
                getString(R.string.health_bit),
                getString(R.string.health_unwell)
        };
        ArrayAdapter<String> healthAdapter = new ArrayAdapter<String>(getActivity(),R.layout.layout_text_view, healthLevels);
        healthAdapter.setDropDownViewResource(R.layout.item_spinner_dropdown);
        spHealth.setAdapter(healthAdapter);
        spHealth.setDrawingCacheQuality(ViewGroup.DRAWING_CACHE_QUALITY_HIGH);
        spHealth.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int i, long arg3) {
                // Restores the normal background once a real level is chosen, undoing the red
                // background validateForm sets on failure.
                if(i != 0) {
                    spHealth.setBackgroundResource(R.drawable.selector_spinner);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });
    }

    /**
     * 1 checks the box and 2 clears it. Any other stored value leaves the checkbox as it is.
     */
    private void setGender(int gender) {
        switch (gender) {
            case 1:
                cbGender.setChecked(true);
                break;
            case 2:
                cbGender.setChecked(false);
                break;
            default:
                break;
        }
    }

    /**
     * The reverse of setGender, except that it always yields 1 or 2, never an unset value.
     */
    private int getGenderValue() {
        if (cbGender.isChecked()) {
            return 1;
        } else {
            return 2;
        }
    }

    private void restoreBirthDate() {
        // A non-positive day means no date was loaded, and then the date view keeps its own
        // default.
        if ((dateView != null) && (birthDay > 0)) {
            dateView.setDate(birthYear, birthMonth, birthDay);
        }
    }

    @Override
    public void onClick(View v) {
        onButtonClick(v);
    }

    /**
     * Dispatches on the clicked view's id. Each branch that reports to fragmentListener relies on
     * the host having set it.
     */
    private void onButtonClick(View v) {
        switch (v.getId()) {
            case R.id.btnClose:
                // Close reports 211 in sign-up mode and 200 otherwise.
                if (signUpMode) {
                    fragmentListener.onFragmentAction(211);
                } else {
                    fragmentListener.onFragmentAction(200);
                }
                break;
            case R.id.butPhoto:
                pickingPhoto = true;
                // KitKat and later use the document picker with request code 42. Older versions
                // use the gallery chooser with request code 1, and onActivityResult accepts only
                // these two codes.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    openDocumentPicker();
                } else {
                    openGalleryPicker();
                }
                break;
            case R.id.butSignup:
                // Sign-up writes the form even when healthData is incomplete. The completeness
                // check only decides between finishing and showing a toast.
                if (validateForm()) {
                    AppContexts.saveData(getActivity(), DataScope.Scope.USER, "UsersGeneralData", generalData);
                    healthData.setUnitSystem(1);
                    AppContexts.saveData(getActivity(), DataScope.Scope.USER, "UsersHealthData", healthData);
                    AppContexts.saveHealthData(healthData);
                    saveHydrationPreference();
                    PreferenceSyncer.with(App.getInstance()).syncSleepDuration(sleepDuration);
                    if(healthData.isComplete()){
                        saved = true;
                        // The ordering of 203, 204 and 113 is passed to the host as is. 113 is
                        // reported only outside sign-up mode.
                        fragmentListener.onFragmentAction(203);
                        fragmentListener.onFragmentAction(204);
                        if (!signUpMode) {
                            fragmentListener.onFragmentAction(113, null);
                        }
                        AppManager.getInstance().saveHydrationSettings(HydrationSettingsManager.getInstance().getSettings().toHydrationSettings(), new EmptyObserver<Boolean>());
                    } else {
                        Toast.makeText(getActivity(), R.string.validation_formNotComplete, Toast.LENGTH_LONG).show();
                        return;
                    }
                }
                break;
            case R.id.btnSave:
                if (validateForm()) {
                    if(healthData.isComplete()) {
                        // Treats the form as unchanged only when both data parts match the
                        // snapshot, the glass field was not edited, stored preferences exist and
                        // the sleep time equals the stored one. Missing preferences therefore
                        // count as a change.
                        if((healthData.matches(profileData.getHealthData()))
                                && (generalData.matches(profileData.getGeneralData()))
                                && (!glassChanged)
                                && PreferenceSyncer.with(App.getInstance()).getPreferences() != null
                                && sleepDuration == PreferenceSyncer.with(App.getInstance()).getPreferences().getUserSleepDuration()) {
                            // When only the photo changed, no toast is shown, and the photo block
                            // further down still requests the upload.
                            if (!photoChanged)
                                Toast.makeText(getActivity(), R.string.validation_nothingToSave, Toast.LENGTH_SHORT).show();
                        } else if (!isOldEnough()) {
                            Toast.makeText(getActivity(), R.string.validation_18yo_required, Toast.LENGTH_SHORT).show();
                            // Save and resync
                        } else {
                            // Cleared before writing, so a later save without new glass edits can
                            // again report nothing to save.
                            glassChanged = false;
                            // Only a height change marks the unit system with 1. Other changes
                            // keep the value validateForm produced.
                            if(isDataChanged(healthData, profileData.getHealthData())){
                                healthData.setUnitSystem(1);
                            }
                            AppContexts.saveData(getActivity(), DataScope.Scope.USER, "UsersGeneralData", generalData);
                            AppContexts.saveData(getActivity(), DataScope.Scope.USER, "UsersHealthData", healthData);
                            AppContexts.saveHealthData(healthData);
                            PreferenceSyncer.with(App.getInstance()).syncSleepDuration(sleepDuration);
                            saveHydrationPreference();
                            saved = true;
                            fragmentListener.onFragmentAction(203);
                            Analytics.logEvent("profile_info_updated", (Bundle) null);
                            HydrationSettings settings = HydrationSettingsManager.getInstance().getSettings().toHydrationSettings();
                            Timber.d("local hydration settings: " + settings);
                            AppManager.getInstance().saveHydrationSettings(settings, new EmptyObserver<Boolean>());
                            new ProfileSync().start();
                            // Starts a profile sync and disables module sync. If no resync is
                            // needed a no-op callback is installed as the sync listener, otherwise
                            // the listener is cleared.
                            ModuleRegistry.setSyncEnabled(false);
                            if (!healthData.needsResync(profileData.getHealthData())) {
                                AppSettings.getInstance().setSyncListener(new SyncCallback() {
                                    @Override
                                    public void onSyncResult(boolean result, SyncError error) {
                                    }
                                });
                            } else {
                                AppSettings.getInstance().setSyncListener((SyncListener) null);
                            }
                        }
                        // Requests an upload when a new photo was picked, or when there is no
                        // remote URL but a local photo file exists. This runs after any valid,
                        // complete save attempt, including one where nothing else changed.
                        if (photoChanged || (((photoUrl == null) || (photoUrl.length() == 0)) && new File(FileUtils.getPhotoPath(getActivity())).exists())){
                            photoChanged = false;
                            fragmentListener.onFragmentAction(204);
                            App.getInstance().trackEvent("Upload photo", (Map) null);
                        }
                    } else {
                        Toast.makeText(getActivity(), R.string.validation_formNotFilled, Toast.LENGTH_LONG).show();
                        return;
                    }
                }
                break;

            case R.id.butLogout:
                // Logout asks for confirmation first. Only the positive button reports action 211,
                // and the negative button just closes the dialog.
                AlertDialogFactory.AlertDialogBuilder dialogBuilder = new AlertDialogFactory.AlertDialogBuilder(getActivity(), R.style.AlertDialogStyle).setTitle(R.string.logout).setMessage((CharSequence) null);
                dialogBuilder.setPositiveButton(R.string.logout_yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        Analytics.logEvent("signed_out", (Bundle)null);
                        fragmentListener.onFragmentAction(211);
                    }
                });
                dialogBuilder.setNegativeButton(R.string.logout_no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                    }
                });
                dialogBuilder.show();
                break;
            default:
                break;
        }
    }

    /**
     * Only the height value counts here. Two records that differ in any other field are reported
     * as unchanged.
     */
    private boolean isDataChanged(Profile.HealthData data, Profile.HealthData loaded){
        return Double.compare(data.getHeightValue(), loaded.getHeightValue()) != 0;
    }

    /**
     * Fills the field before adding the watcher, so filling it from settings does not set
     * glassChanged. Only later edits by the user set it.
     */
    void setupGlassGoal(){
        HydrationSettingsManager.UnitSettings settings = HydrationSettingsManager.getInstance().getSettings();
        glass_header.setText(getString(R.string.hydration_glass_goal) + " (" + getResources().getStringArray(R.array.glass_units)[UnitsSettings.getInstance().volumeUnit()] + ")");
        glass_text.setText(settings.getGlassCount() + "");
        glass_text.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                glassChanged = true;
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    private void saveHydrationPreference(){
        // Builds new settings from the current distance and volume units and the typed glass
        // count, then applies the previous settings on top, so whatever applySettings carries over
        // is kept.
        HydrationSettingsManager.UnitSettings previousSettings = HydrationSettingsManager.getInstance().getSettings();
        boolean distanceKm = UnitsSettings.getInstance().distanceUnit() == 0;
        boolean volumeMl = UnitsSettings.getInstance().volumeUnit() == 0;
        HydrationSettingsManager.UnitSettings newSettings = new HydrationSettingsManager.UnitSettings(
                distanceKm ? HydrationSettingsManager.DistanceUnit.KM : HydrationSettingsManager.DistanceUnit.MI,
                volumeMl ? HydrationSettingsManager.VolumeUnit.ML : HydrationSettingsManager.VolumeUnit.OZ,
                Integer.parseInt(glass_text.getText().toString()));
        if(previousSettings != null){
            newSettings.applySettings(previousSettings.toHydrationSettings());
        }
        Timber.d("set hydration pref: " + newSettings.toHydrationSettings());
        HydrationSettingsManager.getInstance().setSettings(newSettings);
    }

    /**
     * Builds the birth date in a Calendar (months are zero-based, hence birthMonth - 1) and
     * compares it with today. Less than 18 calendar years fails outright; exactly 18 fails if this
     * month is earlier, or if it is the same month and an earlier day.
     */
    private boolean isOldEnough(){
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, birthYear);
        calendar.set(Calendar.MONTH, birthMonth-1);
        calendar.set(Calendar.DAY_OF_MONTH, birthDay);
        boolean result = true;
        Calendar check = Calendar.getInstance();
        if(check.get(Calendar.YEAR) - calendar.get(Calendar.YEAR) < 18){
            Log.v("FragmentProfile", "You are too young");
            result = false;
        }

        // For example, a birth year 18 years ago with birth month later than the current month is
        // still too young.
        if (check.get(Calendar.YEAR) - calendar.get(Calendar.YEAR) == 18) {
            if(check.get(Calendar.MONTH) < calendar.get(Calendar.MONTH)){
                Log.v("FragmentProfile", "You are too young");
                result = false;
            }
        }
        if (check.get(Calendar.YEAR) - calendar.get(Calendar.YEAR) == 18) {
            if(check.get(Calendar.MONTH) == calendar.get(Calendar.MONTH)){
                if (check.get(Calendar.DAY_OF_MONTH) < calendar.get(Calendar.DAY_OF_MONTH)) {
                    Log.v("FragmentProfile", "You are too young");
                    result = false;
                }
            }
        }
        return result;
    }

    private void openGalleryPicker() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        // Request code 1 routes the result to the file path branch of handleImageResult.
        startActivityForResult(Intent.createChooser(intent, getString(R.string.profile_select_picture)), 1);
    }

    public void openDocumentPicker() {
        try {
            Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("image/*");
            // Request code 42 routes the result to the stream branch of handleImageResult. If
            // starting the picker throws, the gallery chooser is used instead.
            startActivityForResult(intent, 42);
        } catch (Exception e) {
            openGalleryPicker();
        }
    }

    /**
     * Runs every check instead of stopping at the first failure, so every invalid field gets its
     * own error. Each failure calls showFieldError, so the scroll position ends at the last
     * failing field.
     */
    private boolean validateForm() {
        boolean pass = true;
        boolean usingMetric = UnitsSettings.getInstance().weightUnit() == 0;
        boolean usingLengthMetric = UnitsSettings.getInstance().lengthUnit() == 0;

        generalData = new Profile.GeneralData();
        healthData = new Profile.HealthData();

        generalData.photoUrl = photoUrl;

        String firstName = etFirstName.getEditableText().toString();

        if (TextUtils.isEmpty(firstName)) {
            showFieldError(etFirstName, getResources().getString(R.string.validation_fillRequired));
            pass = false;
        } else if (!(firstName = firstName.trim()).matches("[\\w\\'\\s\\-]+")) {
            showFieldError(etFirstName, getResources().getString(R.string.validation_invalidData));
            pass = false;
        }

        String lastName = etLastName.getEditableText().toString();

        if (TextUtils.isEmpty(lastName)) {
            showFieldError(etLastName, getResources().getString(R.string.validation_fillRequired));
            pass = false;
        } else if (!(lastName = lastName.trim()).matches("[\\w\\'\\s\\-]+")) {
            showFieldError(etLastName, getResources().getString(R.string.validation_invalidData));
            pass = false;
        }
        String countryName = (String) spCountry.getSelectedItem();
        // The country code is recovered by matching the displayed name against the available
        // locales, and is an empty string if nothing matches.
        String countryCode = findCountryCode((String) spCountry.getSelectedItem());

        String city = etCity.getEditableText().toString();
        String region = etRegion.getEditableText().toString();
        String address1 = etAddress1.getEditableText().toString();
        String address2 = etAddress2.getEditableText().toString();

        generalData.firstName = firstName;
        generalData.lastName = lastName;
        generalData.city = city;
        generalData.countryName = countryName;
        generalData.countryCode = countryCode;
        generalData.region = region;
        generalData.address1 = address1;
        generalData.address2 = address2;

        try {
            // Inch entries are stored as centimetres. 24 inches becomes 60.96 cm before the bounds
            // check. A blank or non-numeric entry throws and gets the fill-required error.
            double armLength = usingLengthMetric ? Integer.parseInt(etArmLength.getEditableText().toString()) : Integer.parseInt(etArmLength.getEditableText().toString()) * 2.54D;
            if (!healthData.isValid(0, armLength)) {
                String err = getResources().getString(R.string.validation_fieldBounds);
                err = err.replace("%FIELD%", getResources().getString(R.string.profile_arm_length));
                err = err.replace("%BOUNDS%", healthData.getBounds(0, usingLengthMetric));
                showFieldError(etArmLength, err);
                pass = false;
            } else {
                healthData.armLength = armLength;
            }
        } catch (NumberFormatException e) {
            showFieldError(etArmLength, getResources().getString(R.string.validation_fillRequired));
            pass = false;
        }
        try {
            // Pounds are converted to kilograms. 154 lb becomes 69.85 kg before the bounds check.
            double weightVal = usingMetric ? Integer.parseInt(etWeight.getEditableText().toString()) : Integer.parseInt(etWeight.getEditableText().toString()) * 0.4536D;
            if (!healthData.isValid(1, weightVal)) {
                String err = getResources().getString(R.string.validation_fieldBounds);
                err = err.replace("%FIELD%", getResources().getString(R.string.profile_current_weight));
                err = err.replace("%BOUNDS%", healthData.getBounds(1, usingMetric));
                showFieldError(etWeight, err);
                pass = false;
            } else {
                healthData.weight = weightVal;
            }
        } catch (NumberFormatException e) {
            showFieldError(etWeight, getResources().getString(R.string.validation_fillRequired));
            pass = false;
        }
        // Must come after healthData is created above, because validateHeight writes the height
        // into it.
        if(!validateHeight()){
            pass = false;
        }

        // Starts at -1 so that a failed parse keeps a value. The gap check below only runs when
        // every earlier check passed.
        int systolic = -1;
        try {
            systolic = Integer.parseInt(etPressS.getEditableText().toString());
            if (!healthData.isValid(3, systolic)) {
                String err = getResources().getString(R.string.validation_fieldBounds);
                err = err.replace("%FIELD%", getResources().getString(R.string.profile_press_s));
                err = err.replace("%BOUNDS%", healthData.getBounds(3, true));
                showFieldError(etPressS, err);
                pass = false;
            } else {
                healthData.systolic = systolic;
            }
        } catch (NumberFormatException e) {
            showFieldError(etPressS, getResources().getString(R.string.validation_fillRequired));
            pass = false;
        }
        int diastolic = -1;
        try {
            diastolic = Integer.parseInt(etPressD.getEditableText().toString());
            if (!healthData.isValid(4, diastolic)) {
                String err = getResources().getString(R.string.validation_fieldBounds);
                err = err.replace("%FIELD%", getResources().getString(R.string.profile_press_d));
                err = err.replace("%BOUNDS%", healthData.getBounds(4, true));
                showFieldError(etPressD, err);
                pass = false;
            } else {
                healthData.diastolic = diastolic;
            }
        } catch (NumberFormatException e) {
            showFieldError(etPressD, getResources().getString(R.string.validation_fillRequired));
            pass = false;
        }


        // Requires systolic to exceed diastolic by at least 20. For example, 120 over 105 gives 15
        // and fails with a toast instead of a field error.
        if(pass && systolic - diastolic < 20){
            pass = false;
            Toast.makeText(App.getInstance(), R.string.profile_pressure_error, Toast.LENGTH_SHORT).show();
        }

        try {
            double stepLength = usingLengthMetric ? Integer.parseInt(etStepLenght.getEditableText().toString()) : Integer.parseInt(etStepLenght.getEditableText().toString()) * 2.54D;
            if (!healthData.isValid(5, stepLength)) {
                String err = getResources().getString(R.string.validation_fieldBounds);
                err = err.replace("%FIELD%", getResources().getString(R.string.profile_step_length));
                err = err.replace("%BOUNDS%", healthData.getBounds(5, usingLengthMetric));
                showFieldError(etStepLenght, err);
                pass = false;
            } else {
                healthData.stepLength = stepLength;
            }
        } catch (NumberFormatException e) {
            showFieldError(etStepLenght, getResources().getString(R.string.validation_fillRequired));
            pass = false;
        }

        try {
            int restingHeartRate = Integer.parseInt(etHRWhileStanding.getEditableText().toString());
            if (!healthData.isValid(6, restingHeartRate)) {
                String err = getResources().getString(R.string.validation_fieldBounds);
                err = err.replace("%FIELD%", getResources().getString(R.string.profile_hr_while_standing));
                err = err.replace("%BOUNDS%", healthData.getBounds(6, true));
                showFieldError(etHRWhileStanding, err);
                pass = false;
            } else {
                healthData.restingHeartRate = restingHeartRate;
            }
        } catch (NumberFormatException e) {
            showFieldError(etHRWhileStanding, getResources().getString(R.string.validation_fillRequired));
            pass = false;
        }

        healthData.gender = getGenderValue();
        // A missing birth date fails the form but only logs it, with no field error shown.
        if (birthDay > 0) {
            healthData.birthDay = birthDay;
            healthData.birthMonth = birthMonth;
            healthData.birthYear = birthYear;
        } else {
            Log.e("FragmentProfile", "No birth date");
            pass = false;
        }

        int healthLevel = spHealth.getSelectedItemPosition();
        healthData.healthLevel = healthLevel;
        // Position 0 fails validation. The spinner gets a red background and is scrolled to, but
        // it cannot show an error text because showFieldError sets errors only on EditText fields.
        if (healthLevel < 1) {
            Log.e("FragmentProfile", "No health level");
            pass = false;
            spHealth.setBackgroundColor(getResources().getColor(R.color.red));
            showFieldError(spHealth, getResources().getString(R.string.validation_fillRequired));
        } else {
            spHealth.setBackgroundResource(R.drawable.selector_spinner);
        }

        // Any diet position is accepted without validation.
        int dietType = spDiet.getSelectedItemPosition();
        healthData.dietType = dietType;
        Log.v("FragmentProfile", "Diet type set to: " + dietType);

        boolean usingVolumeMetric = UnitsSettings.getInstance().volumeUnit() == 0;
        String glassThingy = getResources().getStringArray(R.array.glass_units)[UnitsSettings.getInstance().volumeUnit()];
        // The glass range is 100 to 500 for metric volume and 4 to 17 otherwise. Only an empty
        // field shows a message with these bounds.
        int low = usingVolumeMetric ? 100 : 4;
        int high = usingVolumeMetric ? 500 : 17;

        if(glass_text.getText() == null || TextUtils.isEmpty(glass_text.getText().toString())){
            showFieldError(glass_text, getResources().getString(R.string.profile_valid_ounces, low, high, glassThingy));
            pass = false;
        } else {
            int glass = Integer.parseInt(glass_text.getText().toString());
            // Out-of-range values fail the form with no field error. Any earlier failure also
            // leaves pass false here.
            if(!pass || glass < low || glass > high){
                pass = false;
            }
        }

        return pass;
    }

    /**
     * Sums the top offsets of the field's ancestors up to the scroll view, then scrolls so the
     * field sits 100 dp below the top. For example, with density 2 and totalTop 150, 150 - 200 is
     * clamped to 0.
     */
    public void showFieldError(final View field, final String err) {
        View view = (View) field.getParent();
        int totalTop = 0;
        while (view != null && view != scrollView) {
            totalTop += view.getTop();
            view = (View) view.getParent();
        }

        final int scrollTo = Math.max(0, totalTop - (int) (100 * getResources().getDisplayMetrics().density));
        scrollView.smoothScrollTo(0, scrollTo);
        // The error is set 500 ms later, after the smooth scroll has had time to move the field
        // into view.
        scrollView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (field instanceof EditText) {
                    ((EditText) field).setError(err);
                }
            }
        }, 500);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("WTF_WTF", "requestCode = " + requestCode + "; resultCode = " + resultCode);
        // Only successful results with data from the two picker request codes are handled. A
        // cancelled pick is ignored and leaves the current photo as it is.
        if (data != null && resultCode == Activity.RESULT_OK && (requestCode == 1 || requestCode == 42)) {
            Uri imageUri = data.getData();
            handleImageResult(imageUri, requestCode, resultCode);
            Analytics.logEvent("user_photo_uploaded", (Bundle)null);
        }
    }

    private void handleImageResult(final Uri imageUri, final int requestCode, final int resultCode) {
        // Copies the picked image off the UI thread while a non-cancelable progress dialog is
        // shown. The result is reported through flags and the photo file, not through the return
        // value.
        new AsyncTask<Void, Void, Void>() {
            // Toasts can only be shown from the UI thread
            private boolean unsupportedFile = false;
            private Activity activity;

            @Override
            protected void onPreExecute() {
                // The activity is captured on the UI thread before the background work starts, and
                // both the copy and the thumbnail path use it.
                activity = getActivity();
                progressDialog = new ProgressDialog(activity);
                progressDialog.setCancelable(false);
                progressDialog.setMessage(getString(R.string.profile_uploading));
                progressDialog.show();
            }

            @Override
            protected Void doInBackground(Void... params) {
                // For gallery results the URI must resolve to a file path. If it does not, the
                // file is flagged as unsupported and nothing is copied.
                if (resultCode == Activity.RESULT_OK && requestCode == 1) {
                    String photoPath = FileUtils.getPathFromUri(App.getInstance(), imageUri);
                    if (photoPath == null) {
                        unsupportedFile = true;
                        return null;
                    }
                    PhotoStorage.savePhoto(activity, photoPath);
                    photoChanged = true;
                    pickingPhoto = false;
                } else if (resultCode == Activity.RESULT_OK && requestCode == 42) {
                    InputStream stream = null;
                    try {
                        // For document results the content is read through the content resolver. A
                        // missing file marks the pick as unsupported, and the stream is closed in
                        // every case.
                        stream = activity.getContentResolver().openInputStream(imageUri);
                        PhotoStorage.savePhoto(activity, stream);
                        photoChanged = true;
                        pickingPhoto = false;
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        unsupportedFile = true;
                    } finally {
                        if (stream != null) {
                            try {
                                stream.close();
                            } catch (Exception ignore) {
                            }
                        }
                    }
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                if (unsupportedFile) {
                    Toast.makeText(App.getInstance(), "File is not supported", Toast.LENGTH_LONG).show();
                }
                // Shows whatever is stored at the photo path, so a failed copy leaves the previous
                // photo in view.
                showPhoto(FileUtils.getPhotoPath(activity));
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // Cleared so that later callbacks, which check for null, do not dismiss a dialog
                // that is already gone.
                progressDialog = null;
            }
        }.execute();
    }

    @Override
    public void onDestroy() {
        // Dismisses any dialog still showing so that it does not outlive the fragment's window.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }

    private void showPhoto(String thumbPath) {
        Log.v("FragmentProfile", "Photo path: " + thumbPath);
        // decodeFile returns null for a missing or undecodable file, and in that case the button
        // keeps its current image.
        Bitmap bmThumb = BitmapFactory.decodeFile(thumbPath);
        if (bmThumb != null) {
            butPhoto.setScaleType(ImageView.ScaleType.CENTER_CROP);
            butPhoto.setImageBitmap(bmThumb);
        }
    }

    @Override
    public void onRequestStarted(int requestId) {
        super.onRequestStarted(requestId);
        // Only requests 3 and 4 show the upload dialog, and onRequestFinished dismisses it when
        // they complete.
        if ((requestId == 3) || (requestId == 4)) {
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setCancelable(false);
            progressDialog.setMessage(getString(R.string.profile_uploading));
            progressDialog.show();

        }
    }

    @Override
    public void onRequestFinished(int requestId) {
        super.onRequestFinished(requestId);
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        // The dialog is dismissed even when the fragment is hidden, but the completion steps below
        // run only while it is visible.
        if (!isVisible()) {
            return;
        }
        // Completion requires a save from this screen. Sign-up reports 113, and a normal save
        // calls onBackPressed, which reports 113 only in welcome mode.
        if (saved && ((requestId == 3) || (requestId == 4))) {
            if (signUpMode) {
                Analytics.logEvent("sign_up_complete", (Bundle)null);
                fragmentListener.onFragmentAction(113, null);
                App.getInstance().trackEvent("Sign UP", (Map) null);
            } else {
                onBackPressed();
                App.getInstance().trackEvent("Profile saved", (Map) null);
            }
        }
    }

    @Override
    public boolean onBackPressed(){
        Log.d("FragmentProfile", "onBackPressed, welcome = " + welcomeMode);
        // Returning true marks the back press as handled after sending the user on with action
        // 113. Otherwise it returns false and the back press goes through.
        if(welcomeMode) {
            fragmentListener.onFragmentAction(113, null);
            return true;
        }
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, grantResults);
        if (!isVisible()) {
            return;
        }
        // Closes the upload dialog when a permission result arrives for request 3 or 4 while the
        // fragment is visible.
        if (((requestCode == 3) || (requestCode == 4))
                && (progressDialog != null) && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Builds a sorted list of country names, each translated into the app's own locale from its
     * string resources, and the index of the name for selectedCode. The index is -1 when the code
     * is null or unknown.
     */
    private Pair<List<String>, Integer> buildCountryList(String selectedCode) {
        Locale userLocale = new Locale(getString(R.string.locale_lang), getString(R.string.locale_country));
        Locale[] locales = Locale.getAvailableLocales();
        Set<String> countryCodeSet = new HashSet<String>();
        String userCountry = "";
        for (Locale locale : locales) {
            // Build a set of countries
            String countryNameDisplay = locale.getDisplayCountry(userLocale);
            // The set holds display names, not codes, so locales that share a country collapse
            // into one entry. Locales with no country add an empty name.
            countryCodeSet.add(countryNameDisplay);
            if ((selectedCode != null) && (selectedCode.equals(locale.getCountry()))) {
                // If there is a selected code, find country name for it
                userCountry = locale.getDisplayCountry(userLocale);
            }
        }
        // Sort countries
        List<String> countryList = new ArrayList<String>(countryCodeSet);
        Collections.sort(countryList);
        int selectedPosition = countryList.indexOf(userCountry);
        return new Pair<List<String>, Integer>(countryList, selectedPosition);
    }

    /**
     * The reverse of buildCountryList. It scans every locale, keeps the last one whose translated
     * country name equals countryName, and returns an empty string if none match.
     */
    private String findCountryCode(String countryName) {
        Locale userLocale = new Locale(getString(R.string.locale_lang), getString(R.string.locale_country));
        Locale[] locales = Locale.getAvailableLocales();
        String code = "";
        for (Locale locale : locales) {
            if (!TextUtils.isEmpty(locale.getCountry())
                    && (countryName != null) && countryName.equals(locale.getDisplayCountry(userLocale))) {
                code = locale.getCountry();
            }
        }
        return code;
    }
}
