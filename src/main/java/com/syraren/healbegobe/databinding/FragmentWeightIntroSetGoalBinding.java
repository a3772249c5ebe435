/*
 * Keeps typed references to the nine child views of the fragment_weight_intro_set_goal layout,
 * among them a SeekBar, two buttons with their progress bars, and four text views under a
 * ConstraintLayout root. inflate builds the tree and delegates to bind. bind resolves each id in
 * turn and either returns a filled holder or throws for the first id that is absent.
 */
package com.syraren.healbegobe.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.syraren.healbegobe.R;

public final class FragmentWeightIntroSetGoalBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button buttonConfirm;

  @NonNull
  public final Button cancelBtn;

  @NonNull
  public final ProgressBar cancelProgress;

  @NonNull
  public final TextView comment;

  @NonNull
  public final ProgressBar confirmProgress;

  /**
   * Uses the camel-case id seekBar, unlike the underscored ids beside it. The popup layout binding
   * looks up the same id name, so a lookup of R.id.seekBar is only unambiguous within the right
   * root.
   */
  @NonNull
  public final SeekBar seekBar;

  @NonNull
  public final TextView selected;

  @NonNull
  public final TextView subtitle;

  @NonNull
  public final TextView title;

  /**
   * Reached only from bind once all nine lookups have succeeded, so no argument is null.
   */
  private FragmentWeightIntroSetGoalBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button buttonConfirm, @NonNull Button cancelBtn, @NonNull ProgressBar cancelProgress,
      @NonNull TextView comment, @NonNull ProgressBar confirmProgress, @NonNull SeekBar seekBar,
      @NonNull TextView selected, @NonNull TextView subtitle, @NonNull TextView title) {
    this.rootView = rootView;
    this.buttonConfirm = buttonConfirm;
    this.cancelBtn = cancelBtn;
    this.cancelProgress = cancelProgress;
    this.comment = comment;
    this.confirmProgress = confirmProgress;
    this.seekBar = seekBar;
    this.selected = selected;
    this.subtitle = subtitle;
    this.title = title;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Passing false to the inflater makes it return the layout root rather than parent. The manual
   * addView below then attaches it, which requires a non-null parent whenever attachToParent is
   * true.
   */
  @NonNull
  public static FragmentWeightIntroSetGoalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_weight_intro_set_goal, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The order runs button_confirm, cancel_btn, cancel_progress, comment, confirm_progress,
   * seekBar, selected, subtitle, title. If comment and subtitle are both missing, the exception
   * names comment.
   */
  @NonNull
  public static FragmentWeightIntroSetGoalBinding bind(@NonNull View rootView) {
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

      id = R.id.cancel_progress;
      ProgressBar cancelProgress = ViewBindings.findChildViewById(rootView, id);
      if (cancelProgress == null) {
        break missingId;
      }

      id = R.id.comment;
      TextView comment = ViewBindings.findChildViewById(rootView, id);
      if (comment == null) {
        break missingId;
      }

      id = R.id.confirm_progress;
      ProgressBar confirmProgress = ViewBindings.findChildViewById(rootView, id);
      if (confirmProgress == null) {
        break missingId;
      }

      id = R.id.seekBar;
      SeekBar seekBar = ViewBindings.findChildViewById(rootView, id);
      if (seekBar == null) {
        break missingId;
      }

      id = R.id.selected;
      TextView selected = ViewBindings.findChildViewById(rootView, id);
      if (selected == null) {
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

      // Throws ClassCastException if the layout root is not a ConstraintLayout; that check happens
      // only after every child was found.
      return new FragmentWeightIntroSetGoalBinding((ConstraintLayout) rootView, buttonConfirm,
          cancelBtn, cancelProgress, comment, confirmProgress, seekBar, selected, subtitle, title);
    }
    // The resource name, not the integer id, goes into the message so the missing view can be
    // found in the layout.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
