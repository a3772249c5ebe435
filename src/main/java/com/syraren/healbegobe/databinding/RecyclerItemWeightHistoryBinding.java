/*
 * Gives typed access to the recycler_item_weight_history layout: four text views and two image
 * views under a ConstraintLayout root. inflate creates the tree and passes it to bind. bind
 * performs six lookups in field order and builds the holder only if all of them succeed. Called on
 * its own, bind works the same on a view that was inflated elsewhere.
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

public final class RecyclerItemWeightHistoryBinding {
  /**
   * Kept private; getRoot returns it as a ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView date;

  @NonNull
  public final TextView div;

  @NonNull
  public final ImageView options;

  @NonNull
  public final TextView source;

  @NonNull
  public final TextView text;

  @NonNull
  public final ImageView weightIc;

  private RecyclerItemWeightHistoryBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView date, @NonNull TextView div, @NonNull ImageView options,
      @NonNull TextView source, @NonNull TextView text, @NonNull ImageView weightIc) {
    this.rootView = rootView;
    this.date = date;
    this.div = div;
    this.options = options;
    this.source = source;
    this.text = text;
    this.weightIc = weightIc;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RecyclerItemWeightHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater receives parent but false, so root is the inflated view itself and is attached
    // only by the addView call below.
    View root = inflater.inflate(R.layout.recycler_item_weight_history, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RecyclerItemWeightHistoryBinding bind(@NonNull View rootView) {
    // A missing child breaks out with its id for the error message.
    int id;
    missingId: {
      // Each id is assigned just before its lookup, and a null result breaks out with id still
      // pointing at that view. So date is reported first when several views are missing.
      id = R.id.date;
      TextView date = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (date == null) {
        break missingId;
      }

      id = R.id.div;
      TextView div = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (div == null) {
        break missingId;
      }

      id = R.id.options;
      // options and weightIc are ImageViews; a different view type under either id makes its cast
      // throw ClassCastException.
      ImageView options = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (options == null) {
        break missingId;
      }

      id = R.id.source;
      TextView source = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (source == null) {
        break missingId;
      }

      id = R.id.text;
      TextView text = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      id = R.id.weight_ic;
      ImageView weightIc = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (weightIc == null) {
        break missingId;
      }

      // The root cast here fails only after all six children were found.
      return new RecyclerItemWeightHistoryBinding((ConstraintLayout) rootView, date, div, options,
          source, text, weightIc);
    }
    // Turns the failing numeric id into its package:type/entry resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
