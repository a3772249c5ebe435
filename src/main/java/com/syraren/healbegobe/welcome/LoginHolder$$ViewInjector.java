/*
 * Binds a LoginHolder to its layout. inject looks up each required view by id, casts it to the
 * field's type and stores it. It also attaches debouncing click listeners that call skip and
 * onViewClicked. The login button and one further view both route to the same onViewClicked, which
 * tells them apart by the view passed in. reset nulls every field that inject set but leaves the
 * listeners on the views.
 */
package com.syraren.healbegobe.welcome;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.andexert.library.RippleView;
import com.viewpagerindicator.CirclePageIndicator;

public class LoginHolder$$ViewInjector
{
    public static void inject(ButterKnife.Finder finder, final LoginHolder target, Object source)
    {
        target.etEmail = ((EditText)finder.findRequiredView(source, 2131624348, "field 'etEmail'"));
        target.etPassword = ((EditText)finder.findRequiredView(source, 2131624349, "field 'etPassword'"));
        target.etPasswordConfirm = ((EditText)finder.findRequiredView(source, 2131624352, "field 'etPasswordConfirm'"));
        target.progress = finder.findRequiredView(source, 2131624357, "field 'progress'");
        // The login button is looked up once and the result is used both for the field and for its
        // click listener.
        View loginView = finder.findRequiredView(source, 2131624353, "field 'butLogin' and method 'onViewClicked'");
        target.butLogin = ((Button)loginView);
        loginView.setOnClickListener(new DebouncingOnClickListener()
        {
            public void doClick(View view)
            {
                target.onViewClicked(view);
            }
        });
        target.confirmPassContainer = finder.findRequiredView(source, 2131624350, "field 'confirmPassContainer'");
        // Class.cast throws ClassCastException if the found view has the wrong type, just as the
        // plain casts around it do.
        target.btnResetPwdContainer = RippleView.class.cast(finder.findRequiredView(source, 2131624354, "field 'btnResetPwdContainer'"));
        target.pager = BlockableViewPager.class.cast(finder.findRequiredView(source, 2131624204, "field 'pager'"));
        View skipView = finder.findRequiredView(source, 2131624069, "field 'skip' and method 'skip'");
        target.skip = ((TextView)skipView);
        skipView.setOnClickListener(new DebouncingOnClickListener()
        {
            public void doClick(View view)
            {
                target.skip();
            }
        });
        target.lay = finder.findRequiredView(source, 2131624347, "field 'lay'");
        target.lay2 = finder.findRequiredView(source, 2131624356, "field 'lay2'");
        target.indi = ((CirclePageIndicator)finder.findRequiredView(source, 2131624123, "field 'indi'"));
        // This view is not stored in any field. Only its listener refers to the holder, and it
        // passes the clicked view so onViewClicked can switch on its id.
        finder.findRequiredView(source, 2131624355, "method 'onViewClicked'").setOnClickListener(new DebouncingOnClickListener()
        {
            public void doClick(View view)
            {
                target.onViewClicked(view);
            }
        });
    }

    public static void reset(LoginHolder holder)
    {
        holder.etEmail = null;
        holder.etPassword = null;
        holder.etPasswordConfirm = null;
        holder.progress = null;
        holder.butLogin = null;
        holder.confirmPassContainer = null;
        holder.btnResetPwdContainer = null;
        holder.pager = null;
        holder.skip = null;
        holder.lay = null;
        holder.lay2 = null;
        holder.indi = null;
    }
}
