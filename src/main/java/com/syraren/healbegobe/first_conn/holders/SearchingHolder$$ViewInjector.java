/*
 * Binds a SearchingHolder to its seven views: progress, the device list, the warning text, the
 * logo, the near and select hints and the pairing image. Views whose subtype methods the holder
 * calls are cast to ListView, TextView or ImageView. No click handlers are set up here. reset
 * nulls all seven fields.
 */
package com.syraren.healbegobe.first_conn.holders;

import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.syraren.healbegobe.R;

public class SearchingHolder$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, SearchingHolder target, Object source) {
        target.progress = finder.findRequiredView(source, R.id.progress, "field 'progress'");
        // A failed cast throws here, so the dev_list id must name a ListView in the layout.
        target.dev_list = (ListView)finder.findRequiredView(source, R.id.dev_list, "field 'dev_list'");
        target.warn = (TextView)finder.findRequiredView(source, R.id.txt_warn, "field 'warn'");
        target.logo = finder.findRequiredView(source, R.id.img_logo, "field 'logo'");
        target.near = finder.findRequiredView(source, R.id.warn_near, "field 'near'");
        target.select = finder.findRequiredView(source, R.id.warn_select, "field 'select'");
        target.pairing = (ImageView)finder.findRequiredView(source, R.id.img_pairing, "field 'pairing'");
    }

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
