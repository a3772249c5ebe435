/*
 * Gives typed access to the recycler_item_found_wristband layout, whose root is a MaterialCardView
 * holding two ImageViews and a TextView. inflate creates the tree and calls bind. bind looks up
 * icon, name and paired in that order and stops at the first one that is null. Otherwise it wraps
 * them with the card root in a new holder. Fields are final and set only by the private
 * constructor.
 */
package com.syraren.healbegobe.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.syraren.healbegobe.R;

public final class RecyclerItemFoundWristbandBinding {
  /**
   * The card given to bind, returned unchanged by getRoot.
   */
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView name;

  @NonNull
  public final ImageView paired;

  private RecyclerItemFoundWristbandBinding(@NonNull MaterialCardView rootView,
      @NonNull ImageView icon, @NonNull TextView name, @NonNull ImageView paired) {
    this.rootView = rootView;
    this.icon = icon;
    this.name = name;
    this.paired = paired;
  }

  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static RecyclerItemFoundWristbandBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.recycler_item_found_wristband, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RecyclerItemFoundWristbandBinding bind(@NonNull View rootView) {
    // A missing child breaks out with its id for the error message.
    int id;
    missingId: {
      id = R.id.icon;
      // findChildViewById returns null when no child has this id, which the check below relies on.
      ImageView icon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.paired;
      ImageView paired = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (paired == null) {
        break missingId;
      }

      return new RecyclerItemFoundWristbandBinding((MaterialCardView) rootView, icon, name, paired);
    }
    // id still holds whichever of icon, name or paired failed; getResourceName gives its readable
    // name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
