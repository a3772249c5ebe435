/*
 * Binds FragmentGFitAccept to its layout. inject stores the required pic view in the fragment and
 * wires two other views' clicks to done and cancel through debouncing listeners. reset clears only
 * the stored view reference.
 */
package com.syraren.healbegobe.welcome;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class FragmentGFitAccept$$ViewInjector
{
    public static void inject(ButterKnife.Finder finder, final FragmentGFitAccept target, Object source)
    {
        target.pic = finder.findRequiredView(source, 2131624223, "field 'pic'");
        // The clicked views are not kept in fields; only their listeners hold on to the target
        // fragment.
        finder.findRequiredView(source, 2131624221, "method 'done'").setOnClickListener(new DebouncingOnClickListener()
        {
            public void doClick(View view)
            {
                target.done();
            }
        });
        finder.findRequiredView(source, 2131624323, "method 'cancel'").setOnClickListener(new DebouncingOnClickListener()
        {
            public void doClick(View view)
            {
                target.cancel();
            }
        });
    }

    public static void reset(FragmentGFitAccept target)
    {
        target.pic = null;
    }
}
