/*
 * Binds the seven child views of the fragment_alarm layout, under a LinearLayout root, to typed
 * fields: app bar, toolbar, TabLayout, ViewPager2, a Button and two ProgressBars. Inflate creates
 * the tree and always finishes in bind, which searches below the root for each id in field order.
 * Bind creates the object only when every view is found; the first missing id ends it with a
 * NullPointerException naming that id. Bind only collects references: it does not link the tabs to
 * the pager or set up any view.
 */
package com.syraren.healbegobe.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.tabs.TabLayout;

import com.syraren.healbegobe.R;

/**
 * The alarm editor: app bar with the alarm kinds as tabs, a page a kind, the save button and the progress of saving and of removing.
 */
public final class FragmentAlarmBinding {
  /**
   * The root LinearLayout given to bind; getRoot hands back this same instance.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppBarLayout appBarLayout;

  @NonNull
  public final MaterialToolbar toolbar;

  /**
   * Found by R.id.tabs and held alongside pager; any pairing of the two is left to callers.
   */
  @NonNull
  public final TabLayout tabs;

  @NonNull
  public final ViewPager2 pager;

  @NonNull
  public final Button button;

  /**
   * Both progress and removeProgress are ProgressBars, told apart only by their ids, progress and
   * remove_progress.
   */
  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final ProgressBar removeProgress;

  /**
   * Private; only bind constructs it, after all seven lookups returned views.
   */
  private FragmentAlarmBinding(@NonNull LinearLayout rootView,
      @NonNull AppBarLayout appBarLayout,
      @NonNull MaterialToolbar toolbar,
      @NonNull TabLayout tabs,
      @NonNull ViewPager2 pager,
      @NonNull Button button,
      @NonNull ProgressBar progress,
      @NonNull ProgressBar removeProgress) {
    this.rootView = rootView;
    this.appBarLayout = appBarLayout;
    this.toolbar = toolbar;
    this.tabs = tabs;
    this.pager = pager;
    this.button = button;
    this.progress = progress;
    this.removeProgress = removeProgress;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAlarmBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from one and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAlarmBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is fixed to false so that attaching happens only through addView below, when
    // attachToParent is true and parent is non-null.
    View root = inflater.inflate(R.layout.fragment_alarm, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAlarmBinding bind(@NonNull View rootView) {
    int id;
    // Lookups go app_bar_layout, toolbar, tabs, pager, button, progress, remove_progress, and stop
    // at the first miss.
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

      id = R.id.tabs;
      TabLayout tabs = ViewBindings.findChildViewById(rootView, id);
      if (tabs == null) {
        break missingId;
      }

      id = R.id.pager;
      ViewPager2 pager = ViewBindings.findChildViewById(rootView, id);
      if (pager == null) {
        break missingId;
      }

      id = R.id.button;
      Button button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      id = R.id.progress;
      ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      // For example, if only remove_progress is missing, six views are found, id ends as
      // R.id.remove_progress and bind throws without building anything.
      id = R.id.remove_progress;
      ProgressBar removeProgress = ViewBindings.findChildViewById(rootView, id);
      if (removeProgress == null) {
        break missingId;
      }

      // The root must be a LinearLayout for this cast; otherwise ClassCastException is thrown
      // after all lookups succeeded.
      return new FragmentAlarmBinding((LinearLayout) rootView, appBarLayout, toolbar, tabs, pager, button, progress, removeProgress);
    }
    // Reports the missing view by its full resource name, in package:id/name form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
