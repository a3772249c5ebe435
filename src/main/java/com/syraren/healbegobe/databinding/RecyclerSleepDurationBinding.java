/*
 * Maps one sleep-duration row to its title, subtitle and value text views. inflate builds the row
 * and hands the root to bind. bind fetches the three texts by id and wraps them, with the root, in
 * a holder whose fields never change. A missing text view causes a NullPointerException carrying
 * the view's resource name instead of a binding.
 */
package com.syraren.healbegobe.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.syraren.healbegobe.R;

/**
 * One row of the sleep durations list: title, subtitle and value.
 */
public final class RecyclerSleepDurationBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView subtitle;

  @NonNull
  public final TextView value;

  private RecyclerSleepDurationBinding(@NonNull LinearLayout rootView,
      @NonNull TextView title,
      @NonNull TextView subtitle,
      @NonNull TextView value) {
    this.rootView = rootView;
    this.title = title;
    this.subtitle = subtitle;
    this.value = value;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RecyclerSleepDurationBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflate(inflater, null, false): no parent params, not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RecyclerSleepDurationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.recycler_sleep_duration, parent, false);
    if (attachToParent) {
      // Only here is the root added to parent; a null parent with attachToParent true throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RecyclerSleepDurationBinding bind(@NonNull View rootView) {
    int id;
    // The label lets every failed check leave with one break, sharing the single error path below.
    missingId: {
      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.subtitle;
      TextView subtitle = ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      id = R.id.value;
      TextView value = ViewBindings.findChildViewById(rootView, id);
      if (value == null) {
        break missingId;
      }

      return new RecyclerSleepDurationBinding((LinearLayout) rootView, title, subtitle, value);
    }
    // Example: if subtitle is missing, id is R.id.subtitle here and the message names its
    // resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
