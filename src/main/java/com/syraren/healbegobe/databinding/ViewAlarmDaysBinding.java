/*
 * Holds the views of the alarm days layout: a repeat switch, seven day labels wd1 to wd7 and the
 * weekdays container. inflate makes the tree, and bind fetches all nine children by id in a fixed
 * sequence before building the binding. Every field is final and non-null, so code reading them
 * after bind needs no null checks. An absent child instead stops bind with a NullPointerException
 * naming it.
 */
package com.syraren.healbegobe.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBindings;
import com.syraren.healbegobe.R;

/**
 * The repeat switch and the seven weekday labels of an alarm (view_alarm_days).
 */
public final class ViewAlarmDaysBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Assigning the lookup result to SwitchCompat casts it, so the view with this id must be a
   * SwitchCompat or subclass or bind throws ClassCastException.
   */
  @NonNull
  public final SwitchCompat repeat;

  /**
   * The seven labels are separate fields rather than a collection; code that loops over the days
   * must gather wd1 through wd7 itself.
   */
  @NonNull
  public final TextView wd1;

  @NonNull
  public final TextView wd2;

  @NonNull
  public final TextView wd3;

  @NonNull
  public final TextView wd4;

  @NonNull
  public final TextView wd5;

  @NonNull
  public final TextView wd6;

  @NonNull
  public final TextView wd7;

  /**
   * Fetched on its own, apart from the seven labels; bind does not check that the labels sit
   * inside it.
   */
  @NonNull
  public final LinearLayout weekdays;

  private ViewAlarmDaysBinding(@NonNull LinearLayout rootView, @NonNull SwitchCompat repeat, @NonNull TextView wd1, @NonNull TextView wd2, @NonNull TextView wd3, @NonNull TextView wd4, @NonNull TextView wd5, @NonNull TextView wd6, @NonNull TextView wd7, @NonNull LinearLayout weekdays) {
    this.rootView = rootView;
    this.repeat = repeat;
    this.wd1 = wd1;
    this.wd2 = wd2;
    this.wd3 = wd3;
    this.wd4 = wd4;
    this.wd5 = wd5;
    this.wd6 = wd6;
    this.wd7 = wd7;
    this.weekdays = weekdays;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewAlarmDaysBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewAlarmDaysBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout's own root is returned because attachToRoot is false even when parent is given.
    View root = inflater.inflate(R.layout.view_alarm_days, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewAlarmDaysBinding bind(@NonNull View rootView) {
    int id;
    // Nine lookups run in the order repeat, wd1 to wd7, weekdays. The first absent one is
    // reported: with wd3 and weekdays both missing, the error names wd3.
    missingId: {
      id = R.id.repeat;
      SwitchCompat repeat = ViewBindings.findChildViewById(rootView, id);
      if (repeat == null) {
        break missingId;
      }

      id = R.id.wd1;
      TextView wd1 = ViewBindings.findChildViewById(rootView, id);
      if (wd1 == null) {
        break missingId;
      }

      id = R.id.wd2;
      TextView wd2 = ViewBindings.findChildViewById(rootView, id);
      if (wd2 == null) {
        break missingId;
      }

      id = R.id.wd3;
      TextView wd3 = ViewBindings.findChildViewById(rootView, id);
      if (wd3 == null) {
        break missingId;
      }

      id = R.id.wd4;
      TextView wd4 = ViewBindings.findChildViewById(rootView, id);
      if (wd4 == null) {
        break missingId;
      }

      id = R.id.wd5;
      TextView wd5 = ViewBindings.findChildViewById(rootView, id);
      if (wd5 == null) {
        break missingId;
      }

      id = R.id.wd6;
      TextView wd6 = ViewBindings.findChildViewById(rootView, id);
      if (wd6 == null) {
        break missingId;
      }

      id = R.id.wd7;
      TextView wd7 = ViewBindings.findChildViewById(rootView, id);
      if (wd7 == null) {
        break missingId;
      }

      id = R.id.weekdays;
      LinearLayout weekdays = ViewBindings.findChildViewById(rootView, id);
      if (weekdays == null) {
        break missingId;
      }

      // Only reached after all nine lookups succeed.
      return new ViewAlarmDaysBinding((LinearLayout) rootView, repeat, wd1, wd2, wd3, wd4, wd5, wd6, wd7, weekdays);
    }
    // Turns the stored int id into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
