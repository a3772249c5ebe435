/*
 * Holds typed references to the views of the fragment_quick_start_connect layout: a
 * ConstraintLayout root with an app bar, toolbar, logo, icon, title, hint, warning text and a
 * circular progress indicator, with no button among them. inflate builds the tree from the layout
 * resource and hands it to bind. bind searches eight ids in alphabetical order, stopping at the
 * first that is absent. It returns a binding only when every view exists, so no field of an
 * instance is null.
 */
package com.syraren.healbegobe.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.syraren.healbegobe.R;

@SuppressWarnings("unused")
public final class FragmentQuickStartConnectBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppBarLayout appBarLayout;

  @NonNull
  public final TextView hint;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final ImageView logo;

  @NonNull
  public final CircularProgressIndicator progress;

  @NonNull
  public final TextView title;

  @NonNull
  public final MaterialToolbar toolbar;

  @NonNull
  public final TextView warning;

  /**
   * Reached only from bind once all eight views were found; hint, title and warning are all
   * TextViews, so mixing up their argument positions would compile and bind the wrong views.
   */
  private FragmentQuickStartConnectBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppBarLayout appBarLayout, @NonNull TextView hint, @NonNull ImageView icon,
      @NonNull ImageView logo, @NonNull CircularProgressIndicator progress,
      @NonNull TextView title, @NonNull MaterialToolbar toolbar, @NonNull TextView warning) {
    this.rootView = rootView;
    this.appBarLayout = appBarLayout;
    this.hint = hint;
    this.icon = icon;
    this.logo = logo;
    this.progress = progress;
    this.title = title;
    this.toolbar = toolbar;
    this.warning = warning;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * When attachToParent is true, parent has to be non-null, because the root is added to it with
   * addView after detached inflation.
   */
  @NonNull
  public static FragmentQuickStartConnectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Detached inflation still uses a non-null parent for the root's layout params, and it returns
    // the root itself rather than the parent.
    View root = inflater.inflate(R.layout.fragment_quick_start_connect, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentQuickStartConnectBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    missingId: {
      id = R.id.app_bar_layout;
      AppBarLayout appBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (appBarLayout == null) {
        break missingId;
      }

      id = R.id.hint;
      TextView hint = ViewBindings.findChildViewById(rootView, id);
      if (hint == null) {
        break missingId;
      }

      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.logo;
      ImageView logo = ViewBindings.findChildViewById(rootView, id);
      if (logo == null) {
        break missingId;
      }

      id = R.id.progress;
      // The variable's type picks the view class; a view with the progress id that is not a
      // CircularProgressIndicator throws ClassCastException here instead of breaking out.
      CircularProgressIndicator progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.warning;
      TextView warning = ViewBindings.findChildViewById(rootView, id);
      if (warning == null) {
        break missingId;
      }

      // The cast needs a ConstraintLayout root; the arguments follow the constructor's parameter
      // order one for one.
      return new FragmentQuickStartConnectBinding((ConstraintLayout) rootView, appBarLayout, hint,
          icon, logo, progress, title, toolbar, warning);
    }
    // Turns the failing id into a name such as com.syraren.healbegobe:id/progress for the exception
    // text.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown instead of returning, so callers never receive a binding with an unset field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
