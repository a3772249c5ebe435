/*
 * Holds one intro page's views, bound by ButterKnife in the constructor, along with the page
 * position that LoginHolder's page transformer compares with 4.
 */
package com.syraren.healbegobe.welcome;

import android.support.design.R;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

public class WelcomePageHolder {
    @InjectView(2131624063)
    public ImageView back;
    @InjectView(R.id.icon)
    public ImageView icon;
    @InjectView(R.id.title)
    public TextView title;
    @InjectView(2131624209)
    public TextView subtitle;
    @InjectView(R.id.text)
    public TextView text;
    /**
     * Assigned after injection and read by the transformer to detect page 4.
     */
    public int position;

    public static WelcomePageHolder create(View view, int position) {
        return new WelcomePageHolder(view, position);
    }

    protected WelcomePageHolder(View view, int position) {
        ButterKnife.inject(this, view);
        this.position = position;
    }
}
