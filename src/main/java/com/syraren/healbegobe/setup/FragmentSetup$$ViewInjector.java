/*
 * Binds the views of a FragmentSetup to its fields and routes their clicks to its methods. Each
 * lookup uses findRequiredView, which fails with the quoted description when the id is missing
 * from source. Each cast assumes the layout declares a view of the matching type. Click handlers
 * are DebouncingOnClickListener instances, so doClick runs only for the clicks that listener lets
 * through. reset clears the field references but leaves the click listeners on the views.
 */
package com.syraren.healbegobe.setup;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.syraren.healbegobe.R;

public class FragmentSetup$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.syraren.healbegobe.setup.FragmentSetup target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.content, "field 'content'");
    target.content = (ViewGroup) view;
    view = finder.findRequiredView(source, R.id.launch_cont, "field 'launch_cont'");
    target.launch_cont = (ViewGroup) view;
    // launch is both a field and a click target; the handler calls target.launch() without passing
    // the view.
    view = finder.findRequiredView(source, R.id.launch, "field 'launch' and method 'launch'");
    target.launch = (Button) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.launch();
        }
      });
    view = finder.findRequiredView(source, R.id.progress, "field 'progress'");
    target.progress = view;
    // length, distance, weight and volume all route to unitsClicked with the clicked view, and
    // that method tells them apart by id.
    view = finder.findRequiredView(source, R.id.length, "field 'length' and method 'unitsClicked'");
    target.length = (UnitView) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.unitsClicked(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.distance, "field 'distance' and method 'unitsClicked'");
    target.distance = (UnitView) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.unitsClicked(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.weight, "field 'weight' and method 'unitsClicked'");
    target.weight = (UnitView) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.unitsClicked(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.volume, "field 'volume' and method 'unitsClicked'");
    target.volume = (UnitView) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.unitsClicked(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.appvers, "field 'appvers'");
    target.appvers = (TextView) view;
    // like and dislike both call likeIt with the tapped view, and likeIt branches on that view's
    // id.
    view = finder.findRequiredView(source, R.id.like, "field 'like' and method 'likeIt'");
    target.like = (ImageView) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.likeIt(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.dislike, "field 'dislike' and method 'likeIt'");
    target.dislike = (ImageView) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.likeIt(p0);
        }
      });
    // done is bound like launch: the field is stored and a click calls the no-argument method.
    view = finder.findRequiredView(source, R.id.done, "field 'done' and method 'done'");
    target.done = (Button) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.done();
        }
      });
    view = finder.findRequiredView(source, R.id.like_header, "field 'like_header'");
    target.like_header = (TextView) view;
    view = finder.findRequiredView(source, R.id.like_divider, "field 'like_divider'");
    target.like_divider = view;
    view = finder.findRequiredView(source, R.id.like_root, "field 'like_root'");
    target.like_root = view;
    view = finder.findRequiredView(source, R.id.scroll, "field 'scroll'");
    target.scroll = (ScrollView) view;
    // The three CheckView fields are only bound here; FragmentSetup attaches their checked
    // listeners itself in onViewCreated.
    view = finder.findRequiredView(source, R.id.sync_profile, "field 'sync_profile'");
    target.sync_profile = (CheckView) view;
    view = finder.findRequiredView(source, R.id.export_data, "field 'export_data'");
    target.export_data = (CheckView) view;
    view = finder.findRequiredView(source, R.id.meal_auto, "field 'meal_auto'");
    target.meal_auto = (CheckView) view;
    view = finder.findRequiredView(source, R.id.meal_head, "field 'meal_head'");
    target.meal_head = (TextView) view;
    // back gets only a click binding and no field, so reset has nothing to clear for it.
    view = finder.findRequiredView(source, R.id.back, "method 'back'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.back();
        }
      });
  }

  /**
   * Only nulls the fields. Listeners set by inject stay on the views and still refer to target.
   */
  public static void reset(com.syraren.healbegobe.setup.FragmentSetup target) {
    target.content = null;
    target.launch_cont = null;
    target.launch = null;
    target.progress = null;
    target.length = null;
    target.distance = null;
    target.weight = null;
    target.volume = null;
    target.appvers = null;
    target.like = null;
    target.dislike = null;
    target.done = null;
    target.like_header = null;
    target.like_divider = null;
    target.like_root = null;
    target.scroll = null;
    target.sync_profile = null;
    target.export_data = null;
    target.meal_auto = null;
    target.meal_head = null;
  }
}
