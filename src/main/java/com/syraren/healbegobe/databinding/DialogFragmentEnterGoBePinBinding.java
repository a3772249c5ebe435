/*
 * Gives the dialog_fragment_enter_go_be_pin layout a typed handle on each of its views: a top
 * LinearLayout, a close ImageView, a MaterialCardView, a TextInputLayout, a TextInputEditText and
 * a Button. Callers inflate through inflate, which may add the tree to a parent and then calls
 * bind. Bind looks the six ids up below the root in field order and constructs the binding only
 * when every one resolves. Otherwise it throws a NullPointerException with the resource name of
 * the first id that failed.
 */
package com.syraren.healbegobe.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.syraren.healbegobe.R;

/**
 * Typed references to the views of dialog_fragment_enter_go_be_pin. Built only by bind or inflate.
 */
@SuppressWarnings("unused")
public final class DialogFragmentEnterGoBePinBinding {
  /**
   * The root LinearLayout as given to bind; getRoot returns it.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout topLayout;

  @NonNull
  public final ImageView btnClose;

  @NonNull
  public final MaterialCardView pinCard;

  /**
   * pinCodeTil and pinCode are looked up separately by their own ids. bind does not check that one
   * sits inside the other.
   */
  @NonNull
  public final TextInputLayout pinCodeTil;

  @NonNull
  public final TextInputEditText pinCode;

  @NonNull
  public final Button continueButton;

  /**
   * Only bind calls this, after every lookup succeeded, so each public field is non-null.
   */
  private DialogFragmentEnterGoBePinBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout topLayout,
      @NonNull ImageView btnClose,
      @NonNull MaterialCardView pinCard,
      @NonNull TextInputLayout pinCodeTil,
      @NonNull TextInputEditText pinCode,
      @NonNull Button continueButton) {
    this.rootView = rootView;
    this.topLayout = topLayout;
    this.btnClose = btnClose;
    this.pinCard = pinCard;
    this.pinCodeTil = pinCodeTil;
    this.pinCode = pinCode;
    this.continueButton = continueButton;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogFragmentEnterGoBePinBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so nothing supplies layout params to the root and it is left
    // unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogFragmentEnterGoBePinBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is forced off here and done by addView only when attachToParent is true. That
    // path needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_fragment_enter_go_be_pin, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogFragmentEnterGoBePinBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets a single throw site report whichever id failed. For example, if
    // pin_card is missing, id stays R.id.pin_card, and pin_code_til, pin_code and continue_button
    // are never searched.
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

      id = R.id.pin_card;
      MaterialCardView pinCard = ViewBindings.findChildViewById(rootView, id);
      if (pinCard == null) {
        break missingId;
      }

      id = R.id.pin_code_til;
      TextInputLayout pinCodeTil = ViewBindings.findChildViewById(rootView, id);
      if (pinCodeTil == null) {
        break missingId;
      }

      id = R.id.pin_code;
      // pinCode is assigned as a TextInputEditText, so the view with id pin_code must be of that
      // type or this line throws ClassCastException.
      TextInputEditText pinCode = ViewBindings.findChildViewById(rootView, id);
      if (pinCode == null) {
        break missingId;
      }

      id = R.id.continue_button;
      Button continueButton = ViewBindings.findChildViewById(rootView, id);
      if (continueButton == null) {
        break missingId;
      }

      // The root itself must be a LinearLayout for this cast to succeed.
      return new DialogFragmentEnterGoBePinBinding((LinearLayout) rootView, topLayout, btnClose, pinCard, pinCodeTil, pinCode, continueButton);
    }
    // Only reached after a break; id names the missing view in package:id/name form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
