/*
 * Binds a WelcomePageHolder's five views. icon, title and text use ids from the imported support
 * design R class, while back and subtitle use numeric ids. reset nulls all five.
 */
package com.syraren.healbegobe.welcome;

import android.support.design.R;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

public class WelcomePageHolder$$ViewInjector
{
    /**
     * No click listeners are attached; the holder only exposes views, which LoginHolder's page
     * transformer moves.
     */
    public static void inject(ButterKnife.Finder finder, WelcomePageHolder holder, Object source)
    {
        holder.back = ((ImageView)finder.findRequiredView(source, 2131624063, "field 'back'"));
        holder.icon = ((ImageView)finder.findRequiredView(source, R.id.icon, "field 'icon'"));
        holder.title = ((TextView)finder.findRequiredView(source, R.id.title, "field 'title'"));
        holder.subtitle = ((TextView)finder.findRequiredView(source, 2131624209, "field 'subtitle'"));
        holder.text = ((TextView)finder.findRequiredView(source, R.id.text, "field 'text'"));
    }

    public static void reset(WelcomePageHolder holder)
    {
        holder.back = null;
        holder.icon = null;
        holder.title = null;
        holder.subtitle = null;
        holder.text = null;
    }
}
