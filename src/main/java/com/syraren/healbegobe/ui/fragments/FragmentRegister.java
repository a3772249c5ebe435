/*
 * Collects a user's sign-up profile: first and last name, gender, birth date, weight, height and
 * photo. On view creation the form is filled from stored general and health data. When the Google
 * Fit manager's state is 1, it is then overwritten from the Fit profile. Weight and height live in
 * healthData as kilograms and centimetres and are converted to or from the unit picked in the two
 * spinners, which also record that choice in UnitsSettings. Sign-up validates every field, saves
 * and syncs the data, and the base class's progress callbacks open a shared dialog and record the
 * sign-up event.
 */
package com.syraren.healbegobe.ui.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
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
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.syraren.healbegobe.R;
import com.syraren.healbegobe.system.App;
import com.syraren.healbegobe.ui.widgets.DateSelectorView;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.Calendar;
import java.util.Map;

import rx.observers.EmptyObserver;

import unnamed.DataScope;
import unnamed.UnitsSettings;
import unnamed.BaseFragment;
import unnamed.GoogleFitManager;
import unnamed.ProfileInfo;
import unnamed.PhotoStorage;
import unnamed.FileUtils;
import unnamed.PreferenceSyncer;
import unnamed.AppManager;
import unnamed.HydrationSettingsManager;
import unnamed.AppContexts;
import unnamed.Profile;

/**
 * Register.
 * Get user data.
 */
public class FragmentRegister extends BaseFragment implements View.OnClickListener {
    // 4.0 to 12.5 in steps of 0.5
    private static Float[] steps = new Float[18];

    static {
        // The last index, 17, gives 4.0 + 17 * 0.5 = 12.5.
        for (int i = 0; i < steps.length; i++) {
            steps[i] = 4.0F + i * 0.5F;
        }
    }

    /**
     * -1 marks an unset date; setBirthDate and validateForm treat any birthDay of 0 or less as no
     * date.
     */
    private int birthDay = -1;
    private int birthMonth = -1;
    private int birthYear = -1;
    /**
     * Set when the photo view is tapped and cleared once a picked image has been saved;
     * photoSelected turns true at that same point.
     */
    private boolean awaitingPhoto = false;
    private boolean photoSelected = false;

    private Profile profile = new Profile();
    private String photoUrl;
    /**
     * Picasso keeps only a weak reference to a Target, so this field keeps the Fit photo callback
     * alive until the image arrives.
     */
    private Target photoTarget;

    private boolean isLoaded = false;

    /**
     * Passed to PreferenceSyncer.sync when the user signs up.
     */
    int pendingId = 0;

    /**
     * One dialog shared by photo processing, onShowProgress, onHideProgress, onPermissionResult
     * and onDestroy.
     */
    private ProgressDialog progressDialog;

    /**
     * Chooses what onBackPressed does.
     */
    private boolean welcome = false;

    /**
     * True only after a sign-up whose health data is complete. From then on, part 4 progress opens
     * no dialog and hiding progress records the sign-up.
     */
    private boolean registering = false;

    /**
     * The inflated root; showFieldError measures field offsets against it and scrolls it.
     */
    ScrollView scrollView;

    /**
     * The injected views stay null until ButterKnife.inject runs in onViewCreated.
     */
    @InjectView(R.id.et_weight)
    EditText etWeight;

    @InjectView(R.id.et_height)
    EditText etHeight;

    @InjectView(R.id.et_height_foot)
    EditText etHeightFoot;

    @InjectView(R.id.et_height_inch)
    EditText etHeightInch;

    @InjectView(R.id.imp_height_cont)
    View impHeightCont;

    @InjectView(R.id.et_first_name)
    EditText etFirstName;

    @InjectView(R.id.et_last_name)
    EditText etLastName;

    @InjectView(R.id.cb_gender)
    CheckBox cbGender;

    @InjectView(R.id.date_view)
    DateSelectorView dateView;

    @InjectView(R.id.but_signup)
    Button butSignup;

    @InjectView(R.id.im_photo)
    ImageView butPhoto;

    @InjectView(R.id.height_units)
    Spinner height_units;

    @InjectView(R.id.weight_units)
    Spinner weight_units;

    /**
     * Replaced by fresh objects in validateForm, so after a sign-up attempt they hold only what
     * the form gave.
     */
    private Profile.HealthData healthData;
    private Profile.GeneralData generalData;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        scrollView = (ScrollView) inflater.inflate(
                R.layout.fragment_sign_up, container, false);
        return scrollView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Bundle args = getArguments();
        // Only the presence of the key counts; its value is never read.
        if(args != null && args.containsKey("welcome")) {
            welcome = true;
        }

        // Must come before initViews, which reads every injected view.
        ButterKnife.inject(this, view);

        initViews();
    }

    /**
     * Order matters here. Stored data is shown first, then Fit data overwrites it, and only then
     * is healthData forced non-null, because the spinner listeners and error helpers below
     * dereference it.
     */
    private void initViews() {
        registering = false;
        butPhoto.setOnClickListener(this);
        butSignup.setOnClickListener(this);

        dateView.setDataChangedListener(dateListener);

        restoreUserInfo();
        restoreHealthData();
        if (GoogleFitManager.getInstance().getState() == 1) {
            loadProfileFromAccount();
            loadHealthFromAccount();
        }
        // healthData is still null when nothing is stored and no Fit profile was read.
        if (healthData == null)
            healthData = new Profile.HealthData();

        // Weight units spinner
        ArrayAdapter<String> weightAdapter =
                new ArrayAdapter<String>(getActivity(), R.layout.item_spinner, getResources().getStringArray(R.array.unit_weight));
        weightAdapter.setDropDownViewResource(R.layout.item_spinner_popup);
        weight_units.setAdapter(weightAdapter);
        // The selection is set before the listener is attached. The first selection callback then
        // reports the stored unit, which the position check in the listener ignores.
        weight_units.setSelection(UnitsSettings.getInstance().getWeightUnit());
        weight_units.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Reads the field in the old unit before switching, then redisplays it in the new
                // one; swapping the first two calls would parse the text in the wrong unit. For
                // example, 154 typed as pounds is stored as round(69.85) = 70 and shows as 70 once
                // the unit is 0.
                if (position != UnitsSettings.getInstance().getWeightUnit()) {
                    readWeight();
                    UnitsSettings.getInstance().setWeightUnit(position);
                    showWeight(healthData.getWeight());
                    showWeightError();
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {}
        });

        // Height units spinner
        ArrayAdapter<String> heightAdapter =
                new ArrayAdapter<String>(getActivity(), R.layout.item_spinner, getResources().getStringArray(R.array.unit_height));
        heightAdapter.setDropDownViewResource(R.layout.item_spinner_popup);
        height_units.setAdapter(heightAdapter);
        height_units.setSelection(UnitsSettings.getInstance().getHeightUnit());
        height_units.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Same order as the weight spinner: readHeight parses in the old unit, and
                // showHeight switches the visible inputs and refills them in the new one.
                if (position != UnitsSettings.getInstance().getHeightUnit()) {
                    readHeight();
                    UnitsSettings.getInstance().setHeightUnit(position);
                    showHeight(healthData.getHeight());
                    showHeightError();
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) { }
        });
    }

    /**
     * Fills names and photo from stored general data. A stored photo URL takes precedence over the
     * locally saved photo file, and with no stored data nothing changes.
     */
    private void restoreUserInfo() {
        Profile.GeneralData generalData = AppContexts.loadGeneralData(getActivity());
        if (generalData != null) {
            this.generalData = generalData;
            if (generalData.firstName != null)
                etFirstName.setText(generalData.firstName);
            if (generalData.lastName != null)
                etLastName.setText(generalData.lastName);
            setBirthDate();
            if(generalData.photoUrl != null && generalData.photoUrl.length() > 0) {
                // A height of 0 in resize tells Picasso to keep the aspect ratio at a width of 300
                // pixels.
                Picasso.with(App.getInstance()).load(generalData.photoUrl).resize(300, 0).into(butPhoto);
                photoUrl = generalData.photoUrl;
            } else {
                if(new File(FileUtils.getPhotoPath(getActivity())).exists()) {
                    Picasso.with(App.getInstance()).load(new File(FileUtils.getPhotoPath(getActivity()))).resize(300, 0).into(butPhoto);
                }
            }
        }
    }

    /**
     * Stored health data replaces the field and is handed to profile. Measures are shown in the
     * units currently selected, and the birth date is taken from the health record.
     */
    private void restoreHealthData() {
        Profile.HealthData healthData = AppContexts.loadHealthData();
        if (healthData != null) {
            this.healthData = healthData;
            profile.setHealthData(healthData);

            // Load doubles (depending on unit)
            showWeight(healthData.weight);
            showHeight(healthData.height);

            // Load smth else
            setGender(healthData.gender);
            birthDay = healthData.birthDay;
            birthMonth = healthData.birthMonth;
            birthYear = healthData.birthYear;
            setBirthDate();
        }
    }


    /**
     * Values from the Fit profile overwrite what was restored. Names change only when non-null,
     * gender only for 1 or 2 (see setGender), and the birth date fields are copied as given, with
     * setBirthDate skipping any day of 0 or less.
     */
    private void loadProfileFromAccount() {
        final ProfileInfo info = GoogleFitManager.getInstance().getProfileInfo();
        if (info != null) {
            Log.d("GFIT CHECK", "info.firstName: " + info.firstName);
            Log.d("GFIT CHECK", "info.lastName: " + info.lastName);
            Log.d("GFIT CHECK", "info.gender: " + info.gender);
            Log.d("GFIT CHECK", "info.birthYear: " + info.birthYear);
            Log.d("GFIT CHECK", "info.birthMonth: " + info.birthMonth);
            Log.d("GFIT CHECK", "info.birthDay: " + info.birthDay);
            Log.d("GFIT CHECK", "info.imageUrl: " + info.imageUrl);

            if (info.firstName != null)
                etFirstName.setText(info.firstName);
            if (info.lastName != null)
                etLastName.setText(info.lastName);
            setGender(info.gender);
            birthYear = info.birthYear;
            birthMonth = info.birthMonth;
            birthDay = info.birthDay;
            setBirthDate();

            if (!TextUtils.isEmpty(info.imageUrl)) {
                // clearQuery drops every existing parameter before sz is added, so a URL ending in
                // ?sz=50 ends up with only sz=600.
                Uri uri = Uri.parse(info.imageUrl);
                // Remove default Picture size
                uri = uri.buildUpon()
                        .clearQuery()
                        .appendQueryParameter("sz", "600").build();

                // On success the bitmap is shown center-cropped and saved through PhotoStorage. A
                // failed load leaves the current image untouched.
                Picasso.with(App.getInstance()).load(uri.toString()).into(photoTarget = new Target() {
                    @Override
                    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                        butPhoto.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        butPhoto.setImageBitmap(bitmap);
                        PhotoStorage.savePhoto(App.getInstance(), bitmap);
                    }

                    @Override
                    public void onBitmapFailed(Drawable errorDrawable) {
                    }

                    @Override
                    public void onPrepareLoad(Drawable placeHolderDrawable) {
                    }
                });
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Starts from a new HealthData, so any restored gender, birth date or measure not supplied
     * here is dropped. The height is multiplied by 100, so 1.75 becomes 175, while the weight is
     * copied unchanged.
     */
    private void loadHealthFromAccount() {
        final ProfileInfo info = GoogleFitManager.getInstance().getProfileInfo();
        if (info != null){
            healthData = new Profile.HealthData();
            //Updating health metrics
            if (info.height != null) {
                healthData.setHeight(info.height * 100);
                showHeight(healthData.height);
            }
            if(info.weight != null){
                healthData.setWeight(info.weight);
                showWeight(healthData.weight);
            }
        }
    }

    private void showWeight(double weight) {
        // Zero stands for no value and leaves the field as it is. For unit 0 the cast truncates,
        // so 70.6 shows as 70. Any other unit divides by 0.4536 and rounds, so 70 shows as
        // round(154.32) = 154.
        if(weight != 0) {
            String text = String.format("%d", (int) (UnitsSettings.getInstance().getWeightUnit() != 0 ?
                    Math.round(weight / 0.4536) : weight));
            etWeight.setText(text);
        }
    }

    private void showHeight(double height) {
        // The visible inputs and the next-focus target of the weight field are switched on every
        // call, even when height is 0, so the layout always matches the current unit.
        if (UnitsSettings.getInstance().getHeightUnit() == 0) {
            etHeight.setVisibility(View.VISIBLE);
            impHeightCont.setVisibility(View.GONE);
            etWeight.setNextFocusDownId(R.id.et_height);
            etWeight.setNextFocusDownId(R.id.et_height);
        } else {
            etHeight.setVisibility(View.GONE);
            impHeightCont.setVisibility(View.VISIBLE);
            etWeight.setNextFocusDownId(R.id.et_height_foot);
            etWeight.setNextFocusDownId(R.id.et_height_foot);
        }

        if(height != 0) {
            // Both the centimetre field and the feet and inch fields are filled, so a later unit
            // switch already shows a value. The centimetres are truncated, so 175.26 shows as 175.
            etHeight.setText((int) height + "");

            // 175 cm gives round(68.9) = 69 inches, shown as 5 feet 9 inches. A whole number of
            // feet, as with 183 cm giving 72 inches, clears the inch field.
            int totalInches = (int) Math.round(height / 2.54);
            int foots = (int) Math.floor(totalInches / 12);
            etHeightFoot.setText(foots + "");
            if(totalInches % 12 != 0)
                etHeightInch.setText(totalInches % 12 + "");
            else
                etHeightInch.setText("");
        }
    }

    /**
     * Does nothing when the stored height is valid. The metric error goes on the centimetre field,
     * the imperial one on the feet field.
     */
    void showHeightError() {
        if(UnitsSettings.getInstance().getHeightUnit() == 0) {
            if(!healthData.isValid(2, healthData.height)) {
                String errorStr = getResources().getString(R.string.invalidDataFormat)
                        .replace("%FIELD%", getResources().getString(R.string.height))
                        .replace("%BOUNDS%", healthData.getBoundsText(2, true));
                showFieldError(etHeight, errorStr);
            }
        } else {
            if(!healthData.isValid(2, healthData.height)) {
                // Bounds fetched with false are treated as inches and split into feet and inches;
                // a bound of 50 reads as 4 foots 2 inches.
                int maxInches = healthData.getBounds(2, false)[1];
                int maxFoots = (int)Math.floor(maxInches / 12);
                int minInches = healthData.getBounds(2, false)[0];
                int minFoots = (int)Math.floor(minInches / 12);

                String invalidHeight = String.format(getResources().getString(R.string.invalidDataFormat2),
                        (minFoots + " foots " + (minInches - minFoots * 12) + " inches"),
                        (maxFoots + " foots " + (maxInches - maxFoots * 12) + " inches"));
                showFieldError(etHeightFoot, invalidHeight);
            }
        }
    }

    /**
     * Returns true only when the visible input is non-empty, parses, and passes isValid. Parsed
     * values are stored even when out of range, so the error helpers can report them. Text that is
     * not a whole number is caught and leaves both the result false and the height unchanged.
     */
    private boolean readHeight() {
        boolean result = false;
        try {
            if(UnitsSettings.getInstance().getHeightUnit() == 0) {
                if (etHeight.length() != 0) {
                    int height = Integer.parseInt(etHeight.getEditableText().toString());
                    healthData.height = height;
                    if (healthData.isValid(2, height))
                        result = true;
                }
            } else {
                if (etHeightFoot.length() != 0) {
                    double feet = 0;
                    try {
                        // An unparseable or empty feet value returns false before anything is
                        // stored.
                        feet = Integer.parseInt(etHeightFoot.getEditableText().toString()) * 30.48;

                    } catch (Exception e) { return result; } //No feet is not valid
                    double inches = 0;
                    try {
                        // An empty or unparseable inch value counts as 0. So 5 feet 9 inches gives
                        // 152.4 + 22.86 = 175.26 cm, and 6 feet alone gives 182.88 cm.
                        inches = Integer.parseInt(etHeightInch.getEditableText().toString()) * 2.54;
                    } catch (Exception e) { }               //But No inches is valid
                    double totalHeight = feet + inches;
                    healthData.height = totalHeight;
                    if (healthData.isValid(2, totalHeight))
                        result = true;
                }
            }
        } catch (NumberFormatException e) { }
        return result;
    }

    /**
     * Codes other than 1 and 2 leave the box as it is.
     */
    private void setGender(int gender) {
        switch (gender) {
            case 1:
                cbGender.setChecked(true);
                break;
            case 2:
                cbGender.setChecked(false);
                break;
            default: break;
        }
    }

    private int getGender() {
        // Always one of the two codes, so validateForm never stores any other gender value.
        return cbGender.isChecked() ? 1 : 2;
    }

    private void setBirthDate() {
        // dateView is null before injection; a day of 0 or less means there is no date to show.
        if(dateView != null && birthDay > 0) {
            dateView.setDate(birthYear, birthMonth, birthDay);
        }
    }

    /**
     * Only records the picked date. isOldEnough subtracts 1 from the month, so it treats this
     * month as 1-based.
     */
    DateSelectorView.DateChangeListener dateListener = new DateSelectorView.DateChangeListener() {
        @Override
        public void onDateChanged(int year, int month, int dayOfMonth) {
            birthDay = dayOfMonth;
            birthMonth = month;
            birthYear = year;
        }
    };

    @Override
    public void onClick(View v) {
        handleClick(v);
    }

    /**
     * The photo view opens the document picker (request 42) from KitKat on, and the gallery
     * chooser (request 1) before it. Sign-up saves both records and syncs whenever validation
     * passes. Only complete health data goes on to mark registering and save the hydration
     * settings; otherwise a toast is shown.
     */
    private void handleClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel_sign_up:
                Analytics.track(211);
                break;

            case R.id.im_photo:
                awaitingPhoto = true;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    openDocumentPicker();
                } else {
                    openGalleryPicker();
                }
                break;

            case R.id.but_signup:
                if (validateForm()) {

                    // Set before saving so the stored copies carry the new status.
                    healthData.setStatus(1);

                    // Both records go to the user scope under fixed keys, and the health record is
                    // also saved through saveHealthData.
                    AppContexts.saveData(getActivity(), DataScope.Type.USER, "UsersGeneralData", generalData);
                    AppContexts.saveData(getActivity(), DataScope.Type.USER, "UsersHealthData", healthData);
                    AppContexts.saveHealthData(healthData);

                    PreferenceSyncer.getInstance(App.getInstance()).sync(pendingId);

                    if (healthData.isComplete()) {
                        registering = true;
                        Analytics.track(203);
                        Analytics.track(204);
                        AppManager.getInstance().saveSettings(HydrationSettingsManager.getInstance().getSettings().getData(), new EmptyObserver<Boolean>());
                    } else {
                        Toast.makeText(getActivity(), R.string.incorrectData, Toast.LENGTH_LONG).show();
                    }

                }
                break;
        }
    }

    /**
     * Requires an age of at least 18 years. A year difference under 18 fails. With a difference of
     * exactly 18, the birthday must not be in a later month, or later in the same month. For
     * example, on 15 March someone born on 20 March eighteen years earlier fails the third check.
     */
    private boolean isOldEnough() {
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.YEAR, birthYear);
        // Calendar months start at 0, so the 1-based birthMonth is shifted down.
        cal.set(Calendar.MONTH, birthMonth - 1);
        cal.set(Calendar.DAY_OF_MONTH, birthDay);

        Calendar today = Calendar.getInstance();
        boolean isValid = true;

        if (today.get(Calendar.YEAR) - cal.get(Calendar.YEAR) < 18) {
            Log.v("FragmentRegister", "You are too young");
            isValid = false;
        }

        if (today.get(Calendar.YEAR) - cal.get(Calendar.YEAR) == 18
                && today.get(Calendar.MONTH) < cal.get(Calendar.MONTH)) {
            Log.v("FragmentRegister", "You are too young");
            isValid = false;
        }

        if (today.get(Calendar.YEAR) - cal.get(Calendar.YEAR) == 18
                && today.get(Calendar.MONTH) == cal.get(Calendar.MONTH)
                && today.get(Calendar.DAY_OF_MONTH) < cal.get(Calendar.DAY_OF_MONTH)) {
            Log.v("FragmentRegister", "You are too young");
            isValid = false;
        }

        return isValid;
    }

    private void openGalleryPicker() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        // Request code 1 is the one onActivityResult and processPhoto match for gallery picks.
        startActivityForResult(Intent.createChooser(intent, getString(R.string.action_select_picture)), 1);
    }

    /**
     * If starting the document picker throws, for example when no activity handles the intent, it
     * falls back to the gallery chooser.
     */
    public void openDocumentPicker() {
        try {
            Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("image/*");

            startActivityForResult(intent, 42);
        } catch(Exception e) {
            openGalleryPicker();
        }
    }

    /**
     * Unit 0 stores the typed number as is. Any other unit converts pounds to whole kilograms, so
     * 154 becomes round(69.85) = 70. The value is stored even when invalid, and the range error is
     * shown here. An empty field returns false with no message, and non-integer text is caught and
     * returns false.
     */
    boolean readWeight() {
        boolean result = false;
        try {
            if (etWeight.length() != 0) {
                double weight = 0.0;

                if (UnitsSettings.getInstance().getWeightUnit() == 0) {
                    weight = Integer.parseInt(etWeight.getEditableText().toString());
                } else {
                    weight = Math.round((Integer.parseInt(etWeight.getEditableText().toString()) * 0.4536));
                }

                Log.d("FragmentRegister", "weight = " + weight);
                healthData.weight = weight;
                if (healthData.isValid(1, weight)) {
                    result = true;
                } else {
                    String errorStr = getResources().getString(R.string.invalidDataFormat)
                            .replace("%FIELD%", getResources().getString(R.string.weight))
                            .replace("%BOUNDS%", healthData.getBoundsText(1, (UnitsSettings.getInstance().getWeightUnit() == 0)));
                    showFieldError(etWeight, errorStr);
                }
            }
        } catch (NumberFormatException e) { }
        return result;
    }

    /**
     * The bounds text is in metric form only when the weight unit is 0.
     */
    void showWeightError() {
        if (!healthData.isValid(1, healthData.weight)) {
            String errorStr = getResources().getString(R.string.invalidDataFormat)
                    .replace("%FIELD%", getResources().getString(R.string.weight))
                    .replace("%BOUNDS%", healthData.getBoundsText(1, (UnitsSettings.getInstance().getWeightUnit() == 0)));
            showFieldError(etWeight, errorStr);
        }
    }

    /**
     * Checks every field without stopping early, so each problem gets its own error. Each error
     * posts its own setError, and since each error also scrolls, the last error shown decides the
     * scroll position. Only the name fields, the readers and the birth date feed generalData and
     * healthData.
     */
    private boolean validateForm() {
        boolean result = true;
        generalData = new Profile.GeneralData();
        healthData = new Profile.HealthData();

        generalData.photoUrl = photoUrl;

        String firstName = etFirstName.getEditableText().toString();
        if (TextUtils.isEmpty(firstName)) {
            showFieldError(etFirstName, getResources().getString(R.string.empty_field));
            result = false;
        }
        else {
            firstName = firstName.trim();
            // The check runs after trimming, so spaces alone pass the empty test but fail here. \w
            // in Java matches only ASCII letters, digits and underscore, so "O'Neil-Smith" passes
            // while a name with an accented letter fails.
            if (!firstName.matches("[\\w\\'\\s\\-]+")){
                showFieldError(etFirstName, getResources().getString(R.string.incorrect_first_name_format));
                result = false;
            }
        }

        String lastName = etLastName.getEditableText().toString();
        if (TextUtils.isEmpty(lastName)) {
            showFieldError(etLastName, getResources().getString(R.string.empty_field));
            result = false;
        }
        else {
            lastName = lastName.trim();
            if(!lastName.matches("[\\w\\'\\s\\-]+")){
                showFieldError(etLastName, getResources().getString(R.string.incorrect_first_name_format));
                result = false;
            }
        }

        // Names are stored trimmed when non-empty.
        generalData.firstName = firstName;
        generalData.lastName = lastName;

        if (!readWeight()) {
            // readWeight already showed any range error, so only the empty case needs a message
            // here.
            if(etWeight.length() == 0) {
                showFieldError(etWeight, getResources().getString(R.string.empty_field));
                result = false;
            } else {
                showWeightError(); //Just display value error
                result = false;
            }
        }

        if (!readHeight()) {
            if (UnitsSettings.getInstance().getHeightUnit() == 0) {
                if(etHeight.length() == 0 ) {
                    showFieldError(etHeight, getResources().getString(R.string.empty_field));
                    result = false;
                } else {
                    showHeightError(); //Just display value error
                    result = false;
                }
            } else {
                if (etHeightFoot.length() == 0) {
                    showFieldError(etHeightFoot, getResources().getString(R.string.empty_field));
                    result = false;
                } else {
                    showHeightError(); //Just display value error
                    result = false;
                }
            }
        }

        // Always set, because getGender never returns anything but 1 or 2.
        healthData.gender = getGender();

        if(birthDay > 0){
            healthData.birthDay = birthDay;
            healthData.birthMonth = birthMonth;
            healthData.birthYear = birthYear;
        } else {
            Log.e("FragmentRegister", "No birth date");
            result = false;
        }

        // Runs even when no date was picked, and its result can only further lower the overall
        // result.
        if (!isOldEnough()) {
            result = false;
        }

        return result;
    }

    public void showFieldError(final View field, final String message) {

        // Starts at the field's parent, so the summed offset is the parent's position within the
        // scroll view; the loop stops at the scroll view or at the top of the hierarchy.
        View parent = (View) field.getParent();
        int y = 0;
        while (parent != scrollView && parent != null) {
            y += parent.getTop();
            parent = (View) parent.getParent();
        }
        // Leaves 100 dp above the field and never goes below 0. For example, y = 400 px at density
        // 2 scrolls to 400 - 200 = 200.
        int position = Math.max(0,y - (int)( 100 * getResources().getDisplayMetrics().density));
        scrollView.smoothScrollTo(0, position);

        // The error is set after 500 ms so it appears once the scroll has moved. Views that are
        // not EditText are only scrolled to.
        scrollView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (field instanceof EditText) {
                    ((EditText) field).setError(message);
                }
            }
        }, 500);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("WTF_WTF", "requestCode = " + requestCode + "; resultCode = " + resultCode);
        // Only an OK result carrying data, for one of the two picker requests, is processed.
        if(data != null && resultCode==Activity.RESULT_OK &&
                (requestCode == 1 || requestCode == 42))    //42 is the open document picker request code
            processPhoto(data.getData(), requestCode, resultCode);

    }

    /**
     * The dialog opens on the UI thread, the copy runs in the background, and the saved photo is
     * shown afterwards. The activity is captured up front so the background work never calls
     * getActivity.
     */
    private void processPhoto(final Uri uri, final int requestCode, final int resultCode) {
        final Activity activity = getActivity();
        new AsyncTask<Void, Integer, Void>() {

            @Override
            protected void onPreExecute() {
                progressDialog = new ProgressDialog(getActivity());
                progressDialog.setCancelable(false);
                progressDialog.setMessage(getString(R.string.processing));
                progressDialog.show();
            }

            @Override
            protected Void doInBackground(Void... params) {
                if (resultCode == Activity.RESULT_OK && requestCode == 1) {
                    Uri selectedImageUri = uri;
                    // A null path means the URI could not be mapped to a file; nothing is saved
                    // and the user is told.
                    String selectedImagePath = FileUtils.getPath(App.getInstance(), selectedImageUri);

                    if (selectedImagePath == null) {
                        // Toasts must be shown on the main thread
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(App.getInstance(), "File is not supported", Toast.LENGTH_LONG).show();
                            }
                        });
                    } else {
                        PhotoStorage.savePhoto(activity, selectedImagePath);
                        photoSelected = true;
                        awaitingPhoto = false;
                    }
                } else if (resultCode == Activity.RESULT_OK && requestCode == 42) {
                    Uri photoURI = uri;
                    InputStream inputStream = null;
                    try {
                        // The content resolver stream is handed to PhotoStorage and closed in
                        // finally, whether saving succeeds or the file is not found.
                        inputStream = activity.getContentResolver().openInputStream(photoURI);
                        PhotoStorage.savePhoto(activity, inputStream);
                        photoSelected = true;
                        awaitingPhoto = false;
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } finally {
                        if(inputStream != null) {
                            try {
                                inputStream.close();
                            } catch (Exception e) { }
                        }
                    }
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void avoid) {
                // The file at the photo path is shown even after a failed save, so an earlier
                // photo, if present, stays visible.
                String path = FileUtils.getPhotoPath(activity);
                showPhoto(path);
                if(progressDialog != null && progressDialog.isShowing())
                    progressDialog.dismiss();
                // Cleared so onDestroy and the progress callbacks do not touch a dialog that is
                // already dismissed.
                progressDialog = null;
            }
        }.execute();
    }

    @Override
    public void onDestroy() {
        // Dismissed here because a dialog still showing when its host goes away leaks its window.
        if(progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
        super.onDestroy();
    }

    private void showPhoto(String path) {
        Log.v("FragmentRegister", "Photo path: " + path);
        // decodeFile returns null for a missing or undecodable file, in which case the view keeps
        // its image.
        Bitmap imageSet = BitmapFactory.decodeFile(path);

        if (imageSet != null) {
            butPhoto.setScaleType(ImageView.ScaleType.CENTER_CROP);
            butPhoto.setImageBitmap(imageSet);
        }
    }

    @Override
    public void onShowProgress(int part) {
        super.onShowProgress(part);
        // Part 3 always opens a dialog; part 4 does so only outside a sign-up.
        if(part == 3 || (part == 4 && !registering)) {
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setCancelable(false);
            progressDialog.setMessage(getString(R.string.processing));
            progressDialog.show();
        }
    }

    @Override
    public void onHideProgress(int part) {
        super.onHideProgress(part);
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // The sign-up event is recorded only while visible, after a complete sign-up, and for
        // parts 3 or 4.
        if (isVisible() && registering && (part == 3 || part == 4)) {
            Analytics.track(113, null);
            App.getInstance().trackEvent("Sign UP", (Map) null);
        }
    }

    @Override
    public boolean onBackPressed() {
        Log.d("FragmentRegister", "onBackPressed, welcome = " + welcome);
        // Returns true in both branches. With welcome set it only records an event; otherwise it
        // finishes the activity.
        if(welcome) {
            Analytics.track(113, null);
        } else {
            getActivity().finish();
        }
        return true;
    }

    @Override
    public void onPermissionResult(int requestCode, int[] grantResults) {
        super.onPermissionResult(requestCode, grantResults);
        if(isVisible()){
            // Requests 3 and 4 close the shared dialog, and only while the fragment is visible.
            if(requestCode == 3 || requestCode == 4) {
                if (progressDialog != null && progressDialog.isShowing())
                    progressDialog.dismiss();
            }
        }
    }

}
