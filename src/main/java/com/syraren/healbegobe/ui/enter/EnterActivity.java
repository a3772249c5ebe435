/*
 * Hosts the sign-in and sign-up flow in one container activity, swapping fragments as
 * EnterPresenter moves it between EnterState values through setState. Public button and navigation
 * methods forward user actions to the presenter. Back presses go to the presenter as well. The
 * flow ends in goStart, goMain or exit, each of which finishes the activity. A "SESSION_EXPIRED"
 * intent extra sends the first START state straight on to login.
 */
package com.syraren.healbegobe.ui.enter;

import android.os.Bundle;

import androidx.activity.OnBackPressedCallback;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.syraren.healbegobe.R;
import com.syraren.healbegobe.presentation.presenters.EnterPresenter;
import com.syraren.healbegobe.presentation.views.EnterView;
import com.syraren.healbegobe.ui.common.dummy.ContainerActivity;
import com.syraren.healbegobe.ui.enter.fragments.RestorePasswordFragment;
import com.syraren.healbegobe.ui.enter.fragments.SignHealthFragment;
import com.syraren.healbegobe.ui.enter.fragments.SignInUpFragment;
import com.syraren.healbegobe.ui.enter.fragments.SignPersonalFragment;
import com.syraren.healbegobe.ui.enter.fragments.SignStartFragment;
import com.syraren.healbegobe.ui.mainscreen.MainActivity;
import com.syraren.healbegobe.ui.quickStart.QuickStartActivity;
import com.syraren.healbegobe.ui.quickStart.QuickStartNavigationScenarios;

import moxy.presenter.InjectPresenter;

import timber.log.Timber;

public class EnterActivity extends ContainerActivity implements EnterView
{
    @InjectPresenter
    EnterPresenter enterPresenter;

    /**
     * Last state passed to setState; null until the first call, so the first call always replaces
     * the fragment.
     */
    EnterState state = null;
    /**
     * Email handed to RestorePasswordFragment when RESTORE_PASSWORD is shown; starts empty.
     */
    String email = "";

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Registered against this activity's lifecycle, so the callback is active only while the
        // activity is at least started.
        getOnBackPressedDispatcher().addCallback(this, getOnBackPressedCallback());
    }

    @Override
    public void setState(EnterState enterState, boolean backTransition)
    {
        Timber.d("set state %s from state %s", enterState, state);

        // Read on every call; the flag stays true until the LOGIN case removes it from the intent.
        boolean isSessionExpired = getIntent().getBooleanExtra("SESSION_EXPIRED", false);

        // A forward move slides the new fragment in from the right and the old one out to the
        // left; a back transition reverses both.
        int in = !backTransition? R.anim.enter_from_right : R.anim.enter_from_left;
        int out = !backTransition? R.anim.exit_to_left : R.anim.exit_to_right;

        // Calling equals on enterState means it must not be null; asking for the state already
        // shown replaces nothing.
        if (!enterState.equals(state))
        {
            switch (enterState)
            {
                case START:
                    // With an expired session the start screen is skipped and the presenter is
                    // asked to go to login instead; START, unlike the other cases, uses no custom
                    // animations.
                    if (isSessionExpired)
                        enterPresenter.goLogin();
                    else
                        getSupportFragmentManager()
                                .beginTransaction()
                                .replace(containerId(), new SignStartFragment())
                                .commit();
                    break;
                case LOGIN:
                    // Removing the extra lets a later START show the start screen;
                    // isSessionExpired was read earlier, so this login fragment still gets true.
                    getIntent().removeExtra("SESSION_EXPIRED");
                    getSupportFragmentManager()
                            .beginTransaction()
                            .setCustomAnimations(in, out)
                            .replace(containerId(), SignInUpFragment.Companion.getInstance(true, isSessionExpired))
                            .commit();
                    break;
                case SIGN_UP:
                    getSupportFragmentManager()
                            .beginTransaction()
                            .setCustomAnimations(in, out)
                            .replace(containerId(), SignInUpFragment.Companion.getInstance(false, false))
                            .commit();
                    break;
                case FILLING_PERSONAL_DATA:
                    getSupportFragmentManager()
                            .beginTransaction()
                            .setCustomAnimations(in, out)
                            .replace(containerId(), new SignPersonalFragment())
                            .commit();
                    break;
                case FILLING_HEALTH_DATA:
                    getSupportFragmentManager()
                            .beginTransaction()
                            .setCustomAnimations(in, out)
                            .replace(containerId(), new SignHealthFragment())
                            .commit();
                    break;
                case RESTORE_PASSWORD:
                    getSupportFragmentManager()
                            .beginTransaction()
                            .setCustomAnimations(in, out)
                            .replace(containerId(), RestorePasswordFragment.newInstance(email))
                            .commit();
                    break;
            }
        }
        // Recorded after the switch, including when the state was unchanged or the START case only
        // redirected.
        state = enterState;
    }

    @Override
    public void goStart()
    {
        QuickStartActivity.Companion.start(this, QuickStartNavigationScenarios.FULL, true);
        // Finishing after the launch takes this activity off the back stack, so back from the next
        // screen does not return to the sign-in flow.
        finish();
    }

    @Override
    public void goMain()
    {
        MainActivity.Companion.start(this);
        finish();
    }

    @Override
    public void alarmLogout()
    {
        new MaterialAlertDialogBuilder(this)
                .setTitle(R.string.sign_out)
                .setMessage(R.string.will_log_out)
                .setPositiveButton(R.string.ok, (di, i) -> enterPresenter.logoutAndBack())
                .setNegativeButton(R.string.cancel, (di, i) -> {})
                .show();
    }

    @Override
    public void exit()
    {
        finish();
    }

    public void onContinueButtonPressed()
    {
        enterPresenter.goForward();
    }

    public void onLoginButtonPressed()
    {
        enterPresenter.goLogin();
    }

    public void onReTypeSign(boolean isLogin)
    {
        enterPresenter.changeSignType(isLogin);
    }

    public void goRestore(String mail)
    {
        // Stored before the presenter is asked, so RESTORE_PASSWORD can pass this address to
        // RestorePasswordFragment when setState is called.
        this.email = mail;
        enterPresenter.goRestore();
    }

    private OnBackPressedCallback getOnBackPressedCallback() {
        // Enabled from the start, so it catches every back press and the activity does not close
        // by default; leaving depends on what the presenter does in goBackward.
        return new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                // Skips the call when the presenter field has not been filled in yet.
                if (enterPresenter != null) {
                    enterPresenter.goBackward();
                }
            }
        };
    }
}
