/*
 * Turns the dashboard_week_layout view tree into an object with direct, typed fields for its two
 * TextViews, its RecyclerView and its Button. The inflate overloads create the tree, optionally
 * attach it, and delegate to bind. Bind searches below the root for each id in turn and builds the
 * object only when all four are present. A missing one produces a NullPointerException that names
 * its id.
 */
package com.syraren.healbegobe.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.syraren.healbegobe.R;

/**
 * Typed references to the views of dashboard_week_layout. Built only by bind or inflate.
 */
@SuppressWarnings("unused")
public final class DashboardWeekLayoutBinding {
  /**
   * The LinearLayout root handed to bind, returned as-is by getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView dateText;

  /**
   * Although named summaryPager, this is a RecyclerView found by R.id.summary_pager.
   */
  @NonNull
  public final RecyclerView summaryPager;

  @NonNull
  public final Button showAllButton;

  private DashboardWeekLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull TextView titleText,
      @NonNull TextView dateText,
      @NonNull RecyclerView summaryPager,
      @NonNull Button showAllButton) {
    this.rootView = rootView;
    this.titleText = titleText;
    this.dateText = dateText;
    this.summaryPager = summaryPager;
    this.showAllButton = showAllButton;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DashboardWeekLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflating with a null parent and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DashboardWeekLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches here; parent only supplies layout params. The addView below
    // attaches when requested and needs a non-null parent.
    View root = inflater.inflate(R.layout.dashboard_week_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DashboardWeekLayoutBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup jumps out with id still set to the id being tried. For example, if
    // date_text is absent, id is R.id.date_text and summary_pager and show_all_button are skipped.
    missingId: {
      id = R.id.title_text;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.date_text;
      TextView dateText = ViewBindings.findChildViewById(rootView, id);
      if (dateText == null) {
        break missingId;
      }

      id = R.id.summary_pager;
      RecyclerView summaryPager = ViewBindings.findChildViewById(rootView, id);
      if (summaryPager == null) {
        break missingId;
      }

      id = R.id.show_all_button;
      // The view with id show_all_button must be a Button or a subclass of it; the generic lookup
      // casts on assignment.
      Button showAllButton = ViewBindings.findChildViewById(rootView, id);
      if (showAllButton == null) {
        break missingId;
      }

      // All four views exist here; the root must also be a LinearLayout, or this cast throws
      // ClassCastException.
      return new DashboardWeekLayoutBinding((LinearLayout) rootView, titleText, dateText, summaryPager, showAllButton);
    }
    // Builds the message from the full resource name of the first id that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
