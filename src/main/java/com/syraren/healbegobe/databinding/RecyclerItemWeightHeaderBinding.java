/*
 * Gives typed access to the recycler_item_weight_header layout: two text views, a MaterialDivider
 * and an ImageView under a ConstraintLayout root. inflate inflates the layout without letting the
 * inflater attach it, adds it to parent only on request, and hands the root to bind. bind looks
 * each child up by id in the order desc, divider, header, ic. It either builds the holder or
 * throws for the first one missing.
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

import com.google.android.material.divider.MaterialDivider;
import com.syraren.healbegobe.R;

public final class RecyclerItemWeightHeaderBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView desc;

  @NonNull
  public final MaterialDivider divider;

  @NonNull
  public final TextView header;

  @NonNull
  public final ImageView ic;

  private RecyclerItemWeightHeaderBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView desc, @NonNull MaterialDivider divider, @NonNull TextView header,
      @NonNull ImageView ic) {
    this.rootView = rootView;
    this.desc = desc;
    this.divider = divider;
    this.header = header;
    this.ic = ic;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RecyclerItemWeightHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching through addView rather than through the inflater keeps the return value as the
    // inflated root, which bind needs; with true the inflater would return parent instead.
    View root = inflater.inflate(R.layout.recycler_item_weight_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RecyclerItemWeightHeaderBinding bind(@NonNull View rootView) {
    // A missing child breaks out with its id for the error message.
    int id;
    missingId: {
      id = R.id.desc;
      TextView desc = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (desc == null) {
        break missingId;
      }

      id = R.id.divider;
      // If the divider id belongs to some other view type, this cast throws ClassCastException.
      MaterialDivider divider = (MaterialDivider) ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.header;
      TextView header = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      id = R.id.ic;
      ImageView ic = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ic == null) {
        break missingId;
      }

      return new RecyclerItemWeightHeaderBinding((ConstraintLayout) rootView, desc, divider, header,
          ic);
    }
    // With desc present but divider absent, id is R.id.divider here and the message ends with that
    // resource's name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
