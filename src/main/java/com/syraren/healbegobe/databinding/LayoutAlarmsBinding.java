/*
 * Binds a view that already exists, a FrameLayout holding a TextView with id alarms_count. No
 * inflate is offered here, so the caller must supply the inflated root to bind.
 */
package com.syraren.healbegobe.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import com.syraren.healbegobe.R;

public final class LayoutAlarmsBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView alarmsCount;

  private LayoutAlarmsBinding(@NonNull FrameLayout rootView, @NonNull TextView alarmsCount) {
    this.rootView = rootView;
    this.alarmsCount = alarmsCount;
  }

  /**
   * The only entry point. It throws with the resource name if alarms_count is absent, and the
   * later cast throws ClassCastException if the root is not a FrameLayout.
   */
  @NonNull
  public static LayoutAlarmsBinding bind(@NonNull View rootView) {
    // A missing view leaves the block with its id kept in "id".
    int id;
    missingId: {
      id = R.id.alarms_count;
      TextView alarmsCount = ViewBindings.findChildViewById(rootView, id);
      if (alarmsCount == null) {
        break missingId;
      }

      return new LayoutAlarmsBinding((FrameLayout) rootView, alarmsCount);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
