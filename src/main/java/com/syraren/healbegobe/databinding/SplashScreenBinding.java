/*
 * Binds the splash screen layout, whose only looked-up view is the version text. inflate creates
 * the tree, and bind checks for that view. It then returns the binding, or throws with the missing
 * id's resource name.
 */
package com.syraren.healbegobe.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.syraren.healbegobe.R;

/**
 * Typed references to the views of splash_screen. Built only by bind or inflate.
 */
@SuppressWarnings("unused")
public final class SplashScreenBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The one required child; bind fails if the layout lacks it.
   */
  @NonNull
  public final TextView version;

  private SplashScreenBinding(@NonNull LinearLayout rootView,
      @NonNull TextView version) {
    this.rootView = rootView;
    this.version = version;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SplashScreenBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SplashScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false returns the splash layout's own root rather than parent,
    // which is what bind expects.
    View root = inflater.inflate(R.layout.splash_screen, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SplashScreenBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.version;
      TextView version = ViewBindings.findChildViewById(rootView, id);
      if (version == null) {
        break missingId;
      }

      // The cast comes after the lookup, so a root that is not a LinearLayout fails only once
      // version has been found.
      return new SplashScreenBinding((LinearLayout) rootView, version);
    }
    // Reached only when version was missing, so this always names R.id.version.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
