/*
 * Gives typed access to the views of the recycler_item_alarm layout, whose root is a FrameLayout.
 * bind takes that root and wraps the child with id background in an AlarmSwipeBinding. It then
 * finds the text views, the list_item ConstraintLayout and the SwitchCompat, and passes them all
 * to the private constructor. inflate only inflates the layout and then calls bind. The root is
 * stored twice, as rootView and as alarmRoot, so both fields point to one view. Any missing child
 * stops bind with an exception naming that id.
 */
package com.syraren.healbegobe.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.syraren.healbegobe.R;

public final class RecyclerItemAlarmBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Same object as rootView: bind assigns the root itself rather than looking up a child.
   */
  @NonNull
  public final FrameLayout alarmRoot;

  /**
   * Nested holder for the background child, built by AlarmSwipeBinding.bind.
   */
  @NonNull
  public final AlarmSwipeBinding background;

  @NonNull
  public final TextView descText;

  @NonNull
  public final ConstraintLayout listItem;

  @NonNull
  public final TextView mainValue;

  @NonNull
  public final TextView mainValueDescription;

  @NonNull
  public final SwitchCompat switchEnabled;

  private RecyclerItemAlarmBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout alarmRoot,
      @NonNull AlarmSwipeBinding background, @NonNull TextView descText,
      @NonNull ConstraintLayout listItem, @NonNull TextView mainValue,
      @NonNull TextView mainValueDescription, @NonNull SwitchCompat switchEnabled) {
    this.rootView = rootView;
    this.alarmRoot = alarmRoot;
    this.background = background;
    this.descText = descText;
    this.listItem = listItem;
    this.mainValue = mainValue;
    this.mainValueDescription = mainValueDescription;
    this.switchEnabled = switchEnabled;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RecyclerItemAlarmBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.recycler_item_alarm, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RecyclerItemAlarmBinding bind(@NonNull View rootView) {
    // A missing child breaks out with its id for the error message.
    int id;
    missingId: {
      // The root itself is used here, so no lookup or null check is needed. The cast still throws
      // ClassCastException if the root is not a FrameLayout, before any child is searched.
      FrameLayout alarmRoot = (FrameLayout) rootView;

      id = R.id.background;
      View background = ViewBindings.findChildViewById(rootView, id);
      if (background == null) {
        break missingId;
      }
      // Bound right after its view is found, ahead of desc_text and the other lookups.
      AlarmSwipeBinding binding_background = AlarmSwipeBinding.bind(background);

      id = R.id.desc_text;
      TextView descText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (descText == null) {
        break missingId;
      }

      id = R.id.list_item;
      ConstraintLayout listItem = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (listItem == null) {
        break missingId;
      }

      id = R.id.main_value;
      TextView mainValue = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (mainValue == null) {
        break missingId;
      }

      id = R.id.main_value_description;
      TextView mainValueDescription = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (mainValueDescription == null) {
        break missingId;
      }

      id = R.id.switch_enabled;
      // If a view with id switch_enabled has another type, this cast throws ClassCastException
      // instead of reaching the missing-id message.
      SwitchCompat switchEnabled = (SwitchCompat) ViewBindings.findChildViewById(rootView, id);
      if (switchEnabled == null) {
        break missingId;
      }

      return new RecyclerItemAlarmBinding((FrameLayout) rootView, alarmRoot, binding_background,
          descText, listItem, mainValue, mainValueDescription, switchEnabled);
    }
    // Reached only through a break. id then holds the first id in lookup order that returned null,
    // for example list_item when background and desc_text were found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
