/*
 * Binds a SyncHolder. The picture area, the bar layout and the status text are stored as single
 * fields. Two lists of five views each are built for the progress segments and their unfilled
 * counterparts, and reset nulls them all.
 */
package com.syraren.healbegobe.connection_ui.holders;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

public class SyncHolder$$ViewInjector {
    /**
     * Every lookup is required, so a missing id ends the binding at that view.
     */
    public static void inject(ButterKnife.Finder finder, SyncHolder target, Object source) {
        View view;
        view = finder.findRequiredView(source, 2131624247, "field 'pics'");
        target.pics = view;
        view = finder.findRequiredView(source, 2131624248, "field 'bar'");
        target.bar = (LinearLayout)view;
        view = finder.findRequiredView(source, 2131624258, "field 'status'");
        target.status = (TextView)view;
        // List order is segment order. applyWeights treats index i in progress and index i in
        // progressInv as the filled and unfilled halves of the same segment, so the two lists must
        // stay aligned.
        target.progress = ButterKnife.Finder.listOf(
                            finder.findRequiredView(source, 2131624257, "progress"), 
                            finder.findRequiredView(source, 2131624235, "progress"), 
                            finder.findRequiredView(source, 2131624254, "progress"), 
                            finder.findRequiredView(source, 2131624252, "progress"), 
                            finder.findRequiredView(source, 2131624250, "progress"));
        target.progressInv = ButterKnife.Finder.listOf(
                            finder.findRequiredView(source, 2131624256, "progressInv"), 
                            finder.findRequiredView(source, 2131624255, "progressInv"), 
                            finder.findRequiredView(source, 2131624253, "progressInv"), 
                            finder.findRequiredView(source, 2131624251, "progressInv"), 
                            finder.findRequiredView(source, 2131624249, "progressInv"));
    }

    public static void reset(SyncHolder target) {
        target.pics = null;
        target.bar = null;
        target.status = null;
        target.progress = null;
        target.progressInv = null;
    }
}
