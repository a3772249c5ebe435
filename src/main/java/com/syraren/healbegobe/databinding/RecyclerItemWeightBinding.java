/*
 * Gives typed access to the recycler_item_weight layout. bind treats the root ConstraintLayout
 * itself as currentRateLt, then looks up diff, ic, menu and value. It builds the holder only if
 * all four exist. inflate is a thin wrapper that inflates the layout, optionally attaches it and
 * calls bind. The holder keeps no state beyond these final view references.
 */
package com.syraren.healbegobe.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.syraren.healbegobe.R;

public final class RecyclerItemWeightBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Refers to the same view as rootView; bind takes it from the root, not from a lookup.
   */
  @NonNull
  public final ConstraintLayout currentRateLt;

  @NonNull
  public final TextView diff;

  @NonNull
  public final ImageView ic;

  @NonNull
  public final ImageView menu;

  @NonNull
  public final TextView value;

  private RecyclerItemWeightBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout currentRateLt, @NonNull TextView diff, @NonNull ImageView ic,
      @NonNull ImageView menu, @NonNull TextView value) {
    this.rootView = rootView;
    this.currentRateLt = currentRateLt;
    this.diff = diff;
    this.ic = ic;
    this.menu = menu;
    this.value = value;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RecyclerItemWeightBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.recycler_item_weight, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RecyclerItemWeightBinding bind(@NonNull View rootView) {
    // A missing child breaks out with its id for the error message.
    int id;
    missingId: {
      // The root is used directly, so this field can never be the reported missing view. A root of
      // another type fails here with ClassCastException.
      ConstraintLayout currentRateLt = (ConstraintLayout) rootView;

      id = R.id.diff;
      TextView diff = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (diff == null) {
        break missingId;
      }

      // ic is looked up after diff, so it is reported as missing only when diff was found.
      id = R.id.ic;
      ImageView ic = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ic == null) {
        break missingId;
      }

      id = R.id.menu;
      ImageView menu = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (menu == null) {
        break missingId;
      }

      id = R.id.value;
      TextView value = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (value == null) {
        break missingId;
      }

      // The same root view is passed twice, once as the root and once as currentRateLt.
      return new RecyclerItemWeightBinding((ConstraintLayout) rootView, currentRateLt, diff, ic,
          menu, value);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
