/*
 * Binds a SearchingHolder's seven views. inject finds each one by id in source through the finder
 * and casts the list, the warning text and the pairing image to their widget types. reset nulls
 * every field.
 */
package com.syraren.healbegobe.connection_ui.holders;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

public class SearchingHolder$$ViewInjector {
    /**
     * Each lookup is required, so a layout missing any of these ids stops the binding at that
     * lookup instead of leaving a field null.
     */
    public static void inject(ButterKnife.Finder finder, SearchingHolder target, Object source) {
        View view;
        view = finder.findRequiredView(source, 2131624232, "field 'progress'");
        target.progress = view;
        view = finder.findRequiredView(source, 2131624245, "field 'dev_list'");
        target.dev_list = (ListView)view;
        view = finder.findRequiredView(source, 2131624227, "field 'warn'");
        target.warn = (TextView)view;
        view = finder.findRequiredView(source, 2131624058, "field 'logo'");
        target.logo = view;
        view = finder.findRequiredView(source, 2131624246, "field 'near'");
        target.near = view;
        view = finder.findRequiredView(source, 2131624244, "field 'select'");
        target.select = view;
        view = finder.findRequiredView(source, 2131624243, "field 'pairing'");
        target.pairing = (ImageView)view;
    }

    /**
     * Only the fields are cleared here; nothing is unregistered.
     */
    public static void reset(SearchingHolder target) {
        target.progress = null;
        target.dev_list = null;
        target.warn = null;
        target.logo = null;
        target.near = null;
        target.select = null;
        target.pairing = null;
    }
}
