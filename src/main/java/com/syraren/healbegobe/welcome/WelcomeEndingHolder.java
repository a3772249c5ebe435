/*
 * Holds the ending page's views and handles its buttons. Either register button logs an event and
 * passes the clicked view to the fragment's WelcomeActions.onModeSelected. The buy button opens
 * the buy_link_url string in an ACTION_VIEW activity. The constructor binds the views, pads the
 * button area by the navigation bar height, and sets the buy link's visibility from a feature
 * flag. The fragment must be both a WelcomeActions and a BaseFragment, since both are reached by
 * casting it.
 */
package com.syraren.healbegobe.welcome;

import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.syraren.healbegobe.R;

import unnamed.Analytics;
import unnamed.BaseFragment;
import unnamed.FeatureFlags;
import unnamed.WelcomeActions;

public class WelcomeEndingHolder {

    @InjectView(R.id.back)
    public ImageView back;
    @InjectView(R.id.wrist)
    public ImageView wrist;
    @InjectView(R.id.buttons)
    public View buttons;
    private final Fragment fragment;
    public int position;
    @InjectView(R.id.buy_link_layout)
    public View buyLinkLayout;

    @OnClick({R.id.btnRegisterViewOnly, R.id.btnRegisterSyncToService})
    void register(View view) {
        Analytics.logEvent("sign_up_begin", (Bundle) null);
        ((WelcomeActions) fragment).onModeSelected(view);
    }

    @OnClick(R.id.btnBuy)
    void buy() {
        String url = fragment.getString(R.string.buy_link_url);
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(url));
        fragment.startActivity(i);
    }

    public static WelcomeEndingHolder create(Fragment fragment, View view, int position) {
        return new WelcomeEndingHolder(fragment, view, position);
    }

    protected WelcomeEndingHolder(Fragment fragment, View view, int position) {
        this.fragment = fragment;
        ButterKnife.inject(this, view);
        this.position = position;
        boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
        boolean hasHomeKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_HOME);
        boolean hasPermanentMenu = ViewConfiguration.get(fragment.getActivity()).hasPermanentMenuKey();
        // This is the same rule as in LoginHolder: a navigation bar is assumed unless back, home
        // and permanent menu keys are all present.
        boolean hasNavigationBar = !(hasBackKey && hasHomeKey && hasPermanentMenu);
        int navBarHeight = hasNavigationBar ? ((BaseFragment) fragment).getNavigationBarHeight() : 0;

        buttons.setPadding(0, 0, 0, navBarHeight);
        // INVISIBLE rather than GONE keeps the link's space, so the layout does not shift when the
        // flag is off.
        buyLinkLayout.setVisibility(FeatureFlags.isBuyLinkEnabled() ? View.VISIBLE : View.INVISIBLE);
    }
}
