/*
 * Holds typed references to the views of the fragment_quick_start_bluetooth_permissions layout: a
 * ConstraintLayout root with an app bar, toolbar, logo, icon, hint, warning text and a button.
 * inflate creates the tree from that resource and passes it to bind. bind checks the seven ids in
 * alphabetical order and either returns a fully filled binding or throws, naming the first id not
 * found.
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
import com.google.android.material.button.MaterialButton;
import com.syraren.healbegobe.R;

@SuppressWarnings("unused")
public final class FragmentQuickStartBluetoothPermissionsBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppBarLayout appBarLayout;

  @NonNull
  public final MaterialButton button;

  @NonNull
  public final TextView hint;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final ImageView logo;

  @NonNull
  public final MaterialToolbar toolbar;

  /**
   * Bound in the same way as the other views, so the layout must contain it even if callers keep
   * it hidden; a missing warning view makes bind throw.
   */
  @NonNull
  public final TextView warning;

  /**
   * Called only from bind after all lookups succeed, so no field is null; the argument order in
   * bind must match this parameter list.
   */
  private FragmentQuickStartBluetoothPermissionsBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppBarLayout appBarLayout, @NonNull MaterialButton button, @NonNull TextView hint,
      @NonNull ImageView icon, @NonNull ImageView logo, @NonNull MaterialToolbar toolbar,
      @NonNull TextView warning) {
    this.rootView = rootView;
    this.appBarLayout = appBarLayout;
    this.button = button;
    this.hint = hint;
    this.icon = icon;
    this.logo = logo;
    this.toolbar = toolbar;
    this.warning = warning;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * With attachToParent true, parent must not be null, since addView is called on it directly.
   */
  @NonNull
  public static FragmentQuickStartBluetoothPermissionsBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false here; attaching happens afterwards, so the returned root stays the
    // inflated view rather than the parent.
    View root = inflater.inflate(R.layout.fragment_quick_start_bluetooth_permissions, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentQuickStartBluetoothPermissionsBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    missingId: {
      // Each lookup overwrites id before searching, so when a search fails, id holds exactly the
      // id that was not found.
      id = R.id.app_bar_layout;
      AppBarLayout appBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (appBarLayout == null) {
        break missingId;
      }

      id = R.id.button;
      MaterialButton button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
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

      // The root must be a ConstraintLayout for this cast; another root type throws
      // ClassCastException only after all seven lookups have passed.
      return new FragmentQuickStartBluetoothPermissionsBinding((ConstraintLayout) rootView,
          appBarLayout, button, hint, icon, logo, toolbar, warning);
    }
    // The resource name has the package:type/entry form, for example
    // com.syraren.healbegobe:id/warning when that lookup is the one that fails.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
