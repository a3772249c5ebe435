/*
 * Resolves the ten required views of the restore-PIN layout, among them the til_puk
 * TextInputLayout and three buttons, into a holder rooted at a LinearLayout. The inflate overloads
 * create the view tree and pass its root to bind. bind walks the ids in a fixed order and either
 * builds the holder with all views present or throws, naming the first id it could not find.
 * Callers therefore never need to check the fields for null.
 */
package com.syraren.healbegobe.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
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
 * Typed references to the views of fragment_quick_start_restore_pin. Built only by bind or inflate.
 */
@SuppressWarnings("unused")
public final class FragmentQuickStartRestorePinBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppBarLayout appBarLayout;

  @NonNull
  public final MaterialToolbar toolbar;

  @NonNull
  public final NestedScrollView scrollView;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView hint;

  @NonNull
  public final TextView label;

  /**
   * Holds the input field through its layout wrapper. The text is reached through getEditText(),
   * which Material marks as nullable.
   */
  @NonNull
  public final TextInputLayout tilPuk;

  @NonNull
  public final Button btnRequestPuk;

  /**
   * This layout has three Buttons, btnRequestPuk, button and btnCancel, and each is looked up by
   * its own id.
   */
  @NonNull
  public final Button button;

  @NonNull
  public final Button btnCancel;

  private FragmentQuickStartRestorePinBinding(@NonNull LinearLayout rootView,
      @NonNull AppBarLayout appBarLayout,
      @NonNull MaterialToolbar toolbar,
      @NonNull NestedScrollView scrollView,
      @NonNull TextView title,
      @NonNull TextView hint,
      @NonNull TextView label,
      @NonNull TextInputLayout tilPuk,
      @NonNull Button btnRequestPuk,
      @NonNull Button button,
      @NonNull Button btnCancel) {
    this.rootView = rootView;
    this.appBarLayout = appBarLayout;
    this.toolbar = toolbar;
    this.scrollView = scrollView;
    this.title = title;
    this.hint = hint;
    this.label = label;
    this.tilPuk = tilPuk;
    this.btnRequestPuk = btnRequestPuk;
    this.button = button;
    this.btnCancel = btnCancel;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentQuickStartRestorePinBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout attributes are dropped and the view stays detached until
    // the caller adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentQuickStartRestorePinBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the returned View equal to the layout root. With true, the inflater
    // would return parent instead, and bind would then search and cast the wrong view.
    View root = inflater.inflate(R.layout.fragment_quick_start_restore_pin, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentQuickStartRestorePinBinding bind(@NonNull View rootView) {
    int id;
    // id is overwritten before every lookup, so after a break it holds exactly the id that failed.
    // For example, a layout lacking both label and btn_cancel reports label, because label is
    // checked first.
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

      id = R.id.label;
      TextView label = ViewBindings.findChildViewById(rootView, id);
      if (label == null) {
        break missingId;
      }

      id = R.id.til_puk;
      TextInputLayout tilPuk = ViewBindings.findChildViewById(rootView, id);
      if (tilPuk == null) {
        break missingId;
      }

      id = R.id.btn_request_puk;
      Button btnRequestPuk = ViewBindings.findChildViewById(rootView, id);
      if (btnRequestPuk == null) {
        break missingId;
      }

      id = R.id.button;
      Button button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      id = R.id.btn_cancel;
      Button btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      // Runs only once all ten lookups have succeeded. The unchecked cast throws
      // ClassCastException for a root that is not a LinearLayout.
      return new FragmentQuickStartRestorePinBinding((LinearLayout) rootView, appBarLayout, toolbar, scrollView, title, hint, label, tilPuk, btnRequestPuk, button, btnCancel);
    }
    // bind throws NullPointerException rather than returning null. Callers of bind and inflate get
    // either a complete holder or an exception.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
