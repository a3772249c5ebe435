/*
 * Gives typed access to a rating prompt layout whose FrameLayout root holds a title, body text, a
 * divider, two cards and a store button. inflate creates the tree from its resource and defers to
 * bind. bind checks each required child by id and throws on the first absent one, so every public
 * field of an object it returns is non-null.
 */
package com.syraren.healbegobe.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.divider.MaterialDivider;
import com.syraren.healbegobe.R;

public final class DashboardRateLayoutBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout adviceRoot;

  @NonNull
  public final MaterialDivider divider;

  @NonNull
  public final MaterialCardView regularLayout;

  @NonNull
  public final MaterialCardView round;

  @NonNull
  public final Button store;

  @NonNull
  public final TextView text;

  @NonNull
  public final TextView titleText;

  private DashboardRateLayoutBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout adviceRoot, @NonNull MaterialDivider divider,
      @NonNull MaterialCardView regularLayout, @NonNull MaterialCardView round,
      @NonNull Button store, @NonNull TextView text, @NonNull TextView titleText) {
    this.rootView = rootView;
    this.adviceRoot = adviceRoot;
    this.divider = divider;
    this.regularLayout = regularLayout;
    this.round = round;
    this.store = store;
    this.text = text;
    this.titleText = titleText;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DashboardRateLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false here and adding the root afterwards means a null parent is allowed only when
    // attachToParent is false; true with a null parent throws NullPointerException at addView.
    View root = inflater.inflate(R.layout.dashboard_rate_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DashboardRateLayoutBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // adviceRoot is the root cast to FrameLayout, not a separate child, so it is the same object
      // getRoot returns; a root of another type throws ClassCastException here.
      FrameLayout adviceRoot = (FrameLayout) rootView;

      id = R.id.divider;
      MaterialDivider divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      // Each lookup sets id first, so if regularLayout is absent the thrown message names
      // regularLayout rather than the divider id checked just before.
      id = R.id.regularLayout;
      MaterialCardView regularLayout = ViewBindings.findChildViewById(rootView, id);
      if (regularLayout == null) {
        break missingId;
      }

      id = R.id.round;
      MaterialCardView round = ViewBindings.findChildViewById(rootView, id);
      if (round == null) {
        break missingId;
      }

      id = R.id.store;
      Button store = ViewBindings.findChildViewById(rootView, id);
      if (store == null) {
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

      // Built only after all six child lookups succeed; rootView and adviceRoot are the same
      // object.
      return new DashboardRateLayoutBinding((FrameLayout) rootView, adviceRoot, divider,
          regularLayout, round, store, text, titleText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
