/*
 * Binds the views of a FragmentWater2 layout to its fields and clears them again. inject looks up
 * each view by its numeric id in the given source through the ButterKnife finder, casts it to the
 * field's type and stores it. reset sets the same twelve fields back to null. inject has to run
 * before the fragment touches any of these fields, and after reset the fields can't be used until
 * inject runs again.
 */
package com.syraren.healbegobe.ui.fragments;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.syraren.healbegobe.ui.widgets.CustomScrollView;
import com.syraren.healbegobe.ui.widgets.FragmentHeader;
import com.syraren.healbegobe.ui.widgets.GraphsViewPager;
import com.viewpagerindicator.CirclePageIndicator;

public class FragmentWater2$$ViewInjector
{
    /**
     * Each lookup is a required one, so a source that lacks any of these ids makes ButterKnife
     * fail at that lookup. The fields assigned before it stay set and the rest are left untouched.
     * The quoted field name only labels the view in that failure.
     */
    public static void inject(ButterKnife.Finder finder, final FragmentWater2 target, Object source)
    {
        View view;
        view = finder.findRequiredView(source, 2131624505, "field \'headerView\'");
        target.headerView = (FragmentHeader) view;
        view = finder.findRequiredView(source, 2131624516, "field \'remindConfigButton\'");
        // The only field stored without a cast, so a view of any type with this id is accepted.
        target.remindConfigButton = view;
        view = finder.findRequiredView(source, 2131624517, "field \'remindConfigButtonText\'");
        target.remindConfigButtonText = (TextView) view;
        view = finder.findRequiredView(source, 2131624511, "field \'pager\'");
        target.pager = (GraphsViewPager) view;
        view = finder.findRequiredView(source, 2131624512, "field \'pagerIndicators\'");
        target.pagerIndicators = (CirclePageIndicator) view;
        view = finder.findRequiredView(source, 2131624513, "field \'scrollView\'");
        target.scrollView = (CustomScrollView) view;
        view = finder.findRequiredView(source, 2131624514, "field \'hydrationStateTextView\'");
        target.hydrationStateTextView = (TextView) view;
        view = finder.findRequiredView(source, 2131624515, "field \'hydrationStateNoteTextView\'");
        target.hydrationStateNoteTextView = (TextView) view;
        view = finder.findRequiredView(source, 2131624519, "field \'waterBallanceTextView\'");
        target.waterBallanceTextView = (TextView) view;
        view = finder.findRequiredView(source, 2131624520, "field \'waterBallanceProgressBar\'");
        target.waterBallanceProgressBar = (ProgressBar) view;
        view = finder.findRequiredView(source, 2131624521, "field \'recommendedGoalTextView\'");
        target.recommendedGoalTextView = (TextView) view;
        view = finder.findRequiredView(source, 2131624506, "field \'waterStatus\'");
        target.waterStatus = (TextView) view;
    }

    /**
     * Drops every view reference that inject set, so the fragment stops holding views from a
     * layout it no longer shows. Call it only once those views are no longer needed.
     */
    public static void reset(FragmentWater2 target)
    {
        target.headerView = null;
        target.remindConfigButton = null;
        target.remindConfigButtonText = null;
        target.pager = null;
        target.pagerIndicators = null;
        target.scrollView = null;
        target.hydrationStateTextView = null;
        target.hydrationStateNoteTextView = null;
        target.waterBallanceTextView = null;
        target.waterBallanceProgressBar = null;
        target.recommendedGoalTextView = null;
        target.waterStatus = null;
    }
}
