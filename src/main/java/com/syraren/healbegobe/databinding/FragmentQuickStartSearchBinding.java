/*
 * Gathers the eleven required views of the search layout into one holder rooted at a LinearLayout;
 * these include a CircularProgressIndicator, a RecyclerView and two further LinearLayouts. Callers
 * get the holder either through inflate, which inflates the tree and optionally attaches it, or
 * through bind on an existing tree. Every path runs the same ordered lookups in bind. The
 * constructor is private and is called only after all lookups succeed, so every public field of a
 * returned instance refers to a real view.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.syraren.healbegobe.R;

/**
 * Typed references to the views of fragment_quick_start_search. Built only by bind or inflate.
 */
@SuppressWarnings("unused")
public final class FragmentQuickStartSearchBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppBarLayout appBarLayout;

  @NonNull
  public final MaterialToolbar toolbar;

  /**
   * header and content are LinearLayouts like the root, but they are separate views, each found by
   * its own id below the root.
   */
  @NonNull
  public final LinearLayout header;

  @NonNull
  public final NestedScrollView scrollView;

  @NonNull
  public final LinearLayout content;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final CircularProgressIndicator progress;

  @NonNull
  public final TextView hint;

  @NonNull
  public final TextView warning;

  /**
   * This holder sets no adapter or layout manager on the RecyclerView. Without a layout manager, a
   * RecyclerView lays out no items.
   */
  @NonNull
  public final RecyclerView recycler;

  @NonNull
  public final Button button;

  private FragmentQuickStartSearchBinding(@NonNull LinearLayout rootView,
      @NonNull AppBarLayout appBarLayout,
      @NonNull MaterialToolbar toolbar,
      @NonNull LinearLayout header,
      @NonNull NestedScrollView scrollView,
      @NonNull LinearLayout content,
      @NonNull ImageView icon,
      @NonNull CircularProgressIndicator progress,
      @NonNull TextView hint,
      @NonNull TextView warning,
      @NonNull RecyclerView recycler,
      @NonNull Button button) {
    this.rootView = rootView;
    this.appBarLayout = appBarLayout;
    this.toolbar = toolbar;
    this.header = header;
    this.scrollView = scrollView;
    this.content = content;
    this.icon = icon;
    this.progress = progress;
    this.hint = hint;
    this.warning = warning;
    this.recycler = recycler;
    this.button = button;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentQuickStartSearchBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses a null parent and no attaching, so the root's layout_ attributes are not turned into
    // LayoutParams.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentQuickStartSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_quick_start_search, parent, false);
    // addView needs a non-null parent. With attachToParent true and parent null, this throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentQuickStartSearchBinding bind(@NonNull View rootView) {
    int id;
    // Ids are tried in the order app_bar_layout, toolbar, header, scroll_view, content, icon,
    // progress, hint, warning, recycler, button. A null result breaks out at once, so for a layout
    // lacking both progress and recycler the message names progress.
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

      id = R.id.header;
      LinearLayout header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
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

      id = R.id.progress;
      CircularProgressIndicator progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.hint;
      TextView hint = ViewBindings.findChildViewById(rootView, id);
      if (hint == null) {
        break missingId;
      }

      id = R.id.warning;
      TextView warning = ViewBindings.findChildViewById(rootView, id);
      if (warning == null) {
        break missingId;
      }

      id = R.id.recycler;
      RecyclerView recycler = ViewBindings.findChildViewById(rootView, id);
      if (recycler == null) {
        break missingId;
      }

      id = R.id.button;
      Button button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      // The cast assumes a LinearLayout root and throws ClassCastException otherwise.
      return new FragmentQuickStartSearchBinding((LinearLayout) rootView, appBarLayout, toolbar, header, scrollView, content, icon, progress, hint, warning, recycler, button);
    }
    // At this point id holds the id of the failed lookup, and getResourceName turns it into a
    // readable name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
