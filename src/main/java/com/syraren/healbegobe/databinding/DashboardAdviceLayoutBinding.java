/*
 * Wraps a card-shaped dashboard layout and keeps typed references to its divider, inner card and
 * two text views, so callers can read and set them directly. inflate builds the view tree and
 * hands it to bind. bind resolves every child by id and throws if one is absent, so an object it
 * returns has every field non-null.
 */
package com.syraren.healbegobe.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.divider.MaterialDivider;
import com.syraren.healbegobe.R;

public final class DashboardAdviceLayoutBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final MaterialCardView adviceRoot;

  @NonNull
  public final MaterialDivider divider;

  @NonNull
  public final MaterialCardView round;

  @NonNull
  public final TextView text;

  @NonNull
  public final TextView titleText;

  private DashboardAdviceLayoutBinding(@NonNull MaterialCardView rootView,
      @NonNull MaterialCardView adviceRoot, @NonNull MaterialDivider divider,
      @NonNull MaterialCardView round, @NonNull TextView text, @NonNull TextView titleText) {
    this.rootView = rootView;
    this.adviceRoot = adviceRoot;
    this.divider = divider;
    this.round = round;
    this.text = text;
    this.titleText = titleText;
  }

  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static DashboardAdviceLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false lets the parent supply layout parameters without adding
    // the view. The view is added afterwards only when requested; with attachToParent true and a
    // null parent, addView throws NullPointerException.
    View root = inflater.inflate(R.layout.dashboard_advice_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DashboardAdviceLayoutBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // adviceRoot is the root itself, cast rather than looked up, so it and getRoot return the
      // same object; a root that is not a MaterialCardView fails here with ClassCastException
      // before any child lookup.
      MaterialCardView adviceRoot = (MaterialCardView) rootView;

      id = R.id.divider;
      MaterialDivider divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.round;
      MaterialCardView round = ViewBindings.findChildViewById(rootView, id);
      if (round == null) {
        break missingId;
      }

      id = R.id.text;
      TextView text = ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      id = R.id.title_text;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      return new DashboardAdviceLayoutBinding((MaterialCardView) rootView, adviceRoot, divider,
          round, text, titleText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
