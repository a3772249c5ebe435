/*
 * Shows the help text for one app section as HTML in a WebView dialog. newInstance stores the
 * section name in the arguments under "page" and logs an analytics event for that section.
 * onCreateDialog reads the name back, takes the matching text from HelpTextProvider and loads it
 * into the injected WebView.
 */
package com.syraren.healbegobe.info_helpers;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.syraren.healbegobe.R;
import com.syraren.healbegobe.system.App;

import unnamed.AnalyticsKeys;
import unnamed.Analytics;
import unnamed.HelpSection;
import unnamed.HelpTextProvider;
import unnamed.ho;

public class HelpDialog extends DialogFragment {

    @InjectView(R.id.web)
    WebView web;

    /**
     * DialogFragment needs a public no-argument constructor to recreate the fragment, so all state
     * travels in the arguments Bundle.
     */
    public HelpDialog() {

    }

    public static HelpDialog newInstance(HelpSection section) {
        Bundle arg = new Bundle();

        // The enum's name is stored as a plain string, which the dialog later compares against
        // each HelpSection name.
        arg.putString("page", section.name());

        HelpDialog dialog = new HelpDialog();
        dialog.setArguments(arg);

        // Maps the section to its analytics page key; the event combines the help category with
        // that key's name.
        AnalyticsKeys.Page pageKey = null;
        switch (section) {
            case ENERGY:
                pageKey = AnalyticsKeys.Page.energy;
                break;
            case WATER:
                pageKey = AnalyticsKeys.Page.water;
                break;
            case HEART:
                pageKey = AnalyticsKeys.Page.heart;
                break;
            case SLEEP:
                pageKey = AnalyticsKeys.Page.sleep;
                break;
            case STRESS:
                pageKey = AnalyticsKeys.Page.stress;
                break;
        }
        Analytics.logEvent("select_content", Analytics.createParams(
                AnalyticsKeys.Category.help.name(),
                pageKey.name()));

        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ho.a builder = new ho.a(getActivity(), R.style.DialogStyle2);
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View v = inflater.inflate(R.layout.help_dialog, null);
        builder.b(v);

        // web must be injected before it is configured and loaded below.
        ButterKnife.inject(this, v);

        // Kept when there is no page argument or when the stored name matches none of the five
        // sections.
        String text = "No Data!";

        if (getArguments().containsKey("page")) {
            String page = getArguments().getString("page");
            if (TextUtils.equals(page, HelpSection.ENERGY.name())) {
                text = HelpTextProvider.getInstance().getEnergyText();
            }
            if (TextUtils.equals(page, HelpSection.WATER.name())) {
                text = HelpTextProvider.getInstance().getWaterText();
            }
            if (TextUtils.equals(page, HelpSection.HEART.name())) {
                text = HelpTextProvider.getInstance().getHeartText();
            }
            if (TextUtils.equals(page, HelpSection.SLEEP.name())) {
                text = HelpTextProvider.getInstance().getSleepText();
            }
            if (TextUtils.equals(page, HelpSection.STRESS.name())) {
                text = HelpTextProvider.getInstance().getStressText();
            }

        }

        // Initial scale is 50 times the density rounded down; density 2.75 gives 100 and density
        // 1.5 gives 50.
        float density = Resources.getSystem().getDisplayMetrics().density;
        Log.d("HelpDialog", density + " ini");
        web.setInitialScale((int) (50 * Math.floor(density)));
        web.setHorizontalScrollBarEnabled(false);

        // The base URL points at the external cache directory, so relative references inside the
        // HTML resolve against it.
        web.loadDataWithBaseURL("file://" + App.getContext().getExternalCacheDir(),
                text,
                "text/html; charset=UTF-8", null, null);

        return builder.b();
    }
}
