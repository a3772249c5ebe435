/*
 * Gives typed access to the two text views of the recycler_item_blood_pressure layout. inflate
 * inflates the layout, attaches it to parent only when asked, and hands the root to bind. bind
 * finds pressure_text and pressure_time and builds the holder, or throws if either is absent.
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

import com.syraren.healbegobe.R;

public final class RecyclerItemBloodPressureBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView pressureText;

  @NonNull
  public final TextView pressureTime;

  private RecyclerItemBloodPressureBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView pressureText, @NonNull TextView pressureTime) {
    this.rootView = rootView;
    this.pressureText = pressureText;
    this.pressureTime = pressureTime;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RecyclerItemBloodPressureBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed only for its layout params; with attachToParent true, a null parent would
    // fail at addView.
    View root = inflater.inflate(R.layout.recycler_item_blood_pressure, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RecyclerItemBloodPressureBinding bind(@NonNull View rootView) {
    // A missing child breaks out with its id for the error message.
    int id;
    missingId: {
      // pressure_text is checked first, so when both views are missing the message names
      // pressure_text.
      id = R.id.pressure_text;
      TextView pressureText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (pressureText == null) {
        break missingId;
      }

      id = R.id.pressure_time;
      TextView pressureTime = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (pressureTime == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, or this cast throws after both lookups have
      // succeeded.
      return new RecyclerItemBloodPressureBinding((ConstraintLayout) rootView, pressureText,
          pressureTime);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
