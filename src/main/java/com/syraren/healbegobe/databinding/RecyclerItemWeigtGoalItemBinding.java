/*
 * Gives one row of the weight goal history typed access to its status image and its two text
 * views. A row is created through inflate, and bind then fetches status_ic, value and date from
 * the row's root. The root must be a LinearLayout and all three ids must be present, or bind
 * throws.
 */
package com.syraren.healbegobe.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.syraren.healbegobe.R;

/**
 * One weight goal in the goal history: its status icon, the goal weight and how it ended.
 */
public final class RecyclerItemWeigtGoalItemBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Only a reference; whatever image the row shows is set by the code that fills it.
   */
  @NonNull
  public final ImageView statusIc;

  @NonNull
  public final TextView value;

  @NonNull
  public final TextView date;

  private RecyclerItemWeigtGoalItemBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView statusIc,
      @NonNull TextView value,
      @NonNull TextView date) {
    this.rootView = rootView;
    this.statusIc = statusIc;
    this.value = value;
    this.date = date;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RecyclerItemWeigtGoalItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RecyclerItemWeigtGoalItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching gives the row layout params from parent while
    // leaving the adding to the caller or the optional addView.
    View root = inflater.inflate(R.layout.recycler_item_weigt_goal_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RecyclerItemWeigtGoalItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Each lookup searches the tree under rootView for the id. A null result jumps past the
      // constructor to the error path.
      id = R.id.status_ic;
      ImageView statusIc = ViewBindings.findChildViewById(rootView, id);
      if (statusIc == null) {
        break missingId;
      }

      id = R.id.value;
      TextView value = ViewBindings.findChildViewById(rootView, id);
      if (value == null) {
        break missingId;
      }

      id = R.id.date;
      TextView date = ViewBindings.findChildViewById(rootView, id);
      if (date == null) {
        break missingId;
      }

      // Reached only when all three lookups returned views; the cast assumes the layout's root is
      // a LinearLayout.
      return new RecyclerItemWeigtGoalItemBinding((LinearLayout) rootView, statusIc, value, date);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
