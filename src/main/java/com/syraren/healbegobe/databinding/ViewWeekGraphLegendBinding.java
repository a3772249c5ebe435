/*
 * Holds the views of one week graph legend entry: two images, a marker view and a text. inflate
 * builds the entry, and bind fetches big_icon, icon, low_wearing_mark and text from it. The
 * binding is built only when all four exist. The images and text must match their declared types
 * for the assignments in bind to succeed.
 */
package com.syraren.healbegobe.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;
import com.syraren.healbegobe.R;

/**
 * One legend entry of the week graph: its icon, big icon, low-wearing mark and label (view_week_graph_legend).
 */
public final class ViewWeekGraphLegendBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView bigIcon;

  @NonNull
  public final ImageView icon;

  /**
   * Declared as View, so bind accepts any view class for this id.
   */
  @NonNull
  public final View lowWearingMark;

  @NonNull
  public final TextView text;

  private ViewWeekGraphLegendBinding(@NonNull LinearLayout rootView, @NonNull ImageView bigIcon, @NonNull ImageView icon, @NonNull View lowWearingMark, @NonNull TextView text) {
    this.rootView = rootView;
    this.bigIcon = bigIcon;
    this.icon = icon;
    this.lowWearingMark = lowWearingMark;
    this.text = text;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewWeekGraphLegendBinding inflate(@NonNull LayoutInflater inflater) {
    // Creates a detached entry with no parent, leaving layout params and adding to the caller.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewWeekGraphLegendBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false keeps the return value as the entry's root; the optional addView below
    // does the attaching.
    View root = inflater.inflate(R.layout.view_week_graph_legend, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewWeekGraphLegendBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // big_icon is checked first, so it is the one reported when several views are absent.
      id = R.id.big_icon;
      ImageView bigIcon = ViewBindings.findChildViewById(rootView, id);
      if (bigIcon == null) {
        break missingId;
      }

      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.low_wearing_mark;
      View lowWearingMark = ViewBindings.findChildViewById(rootView, id);
      if (lowWearingMark == null) {
        break missingId;
      }

      id = R.id.text;
      TextView text = ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      // All four lookups succeeded; the root is cast to LinearLayout here.
      return new ViewWeekGraphLegendBinding((LinearLayout) rootView, bigIcon, icon, lowWearingMark, text);
    }
    // Builds the message from the id of the lookup that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
