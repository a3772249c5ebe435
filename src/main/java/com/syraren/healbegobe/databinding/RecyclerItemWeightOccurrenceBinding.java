/*
 * Gives typed access to the recycler_item_weight_occurrence layout: a Button, an ImageView and two
 * text views inside a MaterialCardView root. inflate produces the tree and calls bind. bind finds
 * button, icon, subtitle and title in that order and builds the holder, or throws for the first
 * child not found.
 */
package com.syraren.healbegobe.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.syraren.healbegobe.R;

public final class RecyclerItemWeightOccurrenceBinding {
  /**
   * The card view handed to bind; getRoot returns it as a MaterialCardView.
   */
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final Button button;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView subtitle;

  @NonNull
  public final TextView title;

  private RecyclerItemWeightOccurrenceBinding(@NonNull MaterialCardView rootView,
      @NonNull Button button, @NonNull ImageView icon, @NonNull TextView subtitle,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.button = button;
    this.icon = icon;
    this.subtitle = subtitle;
    this.title = title;
  }

  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static RecyclerItemWeightOccurrenceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is handled here rather than by the inflater, so the value passed to bind is
    // always the card and never parent.
    View root = inflater.inflate(R.layout.recycler_item_weight_occurrence, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RecyclerItemWeightOccurrenceBinding bind(@NonNull View rootView) {
    // A missing child breaks out with its id for the error message.
    int id;
    missingId: {
      id = R.id.button;
      // Cast to Button; if a view with id button has another type, this throws ClassCastException
      // instead of the missing-id error.
      Button button = (Button) ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      id = R.id.icon;
      ImageView icon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.subtitle;
      TextView subtitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new RecyclerItemWeightOccurrenceBinding((MaterialCardView) rootView, button, icon,
          subtitle, title);
    }
    // id holds the failing child, for example subtitle when button and icon were found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
