/*
 * Binds eleven view fields of a FragmentWater3 to views found by numeric id in the source and
 * attaches a click listener that calls the fragment's info method. inject has to run before any of
 * these fields is read. reset sets the fields back to null but leaves the click listener in place
 * on its view.
 */
package com.syraren.healbegobe.water.water3;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class FragmentWater3$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final com.syraren.healbegobe.water.water3.FragmentWater3 target, Object source) {
        target.total = (android.widget.TextView) finder.findRequiredView(source, 2131624290, "field 'total'");
        target.header = (android.widget.TextView) finder.findRequiredView(source, 2131624210, "field 'header'");
        target.status_icon = (android.widget.ImageView) finder.findRequiredView(source, 2131624336, "field 'status_icon'");
        target.pager = (android.support.v4.view.ViewPager) finder.findRequiredView(source, 2131624204, "field 'pager'");
        target.today = (android.widget.TextView) finder.findRequiredView(source, 2131624261, "field 'today'");
        target.page_points = (com.viewpagerindicator.CirclePageIndicator) finder.findRequiredView(source, 2131624291, "field 'page_points'");
        // legend is kept as a plain View, so no cast is needed.
        target.legend = finder.findRequiredView(source, 2131624295, "field 'legend'");
        target.processIndicator = (com.syraren.healbegobe.ui.graph.plot_widgets.AnimateDotsProgressLayout) finder.findRequiredView(source, 2131624522, "field 'processIndicator'");
        target.times = (android.widget.TextView) finder.findRequiredView(source, 2131624526, "field 'times'");
        target.setup_button = (android.widget.Button) finder.findRequiredView(source, 2131624527, "field 'setup_button'");
        target.values = (com.syraren.healbegobe.ui.widgets.WrapContentViewPager) finder.findRequiredView(source, 2131624296, "field 'values'");
        // DebouncingOnClickListener ignores further clicks until the main thread has finished with
        // the first, so a quick double tap calls info once.
        finder.findRequiredView(source, 2131624288, "method 'info'").setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override public void doClick(
                            android.view.View p0
                    ) {
                        target.info();
                    }
                });
    }

    public static void reset(com.syraren.healbegobe.water.water3.FragmentWater3 target) {
        target.total = null;
        target.header = null;
        target.status_icon = null;
        target.pager = null;
        target.today = null;
        target.page_points = null;
        target.legend = null;
        target.processIndicator = null;
        target.times = null;
        target.setup_button = null;
        target.values = null;
    }
}
