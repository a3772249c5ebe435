/*
 * Holds typed references to the six required children of the pager_quick_start_hint layout.
 * inflate builds the view tree and passes its root to bind. bind finds each child by ID and
 * returns a holder only when all are present; otherwise it throws, naming the first ID it could
 * not find. getRoot returns the ConstraintLayout root, which the caller places into a parent.
 */
package com.syraren.healbegobe.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.syraren.healbegobe.R;

public final class PagerQuickStartHintBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button button;

  @NonNull
  public final TextView hint1;

  @NonNull
  public final TextView hint2;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final TextView title;

  private PagerQuickStartHintBinding(@NonNull ConstraintLayout rootView, @NonNull Button button,
      @NonNull TextView hint1, @NonNull TextView hint2, @NonNull ImageView icon,
      @NonNull ScrollView scrollView, @NonNull TextView title) {
    this.rootView = rootView;
    this.button = button;
    this.hint1 = hint1;
    this.hint2 = hint2;
    this.icon = icon;
    this.scrollView = scrollView;
    this.title = title;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PagerQuickStartHintBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated with attachToParent false and then added by hand, so the root passed
    // to bind is the layout's own root and never the parent; when attachToParent is true, parent
    // must be non-null or addView throws.
    View root = inflater.inflate(R.layout.pager_quick_start_hint, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PagerQuickStartHintBinding bind(@NonNull View rootView) {
    // Each lookup records its ID first, so a missing view can be reported by name.
    int id;
    // The labelled block is left by break at the first missing view, and reaching its end returns,
    // so the code after it runs only on failure; if hint1 and title were both absent, id would
    // still hold R.id.hint1 when the break happens.
    missingId: {
      id = R.id.button;
      Button button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      id = R.id.hint1;
      TextView hint1 = ViewBindings.findChildViewById(rootView, id);
      if (hint1 == null) {
        break missingId;
      }

      id = R.id.hint2;
      TextView hint2 = ViewBindings.findChildViewById(rootView, id);
      if (hint2 == null) {
        break missingId;
      }

      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.scroll_view;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root view is not a ConstraintLayout.
      return new PagerQuickStartHintBinding((ConstraintLayout) rootView, button, hint1, hint2,
          icon, scrollView, title);
    }
    // getResourceName turns the recorded integer id into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
