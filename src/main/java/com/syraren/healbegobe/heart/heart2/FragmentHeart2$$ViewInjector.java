/*
 * Binds the views of a FragmentHeart2 layout to the fragment's fields by resource id, and wires
 * the info view's clicks to target.info(). inject must run before the fragment reads any of these
 * fields. reset nulls the ten view fields but leaves the click listener on the info view.
 */
package com.syraren.healbegobe.heart.heart2;

import android.support.design.widget.FloatingActionButton;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.syraren.healbegobe.ui.graph.plot_widgets.GraphScaleView2;
import com.syraren.healbegobe.ui.widgets.WrapContentViewPager;
import com.viewpagerindicator.CirclePageIndicator;

public class FragmentHeart2$$ViewInjector {
  /**
   * findRequiredView fails with an error naming the quoted field when the id is absent from
   * source, so the layout must contain each of these views. Each result is cast to the field's
   * declared type.
   */
  public static void inject(ButterKnife.Finder finder, final com.syraren.healbegobe.heart.heart2.FragmentHeart2 target, Object source) {
    View view;
    view = finder.findRequiredView(source, 2131624290, "field 'total'");
    target.total = (TextView) view;
    view = finder.findRequiredView(source, 2131624336, "field 'status_icon'");
    target.status_icon = (ImageView) view;
    view = finder.findRequiredView(source, 2131624204, "field 'pager'");
    target.pager = (ViewPager) view;
    view = finder.findRequiredView(source, 2131624261, "field 'today'");
    target.today = (TextView) view;
    view = finder.findRequiredView(source, 2131624210, "field 'header'");
    target.header = (TextView) view;
    view = finder.findRequiredView(source, 2131624291, "field 'page_points'");
    target.page_points = (CirclePageIndicator) view;
    view = finder.findRequiredView(source, 2131624295, "field 'legend'");
    target.legend = view;
    view = finder.findRequiredView(source, 2131624338, "field 'fab'");
    target.fab = (FloatingActionButton) view;
    view = finder.findRequiredView(source, 2131624296, "field 'values'");
    target.values = (WrapContentViewPager) view;
    view = finder.findRequiredView(source, 2131624337, "field 'heart_scale'");
    target.heart_scale = (GraphScaleView2) view;
    // The info view is not stored in any field. It is looked up only to attach the click handler.
    view = finder.findRequiredView(source, 2131624288, "method 'info'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.info();
        }
      });
  }

  /**
   * Called to drop the view references, for example when the fragment's view is destroyed. After
   * this, any code that touches these fields gets null.
   */
  public static void reset(com.syraren.healbegobe.heart.heart2.FragmentHeart2 target) {
    target.total = null;
    target.status_icon = null;
    target.pager = null;
    target.today = null;
    target.header = null;
    target.page_points = null;
    target.legend = null;
    target.fab = null;
    target.values = null;
    target.heart_scale = null;
  }
}
