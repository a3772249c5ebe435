/*
 * A settings screen for choosing length, distance, weight and volume units, linking Google Fit
 * with two sync switches, toggling automatic meals, and giving like or dislike feedback.
 * onViewCreated binds the views, loads the four unit arrays, and restores the stored units and
 * feedback. It then shows either the launch button or the sync switches, depending on
 * GoogleFitManager state. Each UnitView's tag holds its chosen index into its array, and
 * unitsClicked opens DialogSetupUnits with that index and writes the choice back. The like and
 * dislike images keep a drawable id in their tags, which serves both as the shown image and as the
 * feedback state.
 */
package com.syraren.healbegobe.setup;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.syraren.healbegobe.R;

import unnamed.Analytics;
import unnamed.BaseFragment;
import unnamed.BooleanResultCallback;
import unnamed.Clock;
import unnamed.GoogleFitClient;
import unnamed.GoogleFitConnectionListener;
import unnamed.GoogleFitManager;
import unnamed.HealthDataListener;
import unnamed.AppSettings;
import unnamed.ThemedContext;
import unnamed.UnitsSettings;

public class FragmentSetup extends BaseFragment {

    @InjectView(R.id.content)
    ViewGroup content;

    @InjectView(R.id.launch_cont)
    ViewGroup launch_cont;

    @InjectView(R.id.launch)
    Button launch;

    @InjectView(R.id.progress)
    View progress;

    @InjectView(R.id.length)
    UnitView length;

    @InjectView(R.id.distance)
    UnitView distance;

    @InjectView(R.id.weight)
    UnitView weight;

    @InjectView(R.id.volume)
    UnitView volume;

    @InjectView(R.id.appvers)
    TextView appvers;

    @InjectView(R.id.like)
    ImageView like;

    @InjectView(R.id.dislike)
    ImageView dislike;

    @InjectView(R.id.done)
    Button done;

    @InjectView(R.id.like_header)
    TextView like_header;

    @InjectView(R.id.like_divider)
    View like_divider;

    @InjectView(R.id.like_root)
    View like_root;

    @InjectView(R.id.scroll)
    ScrollView scroll;

    @InjectView(R.id.sync_profile)
    CheckView sync_profile;

    @InjectView(R.id.export_data)
    CheckView export_data;

    @InjectView(R.id.meal_auto)
    CheckView meal_auto;

    @InjectView(R.id.meal_head)
    TextView meal_head;

    @OnClick(R.id.back)
    void back() {
        getActivity().onBackPressed();
    }

    @OnClick(R.id.done)
    void done() {
        // Tag 2130837850 is the value likeIt sets when like is chosen, so that state opens the
        // rating flow and every other tag is handled as dislike. The tag must already be set,
        // which restoreFeedback does in onViewCreated.
        if ((int) like.getTag() == 2130837850) {
            UnitsSettings.getInstance().setFeedback(UnitsSettings.FEEDBACK_LIKE);
            UnitsSettings.getInstance().openRating(getActivity());
            Analytics.logEvent("app_rate_trek");
        } else {
            UnitsSettings.getInstance().setFeedback(UnitsSettings.FEEDBACK_DISLIKE);
            UnitsSettings.getInstance().openFeedback(getActivity());
            Analytics.logEvent("app_feedback_trek");
        }
        // The handled mark is stored before the button state is updated.
        UnitsSettings.getInstance().markFeedbackHandled();
        updateDoneButton();
    }

    /**
     * Swaps the launch button for the progress view; INVISIBLE keeps the button's layout space.
     */
    void showProgress() {
        launch.setVisibility(View.INVISIBLE);
        progress.setVisibility(View.VISIBLE);
    }

    /**
     * With false, the launch button returns and progress hides, while launch_cont keeps its
     * visibility. With true, the whole launch container goes and both switches appear, checked
     * from GoogleFitClient. Setting checked here doesn't reach the listeners, because CheckView
     * forwards only touch-driven changes.
     */
    void showSetupState(boolean synced) {
        if (!synced) {
            launch.setVisibility(View.VISIBLE);
            progress.setVisibility(View.INVISIBLE);
        } else {
            launch_cont.setVisibility(View.GONE);
            sync_profile.setVisibility(View.VISIBLE);
            export_data.setVisibility(View.VISIBLE);
            sync_profile.toggle.setChecked(GoogleFitClient.isSyncProfileEnabled());
            export_data.toggle.setChecked(GoogleFitClient.isExportDataEnabled());
        }
    }

    @OnClick(R.id.launch)
    void launch() {
        showProgress();
        activateIntegration();
    }

    /**
     * State 1 is stored before connecting, so a view rebuilt meanwhile already shows the switches;
     * onActivityResult puts it back to 0 if the user cancels. Once connected, the switches appear
     * when requestStatus answers, whatever Boolean it gives. The analytics event is logged right
     * after the request, not after the answer.
     */
    private void activateIntegration() {
        GoogleFitManager.getInstance().setState(1);
        GoogleFitManager.getInstance().connect(getActivity(),
                1, new GoogleFitConnectionListener() {

                    @Override
                    public void onConnected() {
                        GoogleFitManager.getInstance().requestStatus(new BooleanResultCallback<Boolean>() {
                            @Override
                            public void onResult(Boolean value) {
                                showSetupState(true);
                            }
                        });
                        Analytics.logEventWithParams("integration_activated", (Bundle) null);
                    }

                    @Override
                    public void onError(int errorCode, String errorMessage) {
                        showSetupState(false);
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any non-OK result, for any request code, resets the launch button and the stored state.
        if (resultCode != Activity.RESULT_OK) {
            showSetupState(false);
            GoogleFitManager.getInstance().setState(0);
        }
    }

    private void hideDoneButton() {
        done.setVisibility(View.GONE);
    }

    private void showDoneButton() {
        done.setVisibility(View.VISIBLE);
    }

    /**
     * The two choices exclude each other, because each branch resets the other image's tag.
     * Starting with nothing chosen, tapping like logs an event, stores LIKE, sets like's tag to
     * 2130837850 and shows done. Tapping like again stores "", and done hides because the feedback
     * is empty. Both images are then redrawn from their tags. After 100 ms a Handler on this
     * thread scrolls to the bottom of the scroll's first child.
     */
    @OnClick({R.id.like, R.id.dislike})
    void likeIt(View v) {
        if (v.getId() == R.id.like) {
            if ((int) like.getTag() == 2130837849) {
                Analytics.logEvent("app_liked");
                UnitsSettings.getInstance().setFeedback(UnitsSettings.FEEDBACK_LIKE);
                like.setTag(2130837850);
                done.setText(2131100239);
                updateDoneButton();
                like_header.setText(2131100237);
            } else {
                UnitsSettings.getInstance().setFeedback("");
                like.setTag(2130837849);
                updateDoneButton();
                like_header.setText(2131100231);
            }
            dislike.setTag(2130837731);
        } else {
            if ((int) dislike.getTag() == 2130837731) {
                Analytics.logEvent("app_disliked");
                UnitsSettings.getInstance().setFeedback(UnitsSettings.FEEDBACK_DISLIKE);
                dislike.setTag(2130837732);
                done.setText(2131100240);
                updateDoneButton();
                like_header.setText(2131100229);
            } else {
                UnitsSettings.getInstance().setFeedback("");
                dislike.setTag(2130837731);
                updateDoneButton();
                like_header.setText(2131100231);
            }
            like.setTag(2130837849);
        }
        like.setImageResource((int) like.getTag());
        dislike.setImageResource((int) dislike.getTag());

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                scroll.smoothScrollTo(0, scroll.getChildAt(0).getBottom());
            }
        }, 100);
    }

    /**
     * Example: a weight tag of 1 opens the dialog with the weight header and array, with row 1
     * checked. Picking 0 sets the text to weightUnits[0], sets the tag to 0 and saves all four
     * units. A view with no tag opens at index 0, and an id outside the four cases would open an
     * empty list with a null header.
     */
    @OnClick({R.id.length, R.id.distance, R.id.weight, R.id.volume})
    void unitsClicked(final View view) {
        int currentIndex = 0;
        String[] units = new String[0];
        String header = null;
        switch (view.getId()) {
            case R.id.length:
                header = getString(2131100236);
                units = lengthUnits;
                break;
            case R.id.distance:
                header = getString(2131100230);
                units = distanceUnits;
                break;
            case R.id.weight:
                header = getString(2131100247);
                units = weightUnits;
                break;
            case R.id.volume:
                header = getString(2131100246);
                units = volumeUnits;
                break;
        }
        if (view.getTag() != null)
            currentIndex = (int) view.getTag();
        final String[] items = units;
        DialogSetupUnits.OnUnitSelectedListener listener = new DialogSetupUnits.OnUnitSelectedListener() {
            @Override
            public void onUnitSelected(int unitIndex) {
                ((UnitView) view).setUnits(items[unitIndex]);
                view.setTag(unitIndex);
                saveUnits();
            }
        };
        DialogSetupUnits.newInstance(listener, DialogSetupUnits.createArguments(header, units, currentIndex)).show(getFragmentManager(), "checkUnits");
    }

    /**
     * The inflater is cloned with a ThemedContext so the layout's views take that theme.
     * attachToRoot is false because the fragment manager adds the returned view itself.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        inflater = inflater.cloneInContext(new ThemedContext(getActivity(), 2131362192));
        return inflater.inflate(2130903150, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Injection must come first, because every step below uses the injected fields.
        ButterKnife.inject(this, view);

        // Moves the root's bottom padding onto content and clears the root's side and bottom
        // padding, keeping its top.
        content.setPadding(0, 0, 0, rootView.getPaddingBottom());
        rootView.setPadding(0, rootView.getPaddingTop(), 0, 0);

        // The arrays must be loaded before bindUnits, which indexes them with the stored unit
        // indices.
        lengthUnits = getResources().getStringArray(2131165201);
        distanceUnits = getResources().getStringArray(2131165200);
        weightUnits = getResources().getStringArray(2131165204);
        volumeUnits = getResources().getStringArray(2131165203);

        bindUnits();
        restoreFeedback();
        appvers.setText(getString(2131100225) + " 1.4.5");
        // State 1 gives the same switch layout as showSetupState(true); any other state shows the
        // launch row and hides both switches.
        if (GoogleFitManager.getInstance().getState() == 1) {
            launch_cont.setVisibility(View.GONE);
            sync_profile.setVisibility(View.VISIBLE);
            export_data.setVisibility(View.VISIBLE);
            sync_profile.toggle.setChecked(GoogleFitClient.isSyncProfileEnabled());
            export_data.toggle.setChecked(GoogleFitClient.isExportDataEnabled());
        } else {
            showSetupState(false);
            launch_cont.setVisibility(View.VISIBLE);
            sync_profile.setVisibility(View.GONE);
            export_data.setVisibility(View.GONE);
        }
        // Checked states are restored before any listener is attached, so restoring doesn't write
        // the settings back.
        meal_auto.toggle.setChecked(UnitsSettings.getInstance().isMealAutoEnabled());
        sync_profile.setOnCheckedChangedListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                GoogleFitClient.setSyncProfileEnabled(isChecked);
            }
        });
        export_data.setOnCheckedChangedListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                GoogleFitClient.setExportDataEnabled(isChecked);
            }
        });

        meal_auto.setOnCheckedChangedListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                UnitsSettings.getInstance().setMealAutoEnabled(isChecked);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        String mcu = null;
        if (Clock.getInstance() != null && Clock.getInstance().getDevice() != null) {
            // Hex digits are left-padded with spaces to eight characters, for example 0x1a2b gives
            // "    1a2b"; with no device, mcu stays null and the meal rows show.
            mcu = String.format("%8s", Integer.toHexString(Clock.getInstance().getDevice().getFirmwareVersion()));
        }
        boolean isNew = false;
        if(mcu != null && mcu.length() == 8) {
            // Drops the character at index 1, then compares the text against "4702014" character
            // by character. Example: "47120345" becomes "4120345"; its second character '1' sorts
            // before '7', so isNew is false and the meal rows show. Padding spaces sort before
            // digits, so short versions also compare lower.
            mcu = mcu.substring(0, 1) + mcu.substring(2, 8);
            Log.d("fw_symbols", mcu);
            isNew = mcu.compareTo("4702014") >= 0;
        }
        if (isNew) {
            meal_head.setVisibility(View.GONE);
            meal_auto.setVisibility(View.GONE);
        } else {
            meal_head.setVisibility(View.VISIBLE);
            meal_auto.setVisibility(View.VISIBLE);
        }
    }

    /**
     * done starts hidden and updateDoneButton decides whether it shows. The header always gets
     * 2131100231, the text likeIt also uses when a choice is cleared. Stored LIKE selects the
     * liked text for done, and every other value selects the dislike text.
     */
    private void restoreFeedback() {
        done.setVisibility(View.GONE);
        String feedback = UnitsSettings.getInstance().getFeedback();
        like.setTag(TextUtils.equals(feedback, UnitsSettings.FEEDBACK_LIKE) ? 2130837850 : 2130837849);
        dislike.setTag(TextUtils.equals(feedback, UnitsSettings.FEEDBACK_DISLIKE) ? 2130837732 : 2130837731);
        like_header.setText(2131100231);
        like.setImageResource((int) like.getTag());
        dislike.setImageResource((int) dislike.getTag());
        done.setText(TextUtils.equals(feedback, UnitsSettings.FEEDBACK_LIKE) ? 2131100239 : 2131100240);
        updateDoneButton();
    }

    /**
     * Example: liked but not yet handled shows done. After done() marks the feedback handled, done
     * hides even though LIKE stays stored. An empty feedback also hides it.
     */
    void updateDoneButton() {
        if (UnitsSettings.getInstance().isFeedbackHandled() || UnitsSettings.getInstance().getFeedback().isEmpty())
            hideDoneButton();
        else
            showDoneButton();
    }

    /**
     * Filled in onViewCreated and indexed by tag values, so each stored unit index must lie within
     * its array.
     */
    String[] lengthUnits, weightUnits, volumeUnits, distanceUnits;
    /**
     * Copies of the four tag indices, refreshed by loadUnitIndices and saveUnits.
     */
    private int lengthUnitIndex;
    private int distanceUnitIndex;
    private int weightUnitIndex;
    private int volumeUnitIndex;

    /**
     * Loads the stored indices, puts them in the tags, then shows the matching names. An index
     * outside its array throws here.
     */
    private void bindUnits() {
        loadUnitIndices();
        length.setTag(lengthUnitIndex);
        distance.setTag(distanceUnitIndex);
        weight.setTag(weightUnitIndex);
        volume.setTag(volumeUnitIndex);
        length.setUnits(lengthUnits[(int) length.getTag()]);
        distance.setUnits(distanceUnits[(int) distance.getTag()]);
        weight.setUnits(weightUnits[(int) weight.getTag()]);
        volume.setUnits(volumeUnits[(int) volume.getTag()]);
    }

    /**
     * Writes all four units even when only one changed, so every tag must already be set by
     * bindUnits, or the casts fail on null.
     */
    private void saveUnits() {
        lengthUnitIndex = (int) length.getTag();
        distanceUnitIndex = (int) distance.getTag();
        weightUnitIndex = (int) weight.getTag();
        volumeUnitIndex = (int) volume.getTag();
        UnitsSettings.getInstance().setLengthUnit(lengthUnitIndex);
        UnitsSettings.getInstance().setDistanceUnit(distanceUnitIndex);
        UnitsSettings.getInstance().setWeightUnit(weightUnitIndex);
        UnitsSettings.getInstance().setVolumeUnit(volumeUnitIndex);

        AppSettings.getInstance().setHealthDataListener((HealthDataListener) null);
        Tracker.send(203);
    }

    private void loadUnitIndices() {
        lengthUnitIndex = UnitsSettings.getInstance().getLengthUnit();
        distanceUnitIndex = UnitsSettings.getInstance().getDistanceUnit();
        weightUnitIndex = UnitsSettings.getInstance().getWeightUnit();
        volumeUnitIndex = UnitsSettings.getInstance().getVolumeUnit();
    }
}
