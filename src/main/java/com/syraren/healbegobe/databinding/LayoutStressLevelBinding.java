/*
 * Binds a FrameLayout-rooted layout holding three TextViews: duration, level and percent. inflate
 * builds the view tree from layout_stress_level and hands its root to bind. bind resolves the
 * children in that order and either returns a complete binding or throws, naming the first absent
 * ID.
 */
package com.syraren.healbegobe.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import com.syraren.healbegobe.R;

public final class LayoutStressLevelBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView duration;

  @NonNull
  public final TextView level;

  @NonNull
  public final TextView percent;

  private LayoutStressLevelBinding(@NonNull FrameLayout rootView, @NonNull TextView duration,
      @NonNull TextView level, @NonNull TextView percent) {
    this.rootView = rootView;
    this.duration = duration;
    this.level = level;
    this.percent = percent;
  }

  @NonNull
  public static LayoutStressLevelBinding inflate(@NonNull LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflates with attach set to false even when parent is given, so parent only supplies layout
    // params here. Attaching is done separately just below, which means attachToParent set to true
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.layout_stress_level, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind receives the freshly inflated root, not parent, so the lookups search only this
    // layout's own subtree. The root must be a FrameLayout for the cast in bind.
    return bind(root);
  }

  @NonNull
  public static LayoutStressLevelBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one is reported by its resource name.
    int id;
    missingId: {
      TextView duration = ViewBindings.findChildViewById(rootView, R.id.duration);
      if (duration == null) {
        id = R.id.duration;
        break missingId;
      }

      TextView level = ViewBindings.findChildViewById(rootView, R.id.level);
      if (level == null) {
        id = R.id.level;
        break missingId;
      }

      TextView percent = ViewBindings.findChildViewById(rootView, R.id.percent);
      if (percent == null) {
        id = R.id.percent;
        break missingId;
      }

      return new LayoutStressLevelBinding((FrameLayout) rootView, duration, level, percent);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
