/*
 * Binds the hints dialog layout. bind finds a RecyclerView with id pager and a GraphView with id
 * indicator below the root, then wraps them together with the LinearLayout root. Both inflate
 * overloads delegate to bind, so the same checks apply however the view tree was created.
 */
package com.syraren.healbegobe.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.syraren.healbegobe.R;
import com.syraren.healbegobe.ui.graph.common.GraphView;

/**
 * Typed references to the views of fragment_quick_start_hints_dialog. Built only by bind or inflate.
 */
@SuppressWarnings("unused")
public final class FragmentQuickStartHintsDialogBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView pager;

  @NonNull
  public final GraphView indicator;

  private FragmentQuickStartHintsDialogBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView pager,
      @NonNull GraphView indicator) {
    this.rootView = rootView;
    this.pager = pager;
    this.indicator = indicator;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentQuickStartHintsDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so nothing is attached and the root's layout_ attributes get no
    // parent LayoutParams.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentQuickStartHintsDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_quick_start_hints_dialog, parent, false);
    // The inflater call above always passes false, so attaching is done here by hand. A null
    // parent with attachToParent true fails in addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentQuickStartHintsDialogBinding bind(@NonNull View rootView) {
    int id;
    // pager is looked up before indicator, so when both are missing the exception names pager.
    missingId: {
      id = R.id.pager;
      RecyclerView pager = ViewBindings.findChildViewById(rootView, id);
      if (pager == null) {
        break missingId;
      }

      id = R.id.indicator;
      GraphView indicator = ViewBindings.findChildViewById(rootView, id);
      if (indicator == null) {
        break missingId;
      }

      // Reached only when both lookups returned non-null. The cast fails with ClassCastException
      // if the root is some other view type.
      return new FragmentQuickStartHintsDialogBinding((LinearLayout) rootView, pager, indicator);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
