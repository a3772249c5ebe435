/*
 * Gives typed access to the views of the recycler_alarm_by_time layout: a hint text, the included
 * days section, two TextInputEditText fields and two TextInputLayout fields. inflate creates the
 * tree and delegates to bind. bind resolves all six children, nesting the days view in a
 * ViewAlarmDaysBinding, before it calls the private constructor. Either every field is set or bind
 * throws, so callers never get a partly filled holder.
 */
package com.syraren.healbegobe.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.syraren.healbegobe.R;

public final class RecyclerAlarmByTimeBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView alarmHint;

  @NonNull
  public final ViewAlarmDaysBinding days;

  @NonNull
  public final TextInputEditText time;

  @NonNull
  public final TextInputLayout timeTil;

  @NonNull
  public final TextInputEditText timeWindow;

  @NonNull
  public final TextInputLayout timeWindowTil;

  private RecyclerAlarmByTimeBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView alarmHint, @NonNull ViewAlarmDaysBinding days,
      @NonNull TextInputEditText time, @NonNull TextInputLayout timeTil,
      @NonNull TextInputEditText timeWindow, @NonNull TextInputLayout timeWindowTil) {
    this.rootView = rootView;
    this.alarmHint = alarmHint;
    this.days = days;
    this.time = time;
    this.timeTil = timeTil;
    this.timeWindow = timeWindow;
    this.timeWindowTil = timeWindowTil;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RecyclerAlarmByTimeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the root itself; attachment happens only through addView below,
    // which needs a non-null parent.
    View root = inflater.inflate(R.layout.recycler_alarm_by_time, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RecyclerAlarmByTimeBinding bind(@NonNull View rootView) {
    // A missing child breaks out with its id for the error message.
    int id;
    // Each assignment to id comes before its lookup, so a break leaves id at the view that was not
    // found. For example, with time_til missing the message names time_til even though alarm_hint,
    // days and time were found.
    missingId: {
      id = R.id.alarm_hint;
      TextView alarmHint = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (alarmHint == null) {
        break missingId;
      }

      id = R.id.days;
      View days = ViewBindings.findChildViewById(rootView, id);
      if (days == null) {
        break missingId;
      }
      // The nested bind is called as soon as days is found, ahead of the time lookups.
      ViewAlarmDaysBinding binding_days = ViewAlarmDaysBinding.bind(days);

      id = R.id.time;
      // If a view with this id exists but is not a TextInputEditText, this cast throws
      // ClassCastException, not the NullPointerException below.
      TextInputEditText time = (TextInputEditText) ViewBindings.findChildViewById(rootView, id);
      if (time == null) {
        break missingId;
      }

      id = R.id.time_til;
      TextInputLayout timeTil = (TextInputLayout) ViewBindings.findChildViewById(rootView, id);
      if (timeTil == null) {
        break missingId;
      }

      id = R.id.time_window;
      TextInputEditText timeWindow = (TextInputEditText) ViewBindings.findChildViewById(rootView, id);
      if (timeWindow == null) {
        break missingId;
      }

      id = R.id.time_window_til;
      TextInputLayout timeWindowTil = (TextInputLayout) ViewBindings.findChildViewById(rootView, id);
      if (timeWindowTil == null) {
        break missingId;
      }

      // Because rootView is cast only here, a root that is not a ConstraintLayout fails only after
      // all six children were found.
      return new RecyclerAlarmByTimeBinding((ConstraintLayout) rootView, alarmHint, binding_days,
          time, timeTil, timeWindow, timeWindowTil);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
