/*
 * Wraps an inflated view whose root is a LinearLayout and gives direct access to its one required
 * TextView child. bind is the only way to build an instance: it either returns a binding with
 * incorrectText set, or throws before any object exists.
 */
package com.syraren.healbegobe.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import com.syraren.healbegobe.R;

public final class LayoutIncorrectDataBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView incorrectText;

  private LayoutIncorrectDataBinding(@NonNull LinearLayout rootView,
      @NonNull TextView incorrectText) {
    this.rootView = rootView;
    this.incorrectText = incorrectText;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutIncorrectDataBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one is reported by its resource name.
    int id;
    missingId: {
      TextView incorrectText = ViewBindings.findChildViewById(rootView, R.id.incorrect_text);
      if (incorrectText == null) {
        id = R.id.incorrect_text;
        break missingId;
      }

      // The cast requires the view passed to bind to be a LinearLayout; any other type throws
      // ClassCastException here, after the child lookup has already succeeded.
      return new LayoutIncorrectDataBinding((LinearLayout) rootView, incorrectText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
