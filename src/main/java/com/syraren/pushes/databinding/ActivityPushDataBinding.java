/*
 * This is a view binding for the activity_push_data layout. inflate inflates the layout and hands
 * its root to bind. bind looks up the app bar, progress bar, toolbar, web view and its scroll
 * container by id, and refuses a tree missing any of them. The result keeps those views as final
 * non-null fields and exposes the root CoordinatorLayout through getRoot.
 */
package com.syraren.pushes.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.syraren.pushes.R;

public final class ActivityPushDataBinding implements ViewBinding {
    @NonNull
    private final CoordinatorLayout rootView;
    @NonNull
    public final AppBarLayout appBarLayout;
    @NonNull
    public final ProgressBar loading;
    @NonNull
    public final MaterialToolbar toolbar;
    @NonNull
    public final WebView web;
    @NonNull
    public final NestedScrollView webScrollview;

    private ActivityPushDataBinding(@NonNull CoordinatorLayout rootView, @NonNull AppBarLayout appBarLayout,
                                    @NonNull ProgressBar loading, @NonNull MaterialToolbar toolbar,
                                    @NonNull WebView web, @NonNull NestedScrollView webScrollview) {
        this.rootView = rootView;
        this.appBarLayout = appBarLayout;
        this.loading = loading;
        this.toolbar = toolbar;
        this.web = web;
        this.webScrollview = webScrollview;
    }

    @Override
    @NonNull
    public CoordinatorLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityPushDataBinding inflate(@NonNull LayoutInflater inflater) {
        // Nothing is attached here, so the caller must add getRoot() to the screen itself.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityPushDataBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater never attaches by itself; the parent only lends layout parameters.
        // Attaching is done below, so a caller passing attachToParent true must also pass a
        // non-null parent.
        View root = inflater.inflate(R.layout.activity_push_data, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityPushDataBinding bind(@NonNull View rootView) {
        AppBarLayout appBarLayout = rootView.findViewById(R.id.app_bar_layout);
        ProgressBar loading = rootView.findViewById(R.id.loading);
        MaterialToolbar toolbar = rootView.findViewById(R.id.toolbar);
        WebView web = rootView.findViewById(R.id.web);
        NestedScrollView webScrollview = rootView.findViewById(R.id.web_scrollview);
        // All five views are required, so one missing id ends in a NullPointerException naming the
        // layout rather than a binding with a null field.
        if (appBarLayout == null || loading == null || toolbar == null || web == null || webScrollview == null) {
            throw new NullPointerException("Missing required view in activity_push_data");
        }
        // The cast requires the layout's root to be a CoordinatorLayout; any other root type
        // throws ClassCastException.
        return new ActivityPushDataBinding((CoordinatorLayout) rootView, appBarLayout, loading, toolbar, web, webScrollview);
    }
}
