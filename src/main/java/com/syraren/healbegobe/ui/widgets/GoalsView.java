/*
 * Goal picker widget made of a row of goal icons, one or two rows of numeric choices styled in one
 * accent color, and a button that reports the current picks. During XML construction,
 * applyAttributes inflates the layout and styles its fixed parts. setSelectors then rebuilds the
 * rows from the given lists and wires the clicks. A click only changes the selected tag or value
 * and redraws through refreshSelection, updateFirstGroup or updateSecondGroup, which pair the i-th
 * child of a row with the i-th list item. The button hands the three current selections to the
 * registered GoalListener.
 */
package com.syraren.healbegobe.ui.widgets;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syraren.healbegobe.R;

import java.util.ArrayList;

public class GoalsView extends LinearLayout {

    /**
     * One selectable goal. tag is compared with equals against the selected tag, so it must not be
     * null. The two drawables swap on selection, and title and subtitle fill the header while the
     * goal is selected.
     */
    public static class GoalItem {
        String tag;
        int unselectedIconRes;
        int selectedIconRes;
        String title;
        String subtitle;
    }

    /**
     * One option in a choice row: value is compared with == against the row's selection and
     * doubles as the view's tag, and labelResId is the string resource shown as the label.
     */
    public static class ChoiceItem {
        int value;
        int labelResId;
    }

    /**
     * Kept in the same order as the children of their layouts, because the refresh methods read
     * item i for child i; the lists must not change after setSelectors has built views from them.
     */
    ArrayList<GoalItem> goalItems;
    ArrayList<ChoiceItem> firstGroupItems;
    ArrayList<ChoiceItem> secondGroupItems;
    /**
     * Current selections, seeded by setSelectors, changed by clicks and reported by the button. A
     * value that matches no item leaves every entry of that row unhighlighted.
     */
    String selectedGoalTag;
    int selectedFirstValue;
    int selectedSecondValue;

    /**
     * Styleable index 0, defaulting to colorAccent; also used for the highlight of the selected
     * choice.
     */
    int accentColor;

    public interface GoalListener {
        void onGoalSet(String goalTag, int firstVal, int secondVal);
    }

    GoalListener goalSetListener;

    public GoalsView(Context context) {
        super(context);
    }

    public GoalsView(Context context, AttributeSet attrs) {
        super(context, attrs);

        applyAttributes(context, attrs);
    }

    public GoalsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        applyAttributes(context, attrs);
    }

    private void applyAttributes(Context context, AttributeSet attrs) {
        // Inflating first puts the layout's children in place, which every findViewById below
        // depends on.
        inflate(context, R.layout.view_goals, this);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.GoalsView);
        accentColor = a.getColor(0,
                getResources().getColor(R.color.colorAccent));

        View sep = findViewById(R.id.selection_separator);
        sep.setBackgroundColor(accentColor);

        TextView goalTitle = (TextView) findViewById(R.id.goal_title);
        goalTitle.setTextColor(accentColor);

        TextView goalSubtitle = (TextView) findViewById(R.id.goal_subtitle);
        goalSubtitle.setTextColor(accentColor);

        // Styleable index 1 gives the button background; an unset attribute yields null.
        Drawable buttonBg = a.getDrawable(1);
        Button setGoalBtn = (Button) findViewById(R.id.set_goal_button);
        setGoalBtn.setBackgroundDrawable(buttonBg);

        String fontName = a.getString(2);
        if (fontName ==null) {
            fontName = "roboto_condensed_bold.ttf";
        }
        AssetManager assetsManager = context.getAssets();
        if (assetsManager == null) {
            Log.e("GoalsView", "Can't get assets manager");
        }
        Typeface tf = null;
        // A missing or unreadable font is only logged; tf then stays null and is still passed to
        // the button.
        try {
            tf = Typeface.createFromAsset(assetsManager, fontName);
        } catch (Exception e) {
            Log.e("GoalsView", "Could not get typeface: "+e.getMessage());
        }

        setGoalBtn.setTypeface(tf);

        a.recycle();
    }

    public void setGoalSettedListener(GoalListener l) {
        goalSetListener = l;
    }

    /**
     * Stores the initial selection and the lists, then rebuilds all three rows, clearing each row
     * first so a repeated call replaces the earlier views. goals and firstGroup must be non-null,
     * while a null secondGroup leaves its row empty.
     */
    public void setSelectors(ArrayList<GoalItem> goals,
                             ArrayList<ChoiceItem> firstGroup,
                             ArrayList<ChoiceItem> secondGroup,
                             String goalTag, int val1, int val2) {

        selectedGoalTag = goalTag;
        selectedFirstValue = val1;
        selectedSecondValue = val2;

        goalItems = goals;

        firstGroupItems = firstGroup;
        secondGroupItems = secondGroup;

        LayoutInflater inflater = LayoutInflater.from(getContext());

        LinearLayout goalsLayout = (LinearLayout) findViewById(R.id.goals_layout);
        goalsLayout.removeAllViews();
        for (GoalItem gi : goalItems) {
            ImageView icon = (ImageView) inflater.inflate(
                        R.layout.it_goal, goalsLayout, false);
            // The tag tells the shared click handler which goal was tapped.
            icon.setTag(gi.tag);

            icon.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    String tag = (String) v.getTag();
                    Log.v("GoalsView", "Clicked Goal: "+tag);
                    selectedGoalTag = tag;
                    // A goal change redraws the icons, the header text and both choice rows.
                    refreshSelection();
                }
            });

            goalsLayout.addView(icon);
        }

        LinearLayout firstGroupLayout = (LinearLayout) findViewById(R.id.first_group_layout);
        firstGroupLayout.removeAllViews();
        View sep = findViewById(R.id.second_selection_separator);
        sep.setBackgroundColor(accentColor);
        for (ChoiceItem ci : firstGroup) {
            View choiceView = inflater.inflate(R.layout.it_multi_choice,
                        firstGroupLayout, false);
            TextView tv = (TextView) choiceView.findViewById(R.id.multi_choice_text);
            tv.setTextColor(accentColor);
            tv.setText(ci.labelResId);

            View separator = choiceView.findViewById(R.id.separator);
            separator.setBackgroundColor(accentColor);

            // The int is boxed to Integer here, and the click handler casts it back.
            choiceView.setTag(ci.value);
            choiceView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedFirstValue = (Integer) v.getTag();
                    // Only this row is recolored.
                    updateFirstGroup();
                }
            });

            firstGroupLayout.addView(choiceView);
        }

        LinearLayout secondGroupLayout = (LinearLayout) findViewById(R.id.second_group_layout);
        secondGroupLayout.removeAllViews();

        // Without a second group, its separator is not recolored and its row stays empty.
        if (secondGroup!=null) {
            View sep2 = findViewById(R.id.first_selection_separator);
            sep2.setBackgroundColor(accentColor);
            for (ChoiceItem ci : secondGroup) {
                View choiceView = inflater.inflate(R.layout.it_multi_choice,
                        secondGroupLayout, false);
                TextView tv = (TextView) choiceView.findViewById(R.id.multi_choice_text);
                tv.setTextColor(accentColor);
                tv.setText(ci.labelResId);

                View separator = choiceView.findViewById(R.id.separator);
                separator.setBackgroundColor(accentColor);

                choiceView.setTag(ci.value);
                choiceView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        selectedSecondValue = (Integer) v.getTag();
                        updateSecondGroup();
                    }
                });

                secondGroupLayout.addView(choiceView);
            }
        }

        // Applies the initial selection now that every row has views.
        refreshSelection();

        Button btn = (Button) findViewById(R.id.set_goal_button);
        btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the selections as they stand at the moment of the tap.
                if (goalSetListener!=null) {
                    goalSetListener.onGoalSet(selectedGoalTag, selectedFirstValue,
                                selectedSecondValue);
                }
            }
        });
    }

    /**
     * Gives each icon its selected or unselected drawable and copies the selected goal's title and
     * subtitle into the header. If no tag matches, the header keeps its previous text. If two
     * items share the tag, both look selected and the later item's text wins. The choice rows are
     * recolored afterwards, the second one only when it exists.
     */
    private void refreshSelection() {
        LinearLayout goalsLayout = (LinearLayout) findViewById(R.id.goals_layout);
        for (int i=0; i<goalsLayout.getChildCount(); i++) {
            ImageView icon = (ImageView) goalsLayout.getChildAt(i);
            GoalItem gi = goalItems.get(i);
            if (!gi.tag.equals(selectedGoalTag)) {
                icon.setImageResource(gi.unselectedIconRes);
            }
            else {
                icon.setImageResource(gi.selectedIconRes);

                TextView tv = (TextView) findViewById(R.id.goal_title);
                tv.setText(gi.title);

                tv = (TextView) findViewById(R.id.goal_subtitle);
                tv.setText(gi.subtitle);
            }
        }

        updateFirstGroup();

        if (secondGroupItems!=null) {
            updateSecondGroup();
        }

    }

    /**
     * The selected entry gets an accent background and a colorSecondary label, and every other
     * entry gets the inverse, so one pass also clears the old highlight. Example: with values 1,
     * 2, 3 and selection 2, only the middle entry is highlighted.
     */
    private void updateFirstGroup() {
        LinearLayout firstGroupLayout = (LinearLayout)
                findViewById(R.id.first_group_layout);

        for (int i=0; i<firstGroupLayout.getChildCount(); i++) {
            View choiceView = firstGroupLayout.getChildAt(i);
            ChoiceItem ci = firstGroupItems.get(i);
            TextView tv = (TextView) choiceView.findViewById(R.id.multi_choice_text);

            if (ci.value==selectedFirstValue) {
                choiceView.setBackgroundColor(accentColor);
                tv.setTextColor(getResources().getColor(R.color.colorSecondary));
            }
            else {
                choiceView.setBackgroundColor(
                        getResources().getColor(R.color.colorSecondary));
                tv.setTextColor(accentColor);
            }
        }
    }

    /**
     * Same coloring as updateFirstGroup, applied to the second row; it is only reached when
     * secondGroupItems is non-null.
     */
    private void updateSecondGroup() {
        LinearLayout secondGroupLayout = (LinearLayout)
                findViewById(R.id.second_group_layout);

        for (int i=0; i<secondGroupLayout.getChildCount(); i++) {
            View choiceView = secondGroupLayout.getChildAt(i);
            ChoiceItem ci = secondGroupItems.get(i);
            TextView tv = (TextView) choiceView.findViewById(R.id.multi_choice_text);

            if (ci.value==selectedSecondValue) {
                choiceView.setBackgroundColor(accentColor);
                tv.setTextColor(getResources().getColor(R.color.colorSecondary));
            }
            else {
                choiceView.setBackgroundColor(
                        getResources().getColor(R.color.colorSecondary));
                tv.setTextColor(accentColor);
            }
        }
    }
}
