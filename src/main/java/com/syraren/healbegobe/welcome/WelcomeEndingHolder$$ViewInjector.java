/*
 * Binds a WelcomeEndingHolder to its page view. inject stores four required views and attaches
 * debouncing click listeners: two pass the clicked view to register, and one calls buy. reset
 * clears only the stored fields.
 */
package com.syraren.healbegobe.welcome;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class WelcomeEndingHolder$$ViewInjector
{
    public static void inject(ButterKnife.Finder finder, final WelcomeEndingHolder target, Object source)
    {
        target.back = ((ImageView)finder.findRequiredView(source, 2131624063, "field 'back'"));
        target.wrist = ((ImageView)finder.findRequiredView(source, 2131624066, "field 'wrist'"));
        target.buttons = finder.findRequiredView(source, 2131624064, "field 'buttons'");
        target.buyLinkLayout = finder.findRequiredView(source, 2131624207, "field 'buyLinkLayout'");
        // Both register views share one target method, which gets the clicked view so the choice
        // can be forwarded.
        finder.findRequiredView(source, 2131624205, "method 'register'").setOnClickListener(new DebouncingOnClickListener()
        {
            public void doClick(View view)
            {
                target.register(view);
            }
        });
        finder.findRequiredView(source, 2131624206, "method 'register'").setOnClickListener(new DebouncingOnClickListener()
        {
            public void doClick(View view)
            {
                target.register(view);
            }
        });
        finder.findRequiredView(source, 2131624067, "method 'buy'").setOnClickListener(new DebouncingOnClickListener()
        {
            public void doClick(View view)
            {
                target.buy();
            }
        });
    }

    public static void reset(WelcomeEndingHolder holder)
    {
        holder.back = null;
        holder.wrist = null;
        holder.buttons = null;
        holder.buyLinkLayout = null;
    }
}
