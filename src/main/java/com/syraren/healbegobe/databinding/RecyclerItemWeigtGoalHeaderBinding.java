/*
 * Gives typed access to the recycler_item_weigt_goal_header layout: a FrameLayout root with a
 * MaterialDivider and a TextView. inflate inflates the layout, adds it to parent only if asked,
 * and calls bind. bind looks up divider, then year, and builds the holder or throws naming the
 * first missing id.
 */
package com.syraren.healbegobe.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.divider.MaterialDivider;
import com.syraren.healbegobe.R;

public final class RecyclerItemWeigtGoalHeaderBinding {
  /**
   * The FrameLayout root passed to bind and returned by getRoot.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final MaterialDivider divider;

  @NonNull
  public final TextView year;

  private RecyclerItemWeigtGoalHeaderBinding(@NonNull FrameLayout rootView,
      @NonNull MaterialDivider divider, @NonNull TextView year) {
    this.rootView = rootView;
    this.divider = divider;
    this.year = year;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RecyclerItemWeigtGoalHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.recycler_item_weigt_goal_header, parent, false);
    if (attachToParent) {
      // parent is nullable in the signature but must be non-null whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RecyclerItemWeigtGoalHeaderBinding bind(@NonNull View rootView) {
    // A missing child breaks out with its id for the error message.
    int id;
    missingId: {
      id = R.id.divider;
      MaterialDivider divider = (MaterialDivider) ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.year;
      TextView year = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (year == null) {
        break missingId;
      }

      // Reached only when both divider and year were found; a root that is not a FrameLayout fails
      // at this cast.
      return new RecyclerItemWeigtGoalHeaderBinding((FrameLayout) rootView, divider, year);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
