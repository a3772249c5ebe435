/*
 * Binds the set-gobe-name layout by checking that its five required views, including the til_name
 * TextInputLayout and two buttons, exist below a LinearLayout root. Unlike some of the other quick
 * start layouts here, it has no app bar or toolbar lookup. Both inflate overloads defer to bind,
 * which looks up each id in order and builds the holder only when all of them are present.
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

import com.google.android.material.textfield.TextInputLayout;
import com.syraren.healbegobe.R;

/**
 * Typed references to the views of fragment_quick_start_set_gobe_name. Built only by bind or inflate.
 */
@SuppressWarnings("unused")
public final class FragmentQuickStartSetGobeNameBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final NestedScrollView scrollView;

  @NonNull
  public final TextView title;

  /**
   * The entered name is read through tilName.getEditText(), which can return null. The holder
   * itself keeps no text.
   */
  @NonNull
  public final TextInputLayout tilName;

  @NonNull
  public final Button button;

  /**
   * A second Button alongside button, found by the id btn_skip. Both buttons must exist, or bind
   * throws.
   */
  @NonNull
  public final Button btnSkip;

  private FragmentQuickStartSetGobeNameBinding(@NonNull LinearLayout rootView,
      @NonNull NestedScrollView scrollView,
      @NonNull TextView title,
      @NonNull TextInputLayout tilName,
      @NonNull Button button,
      @NonNull Button btnSkip) {
    this.rootView = rootView;
    this.scrollView = scrollView;
    this.title = title;
    this.tilName = tilName;
    this.button = button;
    this.btnSkip = btnSkip;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentQuickStartSetGobeNameBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached with no parent. If the view needs a container, the caller adds getRoot()
    // to it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentQuickStartSetGobeNameBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the returned view equal to the layout root, which bind then casts to
    // LinearLayout.
    View root = inflater.inflate(R.layout.fragment_quick_start_set_gobe_name, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentQuickStartSetGobeNameBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in the order scroll_view, title, til_name, button, btn_skip. For example, if
    // til_name and btn_skip are both absent, id is R.id.til_name when control leaves the block, so
    // the message names til_name.
    missingId: {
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

      id = R.id.til_name;
      TextInputLayout tilName = ViewBindings.findChildViewById(rootView, id);
      if (tilName == null) {
        break missingId;
      }

      id = R.id.button;
      Button button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      id = R.id.btn_skip;
      Button btnSkip = ViewBindings.findChildViewById(rootView, id);
      if (btnSkip == null) {
        break missingId;
      }

      return new FragmentQuickStartSetGobeNameBinding((LinearLayout) rootView, scrollView, title, tilName, button, btnSkip);
    }
    // Resolves the failing id to its resource name, so the NullPointerException says which view
    // the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
