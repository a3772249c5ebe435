/*
 * Exposes the views of the dialog_fragment_set_go_be_name layout as final, non-null fields: a top
 * LinearLayout, a close ImageView, a MaterialCardView, a TextInputEditText, a ProgressBar and an
 * OK Button. Inflate builds and optionally attaches the tree, then bind resolves each id below the
 * root in field order. The binding is constructed only when all six views are found. The first
 * missing id instead becomes a NullPointerException naming that id.
 */
package com.syraren.healbegobe.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textfield.TextInputEditText;
import com.syraren.healbegobe.R;

/**
 * Typed references to the views of dialog_fragment_set_go_be_name. Built only by bind or inflate.
 */
@SuppressWarnings("unused")
public final class DialogFragmentSetGoBeNameBinding {
  /**
   * The LinearLayout root passed into bind, returned by getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout topLayout;

  @NonNull
  public final ImageView btnClose;

  @NonNull
  public final MaterialCardView card;

  @NonNull
  public final TextInputEditText name;

  /**
   * The view with id progress, typed as a ProgressBar; bind only stores it and sets no state on
   * it.
   */
  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final Button btnOk;

  /**
   * Private; bind is its only caller and passes views it has already checked for null.
   */
  private DialogFragmentSetGoBeNameBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout topLayout,
      @NonNull ImageView btnClose,
      @NonNull MaterialCardView card,
      @NonNull TextInputEditText name,
      @NonNull ProgressBar progress,
      @NonNull Button btnOk) {
    this.rootView = rootView;
    this.topLayout = topLayout;
    this.btnClose = btnClose;
    this.card = card;
    this.name = name;
    this.progress = progress;
    this.btnOk = btnOk;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogFragmentSetGoBeNameBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogFragmentSetGoBeNameBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The false keeps the inflater from attaching and lets the branch below decide. Attaching
    // requires a non-null parent.
    View root = inflater.inflate(R.layout.dialog_fragment_set_go_be_name, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogFragmentSetGoBeNameBinding bind(@NonNull View rootView) {
    int id;
    // The first lookup that returns null breaks out with id still naming it. For example, if
    // btn_ok is absent, the first five lookups succeed and id is R.id.btn_ok.
    missingId: {
      id = R.id.top_layout;
      LinearLayout topLayout = ViewBindings.findChildViewById(rootView, id);
      if (topLayout == null) {
        break missingId;
      }

      id = R.id.btn_close;
      ImageView btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.card;
      MaterialCardView card = ViewBindings.findChildViewById(rootView, id);
      if (card == null) {
        break missingId;
      }

      id = R.id.name;
      // The view with id name must be a TextInputEditText, because the generic lookup casts on
      // assignment.
      TextInputEditText name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.progress;
      ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.btn_ok;
      Button btnOk = ViewBindings.findChildViewById(rootView, id);
      if (btnOk == null) {
        break missingId;
      }

      // The cast throws ClassCastException unless the root is a LinearLayout.
      return new DialogFragmentSetGoBeNameBinding((LinearLayout) rootView, topLayout, btnClose, card, name, progress, btnOk);
    }
    // getResourceName turns the failed id into package:id/name text for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
