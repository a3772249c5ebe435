/*
 * Binds an AlarmsAdapter.ViewHolder to its row views. inject looks up each required view in source
 * through the finder, stores it in the holder's fields and attaches debounced click listeners that
 * call the holder's handler methods. reset clears the stored fields again. The seven day views are
 * looked up twice: once to attach weekClick and once to build the holder's days list.
 */
package com.syraren.healbegobe.sleep.sleep2.gui.alarms;

import android.support.design.R;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class AlarmsAdapter$ViewHolder$$ViewInjector {

  public static void inject(ButterKnife.Finder finder, final AlarmsAdapter.ViewHolder holder, Object source) {
    // findRequiredView fails with an error naming the given description when the view is absent,
    // so a row layout missing any of these ids breaks holder creation.
    holder.icon = (ImageView) finder.findRequiredView(source, R.f.icon, "field 'icon'");
    View view;
    view = finder.findRequiredView(source, R.f.time, "field 'time' and method 'clickTime'");
    holder.time = (TextView) view;
    // The listeners sit on the views themselves and call the captured holder, so they stay in
    // place after reset, which clears only the holder's fields.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        holder.clickTime();
      }
    });
    holder.week = (LinearLayout) finder.findRequiredView(source, 2131624260, "field 'week'");
    holder.today = (TextView) finder.findRequiredView(source, 2131624261, "field 'today'");
    view = finder.findRequiredView(source, 2131624259, "field 'onoff' and method 'onoffClick'");
    holder.onoff = (SwitchCompat) view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The clicked view is the same view stored in holder.onoff, cast back so onoffClick can
        // read its checked state.
        holder.onoffClick((SwitchCompat) p0);
      }
    });
    view = finder.findRequiredView(source, 2131624139, "method 'weekClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        holder.weekClick(p0);
      }
    });
    view = finder.findRequiredView(source, 2131624140, "method 'weekClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        holder.weekClick(p0);
      }
    });
    view = finder.findRequiredView(source, 2131624141, "method 'weekClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        holder.weekClick(p0);
      }
    });
    view = finder.findRequiredView(source, 2131624142, "method 'weekClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        holder.weekClick(p0);
      }
    });
    view = finder.findRequiredView(source, 2131624143, "method 'weekClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        holder.weekClick(p0);
      }
    });
    view = finder.findRequiredView(source, 2131624144, "method 'weekClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        holder.weekClick(p0);
      }
    });
    view = finder.findRequiredView(source, 2131624145, "method 'weekClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        holder.weekClick(p0);
      }
    });
    // Indices 0 to 6 follow this id order, which AlarmsAdapter's weekday switch maps to Sunday
    // through Saturday. createHolder and refreshState address the days by these positions.
    holder.days = ButterKnife.Finder.listOf(new TextView[]{(TextView) finder.findRequiredView(source, 2131624139, "days"), (TextView) finder.findRequiredView(source, 2131624140, "days"), (TextView) finder.findRequiredView(source, 2131624141, "days"), (TextView) finder.findRequiredView(source, 2131624142, "days"), (TextView) finder.findRequiredView(source, 2131624143, "days"), (TextView) finder.findRequiredView(source, 2131624144, "days"), (TextView) finder.findRequiredView(source, 2131624145, "days")});
  }

  /**
   * Only these six fields are cleared; the holder's alarm and listener fields are left as they
   * are.
   */
  public static void reset(AlarmsAdapter.ViewHolder holder) {
    holder.icon = null;
    holder.time = null;
    holder.week = null;
    holder.today = null;
    holder.onoff = null;
    holder.days = null;
  }
}
