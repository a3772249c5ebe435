/*
 * Binds the nine required views of the fragment_quick_start_pin layout, including a scroll view, a
 * content LinearLayout and the til_pin TextInputLayout, to a holder rooted at a LinearLayout. A
 * holder is only ever built through inflate or bind. inflate builds the view tree, and bind
 * resolves and checks every id before it calls the private constructor. The holder stores views,
 * not values, so reading the entered PIN goes through tilPin.
 */
package com.syraren.healbegobe.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.textfield.TextInputLayout;
import com.syraren.healbegobe.R;

/**
 * Typed references to the views of fragment_quick_start_pin. Built only by bind or inflate.
 */
@SuppressWarnings("unused")
public final class FragmentQuickStartPinBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppBarLayout appBarLayout;

  @NonNull
  public final MaterialToolbar toolbar;

  @NonNull
  public final NestedScrollView scrollView;

  /**
   * This is a LinearLayout like the private root, but it is a different view found below the root.
   * Do not confuse it with getRoot().
   */
  @NonNull
  public final LinearLayout content;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView hint;

  /**
   * A TextInputLayout wraps the actual input field. The typed text is read through its
   * getEditText(), which may return null.
   */
  @NonNull
  public final TextInputLayout tilPin;

  @NonNull
  public final Button button;

  private FragmentQuickStartPinBinding(@NonNull LinearLayout rootView,
      @NonNull AppBarLayout appBarLayout,
      @NonNull MaterialToolbar toolbar,
      @NonNull NestedScrollView scrollView,
      @NonNull LinearLayout content,
      @NonNull ImageView icon,
      @NonNull TextView title,
      @NonNull TextView hint,
      @NonNull TextInputLayout tilPin,
      @NonNull Button button) {
    this.rootView = rootView;
    this.appBarLayout = appBarLayout;
    this.toolbar = toolbar;
    this.scrollView = scrollView;
    this.content = content;
    this.icon = icon;
    this.title = title;
    this.hint = hint;
    this.tilPin = tilPin;
    this.button = button;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentQuickStartPinBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentQuickStartPinBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false even when attachToParent is true, so the returned View is always the
    // layout root and never the parent. bind depends on this to find the ids and to cast the root
    // to LinearLayout.
    View root = inflater.inflate(R.layout.fragment_quick_start_pin, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentQuickStartPinBinding bind(@NonNull View rootView) {
    int id;
    // The nine lookups run in declaration order, and the first one to return null breaks out with
    // id still set. For example, a layout missing both icon and til_pin reports only icon.
    missingId: {
      id = R.id.app_bar_layout;
      AppBarLayout appBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (appBarLayout == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.scroll_view;
      NestedScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.content;
      LinearLayout content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.hint;
      TextView hint = ViewBindings.findChildViewById(rootView, id);
      if (hint == null) {
        break missingId;
      }

      id = R.id.til_pin;
      TextInputLayout tilPin = ViewBindings.findChildViewById(rootView, id);
      if (tilPin == null) {
        break missingId;
      }

      id = R.id.button;
      Button button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      // The root is cast without a check. A layout whose top element is not a LinearLayout
      // therefore fails here with ClassCastException, even after all nine lookups succeeded.
      return new FragmentQuickStartPinBinding((LinearLayout) rootView, appBarLayout, toolbar, scrollView, content, icon, title, hint, tilPin, button);
    }
    // Reached only by break. id is never unset at this point, because every break follows an
    // assignment to it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
