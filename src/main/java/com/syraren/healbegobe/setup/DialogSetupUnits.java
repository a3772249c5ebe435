/*
 * A dialog fragment that lists unit names as radio rows and reports the chosen row's index.
 * createArguments packs the header, the names and the starting index into a Bundle. newInstance
 * attaches that Bundle together with the listener, and onCreateDialog builds one row per name. The
 * positive button hands selectedIndex to the listener. The listener is held in a field, not in the
 * Bundle, and when it is null the button reports nothing.
 */
package com.syraren.healbegobe.setup;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.syraren.healbegobe.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.AlertDialogFactory;
import unnamed.ThemedContext;

public class DialogSetupUnits extends DialogFragment {

    @InjectView(R.id.title)
    TextView header;
    /**
     * Rebuilt on each onCreateDialog so it holds only the current rows; one row's click uses it to
     * uncheck all the others.
     */
    List<RadioButton> radioButtons;
    /**
     * Index into the units array; it starts at defaultNumber and changes when a row is clicked.
     */
    int selectedIndex;

    public DialogSetupUnits() {
        setStyle(STYLE_NORMAL, 2131362295);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        radioButtons = new ArrayList<>();
        AlertDialogFactory.AlertDialogBuilder builder =
                new AlertDialogFactory.AlertDialogBuilder(getActivity(), 2131362295);
        LayoutInflater inflater = ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .cloneInContext(new ThemedContext(getActivity(), 2131362295));
        ViewGroup parent = (ViewGroup) inflater.inflate(2130903109, null);
        builder.setView(parent);
        builder.setPositiveButton(2131100226, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (listener != null)
                    listener.onUnitSelected(selectedIndex);
            }
        });
        // Must come after the parent is inflated, since header is looked up inside parent.
        ButterKnife.inject(this, parent);
        header.setText(getArguments().getString("header", ""));
        // units must be present, because the loop below throws on a null array.
        String[] items = getArguments().getStringArray("units");
        selectedIndex = getArguments().getInt("defaultNumber");
        int i = 0;
        for (String item : items) {
            View inflated = inflater.inflate(2130903110, null);
            TextView textView = ButterKnife.findById(inflated, R.id.text);
            RadioButton radioButton = ButterKnife.findById(inflated, R.id.radio);
            // The row index goes into the tag because i is not final and has moved on by the time
            // a click arrives; the handler reads the tag instead.
            radioButton.setTag(i);
            textView.setText(item);
            parent.addView(inflated);
            // With defaultNumber 2 and four names, only the third row starts checked; an index
            // outside the array leaves no row checked.
            radioButton.setChecked(i == selectedIndex);
            i++;
            radioButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The rows are not in a RadioGroup, so this loop enforces a single choice by
                    // checking only the button whose tag equals the clicked one.
                    if (listener != null && ((RadioButton) v).isChecked())
                        selectedIndex = (int) v.getTag();
                    for (RadioButton radioButton : radioButtons) {
                        radioButton.setChecked(v.getTag().equals(radioButton.getTag()));
                    }
                }
            });
            radioButtons.add(radioButton);
        }
        return builder.create();
    }

    OnUnitSelectedListener listener;

    public static DialogSetupUnits newInstance(OnUnitSelectedListener listener, Bundle args) {
        DialogSetupUnits unitsDialog = new DialogSetupUnits();
        unitsDialog.setArguments(args);
        unitsDialog.setStyle(STYLE_NORMAL, 2131362295);
        unitsDialog.listener = listener;
        return unitsDialog;
    }

    /**
     * The keys must match those read in onCreateDialog. A missing header shows as empty text.
     */
    public static Bundle createArguments(String header, String[] units, int defaultNumber) {
        Bundle arguments = new Bundle();
        arguments.putString("header", header);
        arguments.putStringArray("units", units);
        arguments.putInt("defaultNumber", defaultNumber);
        return arguments;
    }

    public interface OnUnitSelectedListener {
        void onUnitSelected(int unitIndex);
    }

}
