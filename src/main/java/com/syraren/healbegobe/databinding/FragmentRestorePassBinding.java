/*
 * Binds the restore-password layout: a title, an e-mail input layout with its edit text, a
 * progress bar and a button. inflate creates the tree and passes its root to bind. bind resolves
 * the five children in declaration order and builds the binding only after all succeed, so a
 * caller never sees a half-filled object. An absent view ends the lookup with a
 * NullPointerException naming that view's resource.
 */
package com.syraren.healbegobe.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.syraren.healbegobe.R;

/**
 * Typed references to the views of fragment_restore_pass. Built only by bind or inflate.
 */
@SuppressWarnings("unused")
public final class FragmentRestorePassBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextInputLayout mailLayout;

  /**
   * Both this and mailLayout are looked up from the root independently, so bind does not check
   * that email sits inside mailLayout.
   */
  @NonNull
  public final TextInputEditText email;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final Button button;

  private FragmentRestorePassBinding(@NonNull LinearLayout rootView,
      @NonNull TextView title,
      @NonNull TextInputLayout mailLayout,
      @NonNull TextInputEditText email,
      @NonNull ProgressBar progress,
      @NonNull Button button) {
    this.rootView = rootView;
    this.title = title;
    this.mailLayout = mailLayout;
    this.email = email;
    this.progress = progress;
    this.button = button;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRestorePassBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attaching; the caller must add the returned root to a
    // container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRestorePassBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so inflate returns the layout's own root rather than
    // parent; attaching is a separate step below.
    View root = inflater.inflate(R.layout.fragment_restore_pass, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRestorePassBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in the order title, mail_layout, email, progress, button. If several views are
    // absent, the first of these is the one reported.
    missingId: {
      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.mail_layout;
      TextInputLayout mailLayout = ViewBindings.findChildViewById(rootView, id);
      if (mailLayout == null) {
        break missingId;
      }

      id = R.id.email;
      TextInputEditText email = ViewBindings.findChildViewById(rootView, id);
      if (email == null) {
        break missingId;
      }

      id = R.id.progress;
      ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.button;
      Button button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      return new FragmentRestorePassBinding((LinearLayout) rootView, title, mailLayout, email, progress, button);
    }
    // id still holds the value set just before the failed lookup, so the message names exactly
    // that view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
