/*
 * Binds the three child views of the fragment_weight_intro_want_lose_weight layout, a confirm
 * button, a cancel button and a title, under a ConstraintLayout root. inflate creates the tree and
 * hands its root to bind, which finds each id or throws naming the first one missing.
 */
package com.syraren.healbegobe.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.syraren.healbegobe.R;

public final class FragmentWeightIntroWantLoseWeightBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button buttonConfirm;

  @NonNull
  public final Button cancelBtn;

  @NonNull
  public final TextView title;

  /**
   * Only bind reaches this, with all three views already checked for null.
   */
  private FragmentWeightIntroWantLoseWeightBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button buttonConfirm, @NonNull Button cancelBtn, @NonNull TextView title) {
    this.rootView = rootView;
    this.buttonConfirm = buttonConfirm;
    this.cancelBtn = cancelBtn;
    this.title = title;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without attaching so the layout root is returned, then attaches by hand when asked;
   * attachToParent true needs a non-null parent.
   */
  @NonNull
  public static FragmentWeightIntroWantLoseWeightBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_weight_intro_want_lose_weight, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Checks button_confirm, then cancel_btn, then title. If cancel_btn is absent, title is never
   * looked up and the error names cancel_btn.
   */
  @NonNull
  public static FragmentWeightIntroWantLoseWeightBinding bind(@NonNull View rootView) {
    // A missing view leaves the block with its id kept in "id".
    int id;
    missingId: {
      id = R.id.button_confirm;
      Button buttonConfirm = ViewBindings.findChildViewById(rootView, id);
      if (buttonConfirm == null) {
        break missingId;
      }

      id = R.id.cancel_btn;
      Button cancelBtn = ViewBindings.findChildViewById(rootView, id);
      if (cancelBtn == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The cast requires the inflated root to be a ConstraintLayout.
      return new FragmentWeightIntroWantLoseWeightBinding((ConstraintLayout) rootView, buttonConfirm,
          cancelBtn, title);
    }
    // Converts the id to its resource name so the message identifies the view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
