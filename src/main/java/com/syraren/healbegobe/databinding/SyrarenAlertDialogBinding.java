/*
 * Binds the syraren_alert_dialog layout: a title, a message, negative and positive
 * MaterialButtons, and a Flow helper, all under a ConstraintLayout root. A one-argument inflate
 * with no parent and a full inflate both end in bind. bind looks up the five ids in order and
 * throws naming the first one missing.
 */
package com.syraren.healbegobe.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.helper.widget.Flow;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.syraren.healbegobe.R;

/**
 * Binding for R.layout.syraren_alert_dialog. Every field is non-null once bind returns.
 */
public final class SyrarenAlertDialogBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * A ConstraintLayout Flow helper that arranges the views it references; it is not a container,
   * so the two buttons are still looked up by their own ids.
   */
  @NonNull
  public final Flow buttonsFlow;

  @NonNull
  public final TextView message;

  @NonNull
  public final MaterialButton negativeButton;

  @NonNull
  public final MaterialButton positiveButton;

  @NonNull
  public final TextView title;

  /**
   * Only bind calls this, after all five lookups returned non-null views.
   */
  private SyrarenAlertDialogBinding(@NonNull ConstraintLayout rootView, @NonNull Flow buttonsFlow,
      @NonNull TextView message, @NonNull MaterialButton negativeButton,
      @NonNull MaterialButton positiveButton, @NonNull TextView title) {
    this.rootView = rootView;
    this.buttonsFlow = buttonsFlow;
    this.message = message;
    this.negativeButton = negativeButton;
    this.positiveButton = positiveButton;
    this.title = title;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * No parent is used, so the root is neither attached nor given parent layout params; the caller
   * places it, for example as dialog content.
   */
  @NonNull
  public static SyrarenAlertDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates with false so the layout root is returned, then attaches by hand; attachToParent true
   * requires a non-null parent.
   */
  @NonNull
  public static SyrarenAlertDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.syraren_alert_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Order is buttons_flow, message, negative_button, positive_button, title. A layout lacking only
   * positive_button fails on the fourth lookup.
   */
  @NonNull
  public static SyrarenAlertDialogBinding bind(@NonNull View rootView) {
    // A missing view leaves the block with its id kept in "id".
    int id;
    missingId: {
      id = R.id.buttons_flow;
      Flow buttonsFlow = ViewBindings.findChildViewById(rootView, id);
      if (buttonsFlow == null) {
        break missingId;
      }

      id = R.id.message;
      TextView message = ViewBindings.findChildViewById(rootView, id);
      if (message == null) {
        break missingId;
      }

      id = R.id.negative_button;
      MaterialButton negativeButton = ViewBindings.findChildViewById(rootView, id);
      if (negativeButton == null) {
        break missingId;
      }

      id = R.id.positive_button;
      MaterialButton positiveButton = ViewBindings.findChildViewById(rootView, id);
      if (positiveButton == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The cast requires the dialog layout's root to be a ConstraintLayout.
      return new SyrarenAlertDialogBinding((ConstraintLayout) rootView, buttonsFlow, message,
          negativeButton, positiveButton, title);
    }
    // Turns the id into its package:type/entry name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
