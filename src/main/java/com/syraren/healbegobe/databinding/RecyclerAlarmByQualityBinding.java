/*
 * Gives typed access to the views of the recycler_alarm_by_quality layout. inflate builds the view
 * tree and passes its root to bind. bind finds each required child by id, turns the included days
 * view into its own ViewAlarmDaysBinding, and only then constructs the holder. bind may also be
 * called on its own with a view inflated elsewhere. A missing child makes bind throw instead of
 * returning a partial holder, so every public field is non-null once an instance exists.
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

public final class RecyclerAlarmByQualityBinding {
  /**
   * The view given to bind, cast to ConstraintLayout; it is private and reachable only through
   * getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView alarmHint;

  /**
   * Holder for the included days layout, created by ViewAlarmDaysBinding.bind on the child with id
   * days.
   */
  @NonNull
  public final ViewAlarmDaysBinding days;

  @NonNull
  public final TextInputEditText sleepQuality;

  @NonNull
  public final TextInputLayout sleepQualityTil;

  private RecyclerAlarmByQualityBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView alarmHint, @NonNull ViewAlarmDaysBinding days,
      @NonNull TextInputEditText sleepQuality, @NonNull TextInputLayout sleepQualityTil) {
    this.rootView = rootView;
    this.alarmHint = alarmHint;
    this.days = days;
    this.sleepQuality = sleepQuality;
    this.sleepQualityTil = sleepQualityTil;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RecyclerAlarmByQualityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Giving parent while passing false lets the inflater derive layout params from parent without
    // attaching the view. The view is then added by hand, so parent must be non-null whenever
    // attachToParent is true.
    View root = inflater.inflate(R.layout.recycler_alarm_by_quality, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RecyclerAlarmByQualityBinding bind(@NonNull View rootView) {
    // A missing child breaks out with its id for the error message.
    int id;
    // Lookups run in field order, so if both alarm_hint and days are absent the message names
    // alarm_hint.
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
      // The nested bind runs before sleep_quality is looked up.
      ViewAlarmDaysBinding binding_days = ViewAlarmDaysBinding.bind(days);

      id = R.id.sleep_quality;
      TextInputEditText sleepQuality = (TextInputEditText) ViewBindings.findChildViewById(rootView, id);
      if (sleepQuality == null) {
        break missingId;
      }

      id = R.id.sleep_quality_til;
      TextInputLayout sleepQualityTil = (TextInputLayout) ViewBindings.findChildViewById(rootView, id);
      if (sleepQualityTil == null) {
        break missingId;
      }

      return new RecyclerAlarmByQualityBinding((ConstraintLayout) rootView, alarmHint, binding_days,
          sleepQuality, sleepQualityTil);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
