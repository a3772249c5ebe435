/*
 * Binds the layout_alarm_popup_window layout, a SeekBar and a TextView under a ConstraintLayout
 * root. It offers a one-argument inflate that uses no parent, a full inflate that can attach to a
 * parent, and bind, which finds both children by id or throws naming the missing one.
 */
package com.syraren.healbegobe.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.syraren.healbegobe.R;

public final class LayoutAlarmPopupWindowBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Shares the id name seekBar with the set-goal layout; the lookup is scoped to this root, so the
   * two do not collide.
   */
  @NonNull
  public final SeekBar seekBar;

  @NonNull
  public final TextView text;

  private LayoutAlarmPopupWindowBinding(@NonNull ConstraintLayout rootView,
      @NonNull SeekBar seekBar, @NonNull TextView text) {
    this.rootView = rootView;
    this.seekBar = seekBar;
    this.text = text;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no parent layout params and is not attached; the
   * caller must place the returned root itself.
   */
  @NonNull
  public static LayoutAlarmPopupWindowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutAlarmPopupWindowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False here makes the inflater return the layout root; a true attachToParent with a null
    // parent fails at addView.
    View root = inflater.inflate(R.layout.layout_alarm_popup_window, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up seekBar first, then text; if both are missing, only seekBar is named.
   */
  @NonNull
  public static LayoutAlarmPopupWindowBinding bind(@NonNull View rootView) {
    // A missing view leaves the block with its id kept in "id".
    int id;
    missingId: {
      id = R.id.seekBar;
      SeekBar seekBar = ViewBindings.findChildViewById(rootView, id);
      if (seekBar == null) {
        break missingId;
      }

      id = R.id.text;
      TextView text = ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      // The cast requires a ConstraintLayout root.
      return new LayoutAlarmPopupWindowBinding((ConstraintLayout) rootView, seekBar, text);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
