/*
 * Gives typed access to the views of the fragment_sign_in_up layout, so callers use fields instead
 * of id lookups. inflate creates the tree from that layout and passes its root to bind, and bind
 * can also wrap a root that already exists. bind finds seventeen children by id, takes the root as
 * a ScrollView for topScroll, and passes everything to the private constructor, so no field is
 * ever null. viewRoot is a ConstraintLayout found below the root, so it is a different object from
 * rootView and topScroll.
 */
package com.syraren.healbegobe.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.syraren.healbegobe.R;
import com.syraren.healbegobe.ui.common.components.widget.HBProgressView;

public final class FragmentSignInUpBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final Button button;

  @NonNull
  public final TextInputEditText email;

  @NonNull
  public final TextView errorValues;

  @NonNull
  public final TextView forgotPassword;

  @NonNull
  public final TextView header;

  @NonNull
  public final TextInputLayout mailLayout;

  /**
   * A ConstraintLayout helper is still a View, so it is found and required just like the visible
   * widgets; bind fails if it is absent.
   */
  @NonNull
  public final Barrier offersBarrier;

  @NonNull
  public final CheckBox offersCheck;

  @NonNull
  public final TextView offersText;

  @NonNull
  public final TextInputLayout passLayout;

  @NonNull
  public final TextInputEditText password;

  @NonNull
  public final Barrier privacyBarrier;

  @NonNull
  public final CheckBox privacyCheck;

  @NonNull
  public final TextView privacyText;

  /**
   * Typed as the project widget HBProgressView, so a view with this id of any other type makes
   * bind throw ClassCastException.
   */
  @NonNull
  public final HBProgressView progress;

  @NonNull
  public final TextView topLink;

  /**
   * Same object as rootView, because bind takes it from a cast of the root.
   */
  @NonNull
  public final ScrollView topScroll;

  /**
   * Found by id below the root, so it is a separate ConstraintLayout and not the scroll view
   * itself.
   */
  @NonNull
  public final ConstraintLayout viewRoot;

  /**
   * Private: only bind creates instances, and it does so after every lookup has returned a view.
   */
  private FragmentSignInUpBinding(@NonNull ScrollView rootView, @NonNull Button button,
      @NonNull TextInputEditText email, @NonNull TextView errorValues,
      @NonNull TextView forgotPassword, @NonNull TextView header,
      @NonNull TextInputLayout mailLayout, @NonNull Barrier offersBarrier,
      @NonNull CheckBox offersCheck, @NonNull TextView offersText,
      @NonNull TextInputLayout passLayout, @NonNull TextInputEditText password,
      @NonNull Barrier privacyBarrier, @NonNull CheckBox privacyCheck,
      @NonNull TextView privacyText, @NonNull HBProgressView progress, @NonNull TextView topLink,
      @NonNull ScrollView topScroll, @NonNull ConstraintLayout viewRoot) {
    this.rootView = rootView;
    this.button = button;
    this.email = email;
    this.errorValues = errorValues;
    this.forgotPassword = forgotPassword;
    this.header = header;
    this.mailLayout = mailLayout;
    this.offersBarrier = offersBarrier;
    this.offersCheck = offersCheck;
    this.offersText = offersText;
    this.passLayout = passLayout;
    this.password = password;
    this.privacyBarrier = privacyBarrier;
    this.privacyCheck = privacyCheck;
    this.privacyText = privacyText;
    this.progress = progress;
    this.topLink = topLink;
    this.topScroll = topScroll;
    this.viewRoot = viewRoot;
  }

  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSignInUpBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot set to false, inflate returns the layout root, while a non-null parent
    // still provides its layout params; passing true would return the parent instead and break
    // bind.
    View root = inflater.inflate(R.layout.fragment_sign_in_up, parent, false);
    // When attachToParent is true, parent must be non-null, or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSignInUpBinding bind(@NonNull View rootView) {
    // Keeps the id of the current lookup, so the error path can report exactly which view was
    // missing.
    int id;
    // Each failed lookup breaks out of this labeled block to the shared error code below it; only
    // a complete run reaches the return.
    missingId: {
      id = R.id.button;
      // Searches the descendants of rootView but skips rootView itself, and gives null when no
      // view carries the id.
      Button button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      id = R.id.email;
      TextInputEditText email = ViewBindings.findChildViewById(rootView, id);
      if (email == null) {
        break missingId;
      }

      id = R.id.error_values;
      TextView errorValues = ViewBindings.findChildViewById(rootView, id);
      if (errorValues == null) {
        break missingId;
      }

      id = R.id.forgot_password;
      TextView forgotPassword = ViewBindings.findChildViewById(rootView, id);
      if (forgotPassword == null) {
        break missingId;
      }

      id = R.id.header;
      TextView header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      id = R.id.mail_layout;
      TextInputLayout mailLayout = ViewBindings.findChildViewById(rootView, id);
      if (mailLayout == null) {
        break missingId;
      }

      id = R.id.offers_barrier;
      Barrier offersBarrier = ViewBindings.findChildViewById(rootView, id);
      if (offersBarrier == null) {
        break missingId;
      }

      id = R.id.offers_check;
      CheckBox offersCheck = ViewBindings.findChildViewById(rootView, id);
      if (offersCheck == null) {
        break missingId;
      }

      id = R.id.offers_text;
      TextView offersText = ViewBindings.findChildViewById(rootView, id);
      if (offersText == null) {
        break missingId;
      }

      id = R.id.pass_layout;
      TextInputLayout passLayout = ViewBindings.findChildViewById(rootView, id);
      if (passLayout == null) {
        break missingId;
      }

      id = R.id.password;
      TextInputEditText password = ViewBindings.findChildViewById(rootView, id);
      if (password == null) {
        break missingId;
      }

      id = R.id.privacy_barrier;
      Barrier privacyBarrier = ViewBindings.findChildViewById(rootView, id);
      if (privacyBarrier == null) {
        break missingId;
      }

      id = R.id.privacy_check;
      CheckBox privacyCheck = ViewBindings.findChildViewById(rootView, id);
      if (privacyCheck == null) {
        break missingId;
      }

      id = R.id.privacy_text;
      TextView privacyText = ViewBindings.findChildViewById(rootView, id);
      if (privacyText == null) {
        break missingId;
      }

      id = R.id.progress;
      HBProgressView progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.top_link;
      TextView topLink = ViewBindings.findChildViewById(rootView, id);
      if (topLink == null) {
        break missingId;
      }

      // The root is the scroll view, so it is cast rather than searched for; a root of another
      // type throws ClassCastException here, after sixteen lookups have already succeeded.
      ScrollView topScroll = (ScrollView) rootView;

      id = R.id.view_root;
      // Since the search skips the root, this layout must be a descendant of the scroll view; a
      // root that carried this id itself would still not be found.
      ConstraintLayout viewRoot = ViewBindings.findChildViewById(rootView, id);
      if (viewRoot == null) {
        break missingId;
      }

      // Reached only when all seventeen lookups succeed; the root is cast a second time for the
      // first argument.
      return new FragmentSignInUpBinding((ScrollView) rootView, button, email, errorValues,
          forgotPassword, header, mailLayout, offersBarrier, offersCheck, offersText, passLayout,
          password, privacyBarrier, privacyCheck, privacyText, progress, topLink, topScroll,
          viewRoot);
    }
    // Only a break reaches this point. The id becomes a name such as
    // com.syraren.healbegobe:id/password for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Example: a layout without privacy_check but with the thirteen views before it in place fails
    // at that lookup, and the message names privacy_check; views after it are never checked.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
