/*
 * Gives typed access to activity_sleep_recomendations under a LinearLayout root. Its views are an
 * app bar, toolbar, a scroll view, a RecommendationChartView, a total duration text, three
 * group-plus-text pairs for base, activity and stress durations, and a description text. bind
 * resolves the twelve ids in a fixed order. It returns a binding only when all are found, and
 * otherwise throws naming the first missing one.
 */
package com.syraren.healbegobe.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBindings;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;

import com.syraren.healbegobe.R;
import com.syraren.healbegobe.ui.common.components.chart.RecommendationChartView;

/**
 * The sleep recommendation screen: the age chart, the recommended duration, its parts and a description.
 */
public final class ActivitySleepRecomendationsBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppBarLayout appBarLayout;

  @NonNull
  public final MaterialToolbar toolbar;

  @NonNull
  public final NestedScrollView scrollView;

  @NonNull
  public final RecommendationChartView chart;

  @NonNull
  public final TextView duration;

  @NonNull
  public final LinearLayout baseLt;

  @NonNull
  public final TextView baseDuration;

  @NonNull
  public final LinearLayout activityLt;

  @NonNull
  public final TextView activityDuration;

  @NonNull
  public final LinearLayout stressLt;

  @NonNull
  public final TextView stressDuration;

  @NonNull
  public final TextView desc;

  /**
   * Private: only bind constructs it, after every view has been found.
   */
  private ActivitySleepRecomendationsBinding(@NonNull LinearLayout rootView,
      @NonNull AppBarLayout appBarLayout,
      @NonNull MaterialToolbar toolbar,
      @NonNull NestedScrollView scrollView,
      @NonNull RecommendationChartView chart,
      @NonNull TextView duration,
      @NonNull LinearLayout baseLt,
      @NonNull TextView baseDuration,
      @NonNull LinearLayout activityLt,
      @NonNull TextView activityDuration,
      @NonNull LinearLayout stressLt,
      @NonNull TextView stressDuration,
      @NonNull TextView desc) {
    this.rootView = rootView;
    this.appBarLayout = appBarLayout;
    this.toolbar = toolbar;
    this.scrollView = scrollView;
    this.chart = chart;
    this.duration = duration;
    this.baseLt = baseLt;
    this.baseDuration = baseDuration;
    this.activityLt = activityLt;
    this.activityDuration = activityDuration;
    this.stressLt = stressLt;
    this.stressDuration = stressDuration;
    this.desc = desc;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySleepRecomendationsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and attaches nothing.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySleepRecomendationsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the view; when asked, the view is added to parent afterwards,
    // which needs a non-null parent. The inflated root is returned either way.
    View root = inflater.inflate(R.layout.activity_sleep_recomendations, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySleepRecomendationsBinding bind(@NonNull View rootView) {
    int id;
    // Labeled block: a null lookup breaks out with id still holding that lookup's id, which the
    // code after the block reports.
    missingId: {
      id = R.id.app_bar_layout;
      AppBarLayout appBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (appBarLayout == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // scroll_view is typed NestedScrollView, so the layout needs that class under this id.
      id = R.id.scroll_view;
      NestedScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.chart;
      // The layout must declare this custom chart class under this id. Another view class throws
      // ClassCastException here instead of the missing-view error.
      RecommendationChartView chart = ViewBindings.findChildViewById(rootView, id);
      if (chart == null) {
        break missingId;
      }

      id = R.id.duration;
      TextView duration = ViewBindings.findChildViewById(rootView, id);
      if (duration == null) {
        break missingId;
      }

      id = R.id.base_lt;
      // Each duration has a LinearLayout group and a TextView, looked up separately, so both ids
      // of each pair must exist.
      LinearLayout baseLt = ViewBindings.findChildViewById(rootView, id);
      if (baseLt == null) {
        break missingId;
      }

      id = R.id.base_duration;
      TextView baseDuration = ViewBindings.findChildViewById(rootView, id);
      if (baseDuration == null) {
        break missingId;
      }

      id = R.id.activity_lt;
      LinearLayout activityLt = ViewBindings.findChildViewById(rootView, id);
      if (activityLt == null) {
        break missingId;
      }

      id = R.id.activity_duration;
      TextView activityDuration = ViewBindings.findChildViewById(rootView, id);
      if (activityDuration == null) {
        break missingId;
      }

      id = R.id.stress_lt;
      LinearLayout stressLt = ViewBindings.findChildViewById(rootView, id);
      if (stressLt == null) {
        break missingId;
      }

      id = R.id.stress_duration;
      TextView stressDuration = ViewBindings.findChildViewById(rootView, id);
      if (stressDuration == null) {
        break missingId;
      }

      id = R.id.desc;
      // desc is the last lookup; getting past it means all twelve views were found.
      TextView desc = ViewBindings.findChildViewById(rootView, id);
      if (desc == null) {
        break missingId;
      }

      // Thirteen positional arguments, root first, in the constructor's order. Several share a
      // type, so an out-of-order pair would still compile.
      return new ActivitySleepRecomendationsBinding((LinearLayout) rootView, appBarLayout, toolbar, scrollView, chart, duration, baseLt, baseDuration, activityLt, activityDuration, stressLt, stressDuration, desc);
    }
    // For example, with no stress_lt in the layout, the first nine lookups succeed, the tenth
    // breaks, and the message names the stress_lt resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
