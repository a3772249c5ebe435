/*
 * Wraps a MaterialCardView root and exposes its title and body TextViews. bind fills both fields
 * or throws before construction, so a binding never holds a null field. PagerFragmentEnergyBinding
 * runs this bind on its nested card, so it inherits the same check.
 */
package com.syraren.healbegobe.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.syraren.healbegobe.R;

public final class LayoutNoDataBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final TextView noDataText;

  @NonNull
  public final TextView noDataTitle;

  private LayoutNoDataBinding(@NonNull MaterialCardView rootView, @NonNull TextView noDataText,
      @NonNull TextView noDataTitle) {
    this.rootView = rootView;
    this.noDataText = noDataText;
    this.noDataTitle = noDataTitle;
  }

  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutNoDataBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one is reported by its resource name.
    int id;
    missingId: {
      // Lookup order decides which ID is reported when several are absent: if both are missing,
      // the message names no_data_text, not no_data_title.
      TextView noDataText = ViewBindings.findChildViewById(rootView, R.id.no_data_text);
      if (noDataText == null) {
        id = R.id.no_data_text;
        break missingId;
      }

      TextView noDataTitle = ViewBindings.findChildViewById(rootView, R.id.no_data_title);
      if (noDataTitle == null) {
        id = R.id.no_data_title;
        break missingId;
      }

      // The view passed to bind must itself be a MaterialCardView, or this cast throws
      // ClassCastException.
      return new LayoutNoDataBinding((MaterialCardView) rootView, noDataText, noDataTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
