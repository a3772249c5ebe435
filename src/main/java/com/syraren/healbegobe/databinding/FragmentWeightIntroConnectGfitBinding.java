/*
 * Binds the seven required children of the fragment_weight_intro_connect_gfit layout, whose root
 * is a ConstraintLayout, to final typed fields. inflate builds the tree and delegates to bind.
 * bind checks each id in order and throws a NullPointerException naming the first one it cannot
 * find, so an instance never holds a null view.
 */
package com.syraren.healbegobe.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.syraren.healbegobe.R;

public final class FragmentWeightIntroConnectGfitBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button buttonConfirm;

  @NonNull
  public final ProgressBar confirmProgress;

  @NonNull
  public final ImageView image;

  @NonNull
  public final Button skipBtn;

  @NonNull
  public final ProgressBar skipProgress;

  @NonNull
  public final TextView subtitle;

  @NonNull
  public final TextView title;

  private FragmentWeightIntroConnectGfitBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button buttonConfirm, @NonNull ProgressBar confirmProgress,
      @NonNull ImageView image, @NonNull Button skipBtn, @NonNull ProgressBar skipProgress,
      @NonNull TextView subtitle, @NonNull TextView title) {
    this.rootView = rootView;
    this.buttonConfirm = buttonConfirm;
    this.confirmProgress = confirmProgress;
    this.image = image;
    this.skipBtn = skipBtn;
    this.skipProgress = skipProgress;
    this.subtitle = subtitle;
    this.title = title;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Passing true with a null parent fails at parent.addView. The root is attached before bind
   * runs, so a bind failure leaves the tree in parent.
   */
  @NonNull
  public static FragmentWeightIntroConnectGfitBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_weight_intro_connect_gfit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The root must be a ConstraintLayout. The cast happens only in the return, after all seven
   * lookups succeed, so an absent child is reported before a wrong root type would be.
   */
  @NonNull
  public static FragmentWeightIntroConnectGfitBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // id is set before each lookup so the break carries it out. With button_confirm present and
      // confirm_progress absent, the error names confirm_progress.
      id = R.id.button_confirm;
      Button buttonConfirm = ViewBindings.findChildViewById(rootView, id);
      if (buttonConfirm == null) {
        break missingId;
      }

      id = R.id.confirm_progress;
      ProgressBar confirmProgress = ViewBindings.findChildViewById(rootView, id);
      if (confirmProgress == null) {
        break missingId;
      }

      id = R.id.image;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.skip_btn;
      Button skipBtn = ViewBindings.findChildViewById(rootView, id);
      if (skipBtn == null) {
        break missingId;
      }

      id = R.id.skip_progress;
      ProgressBar skipProgress = ViewBindings.findChildViewById(rootView, id);
      if (skipProgress == null) {
        break missingId;
      }

      id = R.id.subtitle;
      TextView subtitle = ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // All seven lookups returned non-null; this is the only path that creates an instance.
      return new FragmentWeightIntroConnectGfitBinding((ConstraintLayout) rootView, buttonConfirm,
          confirmProgress, image, skipBtn, skipProgress, subtitle, title);
    }
    // Converts the failing id to its full resource name for the message; no partly bound object is
    // ever returned.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
