/*
 * Binds the views of DialogNewAlarm's inflated layout to that fragment's fields and attaches its
 * click handlers, looking each view up by resource id through the given ButterKnife Finder. inject
 * has to run after the layout is inflated, and DialogNewAlarm calls ButterKnife.inject right after
 * inflating it in onCreateDialog. findRequiredView throws when an id is absent from the source, so
 * every field set here is non-null after a successful inject. reset undoes the field assignments,
 * leaving the fragment without view references until the next inject.
 */
package com.syraren.healbegobe.sleep.sleep2.gui.alarms;

import android.support.design.R;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.ButterKnife;

public class DialogNewAlarm$$ViewInjector {
  /**
   * Uses one local, view, for each view that needs a click listener, so each listener is attached
   * to the view looked up just before it; the final string of each lookup only labels the error
   * raised when the id is missing.
   */
  public static void inject(ButterKnife.Finder finder, final DialogNewAlarm target, Object source) {
    View view;
    target.tl = (TabLayout) finder.findRequiredView(source, 2131624123, "field 'tl'");
    target.rem_header = finder.findRequiredView(source, 2131624129, "field 'rem_header'");
    target.quality_header = finder.findRequiredView(source, 2131624124, "field 'quality_header'");
    target.wakeup_text = finder.findRequiredView(source, 2131624149, "field 'wakeup_text'");
    target.wakeup_layout = finder.findRequiredView(source, 2131624146, "field 'wakeup_layout'");
    target.time = (TextView) finder.findRequiredView(source, R.id.time, "field 'time'");
    // minus and plus share the plusMinus handler, and each is also stored in its own field because
    // DialogNewAlarm attaches its press-and-hold touch listener to both.
    view = finder.findRequiredView(source, 2131624126, "field 'minus' and method 'plusMinus'");
    target.minus = view;
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.plusMinus();
        }
      });
    view = finder.findRequiredView(source, 2131624128, "field 'plus' and method 'plusMinus'");
    target.plus = view;
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.plusMinus();
        }
      });
    target.win_seek = (SeekBar) finder.findRequiredView(source, 2131624136, "field 'win_seek'");
    target.time_window = (TextView) finder.findRequiredView(source, 2131624135, "field 'time_window'");
    target.percents = (TextView) finder.findRequiredView(source, 2131624127, "field 'percents'");
    target.wakeup = (TextView) finder.findRequiredView(source, 2131624148, "field 'wakeup'");
    target.weekly = (CheckBox) finder.findRequiredView(source, 2131624137, "field 'weekly'");
    target.week_layout = (LinearLayout) finder.findRequiredView(source, 2131624138, "field 'week_layout'");
    // This view is bound only to a method and is not kept in any field.
    view = finder.findRequiredView(source, 2131624131, "method 'timeClicked'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.timeClicked();
        }
      });
    view = finder.findRequiredView(source, 2131624134, "method 'winClicked'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.winClicked();
        }
      });
    // The seven day views all call weekClick with the clicked view, so the handler tells the days
    // apart by the view's id.
    view = finder.findRequiredView(source, 2131624139, "method 'weekClick'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.weekClick(p0);
        }
      });
    view = finder.findRequiredView(source, 2131624140, "method 'weekClick'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.weekClick(p0);
        }
      });
    view = finder.findRequiredView(source, 2131624141, "method 'weekClick'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.weekClick(p0);
        }
      });
    view = finder.findRequiredView(source, 2131624142, "method 'weekClick'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.weekClick(p0);
        }
      });
    view = finder.findRequiredView(source, 2131624143, "method 'weekClick'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.weekClick(p0);
        }
      });
    view = finder.findRequiredView(source, 2131624144, "method 'weekClick'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.weekClick(p0);
        }
      });
    view = finder.findRequiredView(source, 2131624145, "method 'weekClick'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.weekClick(p0);
        }
      });
    // Looks up the same seven day ids again to build the week list; its order follows the ids, and
    // DialogNewAlarm reads index 0 as Sunday through index 6 as Saturday.
    target.week = ButterKnife.Finder.listOf(
        (TextView) finder.findRequiredView(source, 2131624139, "week"), 
        (TextView) finder.findRequiredView(source, 2131624140, "week"), 
        (TextView) finder.findRequiredView(source, 2131624141, "week"), 
        (TextView) finder.findRequiredView(source, 2131624142, "week"), 
        (TextView) finder.findRequiredView(source, 2131624143, "week"), 
        (TextView) finder.findRequiredView(source, 2131624144, "week"), 
        (TextView) finder.findRequiredView(source, 2131624145, "week")
    );
  }

  /**
   * Nulls every field that inject assigned, releasing the view references; the click listeners
   * stay attached to the views themselves.
   */
  public static void reset(DialogNewAlarm target) {
    target.tl = null;
    target.rem_header = null;
    target.quality_header = null;
    target.wakeup_text = null;
    target.wakeup_layout = null;
    target.time = null;
    target.minus = null;
    target.plus = null;
    target.win_seek = null;
    target.time_window = null;
    target.percents = null;
    target.wakeup = null;
    target.weekly = null;
    target.week_layout = null;
    target.week = null;
  }
}
