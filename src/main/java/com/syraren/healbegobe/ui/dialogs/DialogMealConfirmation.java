/*
 * Non-cancellable dialog asking the user to accept or decline a meal, with the answer actions and
 * meal data carried in fragment arguments. newInstance packs two serializable runnables and the
 * event data. onViewCreated binds the views, builds a MealConfirmationPresenter from those
 * arguments and starts an endless spin, and onStart/onStop start and stop that presenter. Either
 * answer goes to the presenter, fades in a full-size backdrop, bounces the content container down,
 * and closes the dialog 3 seconds later. setMealInfo and getContext implement MealConfirmationView
 * for the presenter.
 */
package com.syraren.healbegobe.ui.dialogs;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.DialogFragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.BounceInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.syraren.healbegobe.R;

import unnamed.ConfirmMealRunnable;
import unnamed.DeclineMealRunnable;
import unnamed.MealConfirmationPresenter;
import unnamed.MealConfirmationView;
import unnamed.MealEventData;

public class DialogMealConfirmation extends DialogFragment implements MealConfirmationView, View.OnClickListener {
    private static final String TAG = DialogMealConfirmation.class.getSimpleName();

    @InjectView(R.id.btnAccept) protected ImageButton btnAccept;
    @InjectView(R.id.btnDecline) protected ImageButton btnDecline;
    @InjectView(R.id.tvAutomealQuestion) protected TextView tvAutomealQuestion;
    @InjectView(R.id.tvAutomealTime) protected TextView tvAutomealTime;
    @InjectView(R.id.vAnimation) protected View vAnimation;
    @InjectView(R.id.vBack) protected View vBack;
    @InjectView(R.id.animContainer) protected View animContainer;

    /**
     * Optional callback, run from onDismiss before the framework's own handling.
     */
    private DialogInterface.OnDismissListener dismissListener;
    private MealConfirmationPresenter presenter;
    private ObjectAnimator animRotation;

    public void setDismissListener(DialogInterface.OnDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (dismissListener != null) {
            dismissListener.onDismiss(dialog);
        }
        super.onDismiss(dialog);
    }

    /**
     * Adds the dialog through a plain transaction under TAG rather than show(). A null activity
     * returns null, and nothing is added.
     */
    public DialogMealConfirmation showIn(Activity activity) {
        if (activity == null) return null;

        FragmentTransaction ft = activity.getFragmentManager().beginTransaction();
        ft.add(this, TAG);
        ft.commit();
        return this;
    }

    public static DialogMealConfirmation newInstance(ConfirmMealRunnable confirmRunnable,
                                                     DeclineMealRunnable declineRunnable,
                                                     MealEventData data) {
        DialogMealConfirmation dialog = new DialogMealConfirmation();
        // Sets no title bar and the AppCompat dialog theme. Back or outside taps cannot close the
        // dialog, so closing is left to the answer buttons.
        dialog.setStyle(DialogFragment.STYLE_NO_TITLE, android.support.design.R.style.Theme_AppCompat_Dialog);
        dialog.setCancelable(false);

        Bundle args = new Bundle();
        args.putSerializable("EXTRA_CONFIRM_RUNNABLE", confirmRunnable);
        args.putSerializable("EXTRA_DECLINE_RUNNABLE", declineRunnable);
        args.putSerializable("EXTRA_EVENT_DATA", data);
        dialog.setArguments(args);

        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.popup_meal, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.inject(this, view);

        // Created here from the arguments bundle. onStart, which runs after onViewCreated, relies
        // on it being set.
        this.presenter = new MealConfirmationPresenter(this, getArguments());

        btnAccept.setOnClickListener(this);
        btnDecline.setOnClickListener(this);

        startRotation();
    }

    private void startRotation() {
        // Rotation runs from 360 to 0 degrees: one full backwards turn per 2000 ms at constant
        // speed, repeating until cancelled.
        animRotation = ObjectAnimator.ofFloat(vAnimation, View.ROTATION, 360f, 0f);
        animRotation.setDuration(2000);
        animRotation.setInterpolator(new LinearInterpolator());
        animRotation.setRepeatCount(ObjectAnimator.INFINITE);
        animRotation.start();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The endless spin started in onViewCreated would otherwise outlive the view it turns.
        animRotation.cancel();
    }

    @Override
    public void onClick(View view) {
        // Both answers share the same exit: tell the presenter, play the closing animation, then
        // schedule the dismiss.
        switch (view.getId()) {
            case R.id.btnAccept:
                presenter.confirm();
                animateBackgroundIn();
                scheduleDismiss();
                break;
            case R.id.btnDecline:
                presenter.decline();
                animateBackgroundIn();
                scheduleDismiss();
                break;
        }
    }

    @Override
    public void setMealInfo(String question, String time) {
        tvAutomealTime.setText(time);
        tvAutomealQuestion.setText(question);
    }

    @Override
    public void onStart() {
        super.onStart();
        presenter.start();
    }

    @Override
    public void onStop() {
        super.onStop();
        presenter.stop();
    }

    /**
     * Hands the presenter the host activity, which is null while the fragment is detached.
     */
    @Override
    public Context getContext() {
        return getActivity();
    }

    private void animateBackgroundIn() {
        // vBack is stretched to the dialog's current size before it is shown, so this needs a
        // laid-out view.
        vBack.getLayoutParams().height = getView().getHeight();
        vBack.getLayoutParams().width = getView().getWidth();

        vBack.setVisibility(View.VISIBLE);

        ObjectAnimator alphaOut = ObjectAnimator
                .ofFloat(vBack, "alpha", 1, 0)
                .setDuration(0);
        ObjectAnimator alphaIn = ObjectAnimator
                .ofFloat(vBack, "alpha", 0, 1)
                .setDuration(500);
        alphaIn.setInterpolator(new LinearInterpolator());

        // Offset that moves the container down by half the spare height. For example, a 900 px
        // view with a 300 px container gives (900 - 300) / 2 = 300 px.
        int popUpC = (int) ((getView().getHeight() - animContainer.getHeight()) / 2f);

        ObjectAnimator containerIn = ObjectAnimator
                .ofFloat(animContainer, "translationY", 0, popUpC)
                .setDuration(600);
        containerIn.setInterpolator(new BounceInterpolator());

        alphaIn.start();
        containerIn.start();
    }

    public void scheduleDismiss() {
        try {
            // Posting through vBack runs the dismiss on the main thread. The 3000 ms delay lets the
            // 500 ms fade and 600 ms bounce finish first. The state may have been saved by then,
            // if the user left the app, so the dismiss allows state loss.
            vBack.postDelayed(new Runnable() {
                @Override
                public void run() {
                    DialogMealConfirmation.this.dismissAllowingStateLoss();
                }
            }, 3000);
        } catch (Exception e) {
        }
    }
}
