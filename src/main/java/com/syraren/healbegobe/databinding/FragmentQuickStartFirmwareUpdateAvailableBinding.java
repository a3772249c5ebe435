/*
 * Turns the fragment_quick_start_firmware_update_available layout into one object that holds its
 * LinearLayout root and five required child views, and fails at once if any of them is absent.
 * Both inflate overloads end in bind. bind looks up each id in a fixed order and calls the private
 * constructor only after every lookup has succeeded, so no field of a returned instance is ever
 * null.
 */
package com.syraren.healbegobe.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.syraren.healbegobe.R;

/**
 * Typed references to the views of fragment_quick_start_firmware_update_available. Built only by bind or inflate.
 */
@SuppressWarnings("unused")
public final class FragmentQuickStartFirmwareUpdateAvailableBinding {
  /**
   * Private, so outside code reaches the root only through getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView header;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView hint;

  @NonNull
  public final Button button;

  @NonNull
  public final Button btnCancel;

  private FragmentQuickStartFirmwareUpdateAvailableBinding(@NonNull LinearLayout rootView,
      @NonNull TextView header,
      @NonNull TextView title,
      @NonNull TextView hint,
      @NonNull Button button,
      @NonNull Button btnCancel) {
    this.rootView = rootView;
    this.header = header;
    this.title = title;
    this.hint = hint;
    this.button = button;
    this.btnCancel = btnCancel;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentQuickStartFirmwareUpdateAvailableBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the inflated root gets no LayoutParams from a container and is attached
    // to nothing.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentQuickStartFirmwareUpdateAvailableBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here. parent is passed only so the root's layout attributes
    // become LayoutParams for it, and any attaching happens just below.
    View root = inflater.inflate(R.layout.fragment_quick_start_firmware_update_available, parent, false);
    // When attachToParent is true, parent must not be null, or addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentQuickStartFirmwareUpdateAvailableBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of this block with id still set to the id that failed, so the
    // message names the first missing view in lookup order. For example, if header is found but
    // title is not, the message names title.
    missingId: {
      id = R.id.header;
      TextView header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.hint;
      TextView hint = ViewBindings.findChildViewById(rootView, id);
      if (hint == null) {
        break missingId;
      }

      id = R.id.button;
      Button button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      id = R.id.btn_cancel;
      Button btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      // The cast throws ClassCastException unless the root is a LinearLayout.
      return new FragmentQuickStartFirmwareUpdateAvailableBinding((LinearLayout) rootView, header, title, hint, button, btnCancel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
