/*
 * Gives typed access to the four child views of the fragment_sign_start layout, whose root must be
 * a ConstraintLayout. inflate creates the tree and hands its root to bind, and bind looks up each
 * child by id before building the instance through the private constructor.
 */
package com.syraren.healbegobe.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.syraren.healbegobe.R;

public final class FragmentSignStartBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button button;

  @NonNull
  public final TextView buyIt;

  @NonNull
  public final ImageView logo;

  @NonNull
  public final Button signIn;

  private FragmentSignStartBinding(@NonNull ConstraintLayout rootView, @NonNull Button button,
      @NonNull TextView buyIt, @NonNull ImageView logo, @NonNull Button signIn) {
    this.rootView = rootView;
    this.button = button;
    this.buyIt = buyIt;
    this.logo = logo;
    this.signIn = signIn;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSignStartBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false returns the layout root, while a non-null parent still supplies its layout
    // params; attachToParent with a null parent makes addView throw a NullPointerException.
    View root = inflater.inflate(R.layout.fragment_sign_start, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSignStartBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.button;
      // Searches only below the root and gives null when no view has this id, which sends control
      // to the error path.
      Button button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      id = R.id.buy_it;
      TextView buyIt = ViewBindings.findChildViewById(rootView, id);
      if (buyIt == null) {
        break missingId;
      }

      id = R.id.logo;
      ImageView logo = ViewBindings.findChildViewById(rootView, id);
      if (logo == null) {
        break missingId;
      }

      id = R.id.sign_in;
      Button signIn = ViewBindings.findChildViewById(rootView, id);
      if (signIn == null) {
        break missingId;
      }

      // All four lookups succeeded; a root that is not a ConstraintLayout throws
      // ClassCastException here.
      return new FragmentSignStartBinding((ConstraintLayout) rootView, button, buyIt, logo, signIn);
    }
    // Only a break reaches this point; the id of the first failed lookup becomes its resource name
    // for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
