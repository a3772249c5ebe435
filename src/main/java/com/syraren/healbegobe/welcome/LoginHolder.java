/*
 * Runs a welcome screen made of a BlockableViewPager of intro pages, with page 5 treated as the
 * end, layered over a login/registration form (lay). The constructor binds the views, restores the
 * last e-mail, attaches the adapter, transformer, indicator and page listener, pads both layers
 * for the system bars, and shows the pager. switchMode fades the pager out to reveal the form in
 * login or register mode. Back presses fade the pager back in, jump to page 5, or finish the
 * activity. The host must also implement WelcomeActions, because submit and shouldSkipIntro are
 * reached by casting it.
 */
package com.syraren.healbegobe.welcome;

import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.andexert.library.RippleView;
import com.syraren.healbegobe.R;
import com.viewpagerindicator.CirclePageIndicator;

import unnamed.Analytics;
import unnamed.BaseFragment;
import unnamed.DataScope;
import unnamed.WelcomeActions;
import unnamed.WelcomePagerAdapter;

public class LoginHolder {
    @InjectView(R.id.etEmail)
    EditText etEmail;
    @InjectView(R.id.etPassword)
    EditText etPassword;
    @InjectView(R.id.etPasswordConfirm)
    EditText etPasswordConfirm;
    @InjectView(R.id.confirmPassContainer)
    View confirmPassContainer;
    @InjectView(R.id.butLogin)
    Button butLogin;
    @InjectView(R.id.btnResetPwdContainer)
    RippleView btnResetPwdContainer;
    @InjectView(R.id.progress)
    View progress;
    @InjectView(R.id.pager)
    BlockableViewPager pager;
    @InjectView(R.id.skip)
    TextView skip;
    @InjectView(R.id.lay1)
    View lay;
    @InjectView(R.id.lay2)
    View lay2;
    @InjectView(R.id.indicator)
    CirclePageIndicator indi;

    /**
     * b(position) hides the skip label and the indicator on page 5 and shows them on every other
     * page. Both a overloads do nothing.
     */
    ViewPager.e pageChangeListener = new ViewPager.e() {
        @Override
        public void a(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void b(int position) {
            if (position == 5) {
                skip.setVisibility(View.GONE);
                indi.setVisibility(View.GONE);
            } else {
                skip.setVisibility(View.VISIBLE);
                indi.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void a(int state) {

        }
    };
    /**
     * Pins pages in place and cross-fades them. For positions up to 1, a translation of width
     * times -position cancels the pager's own scroll. Pages at or beyond ±1 are fully transparent,
     * and between those limits alpha is 1 - |position|. Example: position -0.25 on a 400 px page
     * gives translationX 100 and alpha 0.75.
     */
    ViewPager.PageTransformer pageTransformer = new ViewPager.PageTransformer() {
        @Override
        public void transformPage(View page, float position) {
            if ((double) position <= 1.0) {
                page.setTranslationX(page.getWidth() * -position);
            }
            if ((double) position <= -1.0 || (double) position >= 1.0) {
                page.setAlpha(0.0f);
            } else if ((double) position == 0.0) {
                page.setAlpha(1.0f);
            } else {
                // position is between -1.0F & 0.0F OR 0.0F & 1.0F
                page.setAlpha(1.0f - Math.abs(position));
                // A WelcomeEndingHolder tag gets no extra motion. Any other tag is cast to
                // WelcomePageHolder, so a tag of another type throws.
                Object obj = page.getTag();
                if (obj instanceof WelcomeEndingHolder) {
                    WelcomeEndingHolder endingHolder = (WelcomeEndingHolder) obj;
                } else {
                    WelcomePageHolder holder = (WelcomePageHolder) obj;
                    // As page 4 slides left toward the ending page, the skip label and the
                    // indicator fade with it. At position -0.3 both get alpha 0.7.
                    if (holder.position == 4 && position < 0) {
                        page.setTranslationX(page.getWidth() * -position);
                        indi.setAlpha(1.0f + position);
                        skip.setAlpha(1.0f + position);
                    }
                    // The page's content is shifted by width times position, against the pinned
                    // frame, so the content moves with the swipe while the background stays put.
                    // At position 0.5 on a 400 px page, the content shifts 200 px.
                    holder.icon.setTranslationX(page.getWidth() * position);
                    holder.title.setTranslationX(page.getWidth() * position);
                    holder.subtitle.setTranslationX(page.getWidth() * position);
                    holder.text.setTranslationX(page.getWidth() * position);
                }
            }
        }
    };
    private final BaseFragment host;

    /**
     * The unanimated jump to page 4 followed by an animated move to page 5 shows just one
     * transition, whatever page the user started from.
     */
    @OnClick(R.id.skip)
    void skip() {
        Analytics.logEvent("skipped_welcome_intro", (Bundle) null);
        pager.setCurrentItem(4, false);
        pager.setCurrentItem(5, true);
    }

    @OnClick({R.id.butLogin, R.id.btnResetPwd})
    void onViewClicked(View view) {
        // The values start empty and are replaced only when an EditText returns editable text, so
        // submit and openScreen never receive null.
        String email = "";
        String password = "";
        String passwordConfirm = "";

        if (etEmail.getEditableText() != null) {
            email = etEmail.getEditableText().toString();
        }
        if (etPassword.getEditableText() != null) {
            password = etPassword.getEditableText().toString();
        }
        if (etPasswordConfirm.getEditableText() != null) {
            passwordConfirm = etPasswordConfirm.getEditableText().toString();
        }

        // The login button hands all three values to the host's WelcomeActions.submit. The
        // reset-password id opens screen 140 through the host callback, with the typed e-mail as
        // its only argument.
        switch (view.getId()) {
            case R.id.butLogin:
                ((WelcomeActions) host).submit(email, password, passwordConfirm);
                break;
            case R.id.btnResetPwd:
                Analytics.logEvent("forgot_password", (Bundle) null);
                host.callback.openScreen(140, new String[]{email});
                break;
        }
    }

    /**
     * Always consumes the press. If the form is showing (pager GONE), the pager fades back in and
     * the host is told. On a page before 5 it jumps to the end. Otherwise the host activity
     * finishes.
     */
    public boolean handleBackPress() {
        Log.i("backpress", "pressed");
        if (pager.getVisibility() == View.GONE) {
            fadeInPager();
            host.onLoginFormHidden();
        } else {
            if(pager.getCurrentItem()<5){
                skip();
            }
            else{
                host.getActivity().finish();
            }
        }
        return true;
    }

    /**
     * The pager turns visible as the 300 ms fade-in starts, and lay is hidden only when the fade
     * ends, so the form stays visible beneath the fading pager.
     */
    public void fadeInPager() {
        Animation anim = new AlphaAnimation(0.0f, 1.0f);
        anim.setDuration(300);
        //set animation listener

        AnimationSet set = new AnimationSet(true);
        set.addAnimation(anim);
        set.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                pager.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                lay.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        pager.startAnimation(set);
    }

    public void showPager() {
        pager.setVisibility(View.VISIBLE);
        lay.setVisibility(View.GONE);
    }

    /**
     * The form mode is set before the 300 ms fade-out begins, so the form is already right when
     * lay appears. Only the btnRegisterViewOnly id picks register mode; any other view picks
     * login. The pager goes GONE and onLoginFormShown is called only once the fade ends.
     */
    public void switchMode(View v) {
        if (v.getId() == R.id.btnRegisterViewOnly) {
            showRegisterForm();
        } else {
            showLoginForm();
        }
        // fade out
        Animation anim = new AlphaAnimation(1.0f, 0.0f);
        anim.setDuration(300);
        //set animation listener
        AnimationSet set = new AnimationSet(true);
        set.addAnimation(anim);
        set.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                lay.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                pager.setVisibility(View.GONE);
                host.onLoginFormShown();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        pager.startAnimation(set);
    }

    /**
     * Login mode is read purely from the confirmation container being GONE. The two show*Form
     * methods keep that state in step with the button text.
     */
    public boolean isLoginMode() {
        return confirmPassContainer.getVisibility() == View.GONE;
    }

    public void showEmailError(String msg) {
        etEmail.setError(msg);
        etEmail.requestFocus();
    }

    public void showPasswordError(String msg) {
        etPassword.setError(msg);
        etPassword.requestFocus();
    }

    public static LoginHolder create(BaseFragment host, View view) {
        return new LoginHolder(host, view);
    }

    /**
     * Injection must happen first because every later step uses the bound views. The saved e-mail
     * defaults to empty and is copied into DataScope as well as into the field.
     */
    protected LoginHolder(BaseFragment host, View view) {
        this.host = host;
        ButterKnife.inject(this, view);

        String lastEmail = PreferenceManager.getDefaultSharedPreferences(host.getActivity()).getString("userEmail", "");
        DataScope.userEmail = lastEmail;
        etEmail.setText(lastEmail);

        setupEditorActions();
        pager.setAdapter(new WelcomePagerAdapter(host));
        pager.setPageTransformer(true, pageTransformer);
        indi.setViewPager(pager);
        pager.addOnPageChangeListener(pageChangeListener);
        // When the host asks to skip the intro, the pager opens on page 5 and is blocked, so
        // swipes back into the intro are ignored.
        if (((WelcomeActions) host).shouldSkipIntro()) {
            pager.setCurrentItem(5, false);
            pager.setBlockedOn(5);
        }

        // A navigation bar is assumed unless the device reports back, home and permanent menu keys
        // all together; only in that case is the bottom padding zero.
        boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
        boolean hasHomeKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_HOME);
        boolean hasPermanentMenu = ViewConfiguration.get(host.getActivity()).hasPermanentMenuKey();
        boolean hasNavigationBar = !(hasBackKey && hasHomeKey && hasPermanentMenu);
        int navBarHeight = hasNavigationBar ? host.getNavigationBarHeight() : 0;

        // The root's padding is cleared, and the bar heights are added on top of each layer's
        // existing padding, so each layer sits between the status bar and the navigation bar.
        view.setPadding(0, 0, 0, 0);

        lay.setPadding(lay.getPaddingLeft(), lay.getPaddingTop() + host.getStatusBarHeight(), lay.getPaddingRight(), lay.getPaddingBottom() + navBarHeight);
        lay2.setPadding(lay2.getPaddingLeft(), lay2.getPaddingTop() + host.getStatusBarHeight(), lay2.getPaddingRight(), lay2.getPaddingBottom() + navBarHeight);
        showPager();
    }

    void setupEditorActions() {
        // Done on the last visible field submits as the login button would: the confirmation field
        // in register mode, the password field in login mode. Any other action from the password
        // field in register mode moves focus to the confirmation field. Every remaining case
        // returns false, leaving it to default handling.
        TextView.OnEditorActionListener actionListener = new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_DONE && (
                        (v.getId() == etPasswordConfirm.getId() && confirmPassContainer.getVisibility() == View.VISIBLE) ||
                                (v.getId() == etPassword.getId() && confirmPassContainer.getVisibility() == View.GONE)
                        )) {
                    onViewClicked(butLogin);
                    handled = true;
                } else if (v.getId() == etPassword.getId() && confirmPassContainer.getVisibility() == View.VISIBLE) {
                    etPasswordConfirm.requestFocus();
                    handled = true;
                }
                return handled;
            }
        };
        etPasswordConfirm.setOnEditorActionListener(actionListener);
        etPassword.setOnEditorActionListener(actionListener);
    }

    public void showRegisterForm() {
        // The host is notified here only when the pager is already GONE, that is, when the mode
        // changes while the form is showing.
        if (pager.getVisibility() == View.GONE) {
            host.onLoginFormShown();
        }
        butLogin.setText(R.string.title_register);
        confirmPassContainer.setVisibility(View.VISIBLE);
        btnResetPwdContainer.setVisibility(View.GONE);
    }

    public void showLoginForm() {
        if (pager.getVisibility() == View.GONE) {
            host.onLoginFormShown();
        }
        butLogin.setText(R.string.title_login);
        confirmPassContainer.setVisibility(View.GONE);
        btnResetPwdContainer.setVisibility(View.VISIBLE);
    }

    /**
     * The overlay fades in from alpha 0. hideProgress fades it out over the animator's default
     * duration and sets it GONE 1000 ms later.
     */
    public void showProgress() {
        progress.setVisibility(View.VISIBLE);
        ObjectAnimator anim = ObjectAnimator.ofFloat(progress, "alpha", 0f, 1f);
        anim.start();
    }

    public void hideProgress() {
        ObjectAnimator anim = ObjectAnimator.ofFloat(progress, "alpha", 1f, 0f);
        anim.start();
        progress.postDelayed(new Runnable() {
            @Override
            public void run() {
                progress.setVisibility(View.GONE);
            }
        }, 1000);
    }
}
