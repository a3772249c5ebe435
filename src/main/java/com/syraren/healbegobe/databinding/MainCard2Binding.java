/*
 * Binds a layout with two ImageViews and four TextViews, which bind resolves in its parameter
 * order. Unlike the other bindings here, the root it keeps is the caller's view. inflate adds the
 * layout's children straight into parent and then binds parent itself, so rootView is whatever
 * container the caller passed. Either route returns a binding with every field set, or throws
 * naming the first absent ID.
 */
package com.syraren.healbegobe.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import com.syraren.healbegobe.R;

public final class MainCard2Binding {
  /**
   * Typed as a plain View because bind stores whatever view it was given without a cast.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final ImageView calibration;

  @NonNull
  public final ImageView roundView;

  @NonNull
  public final TextView textTv;

  @NonNull
  public final TextView titleTv;

  @NonNull
  public final TextView valueHelperTv;

  @NonNull
  public final TextView valueTv;

  private MainCard2Binding(@NonNull View rootView, @NonNull ImageView calibration,
      @NonNull ImageView roundView, @NonNull TextView textTv, @NonNull TextView titleTv,
      @NonNull TextView valueHelperTv, @NonNull TextView valueTv) {
    this.rootView = rootView;
    this.calibration = calibration;
    this.roundView = roundView;
    this.textTv = textTv;
    this.titleTv = titleTv;
    this.valueHelperTv = valueHelperTv;
    this.valueTv = valueTv;
  }

  @NonNull
  public static MainCard2Binding inflate(@NonNull LayoutInflater inflater,
      ViewGroup parent) {
    // parent is required because the inflated children go directly into it and it then becomes the
    // binding root. A null parent is rejected with the message "parent".
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches the inflated content to parent, so once this returns the
    // six children sit inside parent.
    inflater.inflate(R.layout.main_card2, parent);
    return bind(parent);
  }

  @NonNull
  public static MainCard2Binding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one is reported by its resource name.
    int id;
    missingId: {
      ImageView calibration = ViewBindings.findChildViewById(rootView, R.id.calibration);
      if (calibration == null) {
        id = R.id.calibration;
        break missingId;
      }

      ImageView roundView = ViewBindings.findChildViewById(rootView, R.id.round_view);
      if (roundView == null) {
        id = R.id.round_view;
        break missingId;
      }

      TextView textTv = ViewBindings.findChildViewById(rootView, R.id.text_tv);
      if (textTv == null) {
        id = R.id.text_tv;
        break missingId;
      }

      TextView titleTv = ViewBindings.findChildViewById(rootView, R.id.title_tv);
      if (titleTv == null) {
        id = R.id.title_tv;
        break missingId;
      }

      TextView valueHelperTv = ViewBindings.findChildViewById(rootView, R.id.value_helper_tv);
      if (valueHelperTv == null) {
        id = R.id.value_helper_tv;
        break missingId;
      }

      TextView valueTv = ViewBindings.findChildViewById(rootView, R.id.value_tv);
      if (valueTv == null) {
        id = R.id.value_tv;
        break missingId;
      }

      // No cast is applied, so the root may be any View. Only its descendants must carry the six
      // IDs with matching types.
      return new MainCard2Binding(rootView, calibration, roundView, textTv, titleTv, valueHelperTv,
          valueTv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
