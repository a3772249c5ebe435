/*
 * Gives typed access to a support card layout whose FrameLayout root contains title and body text,
 * a divider, two cards and three buttons. inflate creates the tree from its resource and hands it
 * to bind. bind resolves the eight children by id in order and stops at the first absent one with
 * a NullPointerException naming it, so an object it returns has every field non-null.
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

public final class DashboardSupportLayoutBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout adviceRoot;

  @NonNull
  public final Button contactUs;

  @NonNull
  public final MaterialDivider divider;

  @NonNull
  public final Button email;

  @NonNull
  public final Button facebook;

  @NonNull
  public final MaterialCardView regularLayout;

  @NonNull
  public final MaterialCardView round;

  @NonNull
  public final TextView text;

  @NonNull
  public final TextView titleText;

  /**
   * Private, so instances come only from bind after each argument has been found; the parameter
   * order must match the call at the end of bind.
   */
  private DashboardSupportLayoutBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout adviceRoot, @NonNull Button contactUs, @NonNull MaterialDivider divider,
      @NonNull Button email, @NonNull Button facebook, @NonNull MaterialCardView regularLayout,
      @NonNull MaterialCardView round, @NonNull TextView text, @NonNull TextView titleText) {
    this.rootView = rootView;
    this.adviceRoot = adviceRoot;
    this.contactUs = contactUs;
    this.divider = divider;
    this.email = email;
    this.facebook = facebook;
    this.regularLayout = regularLayout;
    this.round = round;
    this.text = text;
    this.titleText = titleText;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DashboardSupportLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only shapes layout parameters during inflation; the root is attached by addView
    // only when attachToParent is true, which requires a non-null parent.
    View root = inflater.inflate(R.layout.dashboard_support_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DashboardSupportLayoutBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // adviceRoot needs no lookup: it is the root cast to FrameLayout, so it is the same object
      // getRoot returns, and a different root type throws ClassCastException here before any child
      // is checked.
      FrameLayout adviceRoot = (FrameLayout) rootView;

      // The order of these checks decides which id the message names when several are absent; for
      // example, with both email and facebook gone it names email.
      id = R.id.contactUs;
      Button contactUs = ViewBindings.findChildViewById(rootView, id);
      if (contactUs == null) {
        break missingId;
      }

      id = R.id.divider;
      MaterialDivider divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.email;
      Button email = ViewBindings.findChildViewById(rootView, id);
      if (email == null) {
        break missingId;
      }

      id = R.id.facebook;
      Button facebook = ViewBindings.findChildViewById(rootView, id);
      if (facebook == null) {
        break missingId;
      }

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

      return new DashboardSupportLayoutBinding((FrameLayout) rootView, adviceRoot, contactUs,
          divider, email, facebook, regularLayout, round, text, titleText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
