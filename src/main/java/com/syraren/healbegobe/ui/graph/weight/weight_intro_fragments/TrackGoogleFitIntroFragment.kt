/*
 * Shows an intro screen where the user either connects Google Fit or skips, and hands every tap
 * and back press to the presenter. The presenter then drives the screen through the view callbacks
 * here: progress states, the skip-saving state, screen blocking, and error toasts or a dialog.
 * Connecting runs GoogleFit.init, observes it on the main thread and reports the result or error
 * back to the presenter. The binding, the BlockScreen and the pending subscription exist only
 * between view creation and onDestroyView, which releases all three.
 */
package com.syraren.healbegobe.ui.graph.weight.weight_intro_fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.syraren.analytics.IAnalyticsService
import com.syraren.analytics.events.AnalyticsScreens
import com.syraren.googlefit.GoogleFit
import com.syraren.healbegobe.R
import com.syraren.healbegobe.databinding.FragmentWeightIntroConnectGfitBinding
import com.syraren.healbegobe.presentation.presenters.base.BasePresenter
import com.syraren.healbegobe.presentation.presenters.weight.TrackGoogleFitPresenter
import com.syraren.healbegobe.presentation.views.weight.TrackGoogleFitView
import com.syraren.healbegobe.ui.common.base.BaseMvpFragment
import com.syraren.healbegobe.ui.common.components.BlockScreen
import com.syraren.healbegobe.ui.common.tools.WindowInsetsHelper
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import kotlin.LazyThreadSafetyMode
import moxy.presenter.InjectPresenter
import org.koin.android.ext.android.inject
import timber.log.Timber
import com.syraren.healbegobe.ui.common.hide

class TrackGoogleFitIntroFragment : BaseMvpFragment(), TrackGoogleFitView {

    @InjectPresenter
    internal lateinit var presenter: TrackGoogleFitPresenter

    private val subscription = CompositeDisposable()
    /**
     * Resolved from Koin on first access, which is onResume.
     */
    private val analytics: IAnalyticsService by inject(mode = LazyThreadSafetyMode.SYNCHRONIZED)

    /**
     * Null outside the view's lifetime, so every use goes through ?. and does nothing before
     * onViewCreated or after onDestroyView.
     */
    private var blockScreen: BlockScreen? = null
    private var binding: FragmentWeightIntroConnectGfitBinding? = null

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so returning to this screen reports it again.
        analytics.setCurrentScreen(className = TrackGoogleFitIntroFragment::class.java.simpleName,
                screens = AnalyticsScreens.TRACK_GOOGLE_FIT_INTRO)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentWeightIntroConnectGfitBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding?.let { b ->
            bind(b)
            // The base margins are captured once, before any insets arrive, so each insets pass
            // adds to the base instead of piling up. For example, a base top margin of 16 and an
            // inset of 24 gives 40 on every pass, not 40 and then 64. A view without
            // MarginLayoutParams counts as 0 here.
            val initTitleTopMargin = (b.title.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0
            val initSkipBtnBottomMargin = (b.skipBtn.layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin ?: 0
            // Shift the title and skip button by the system bar insets on top of their initial margins
            WindowInsetsHelper.attach(b.root, applyInsets = { insets, isIme ->
                binding?.let { b ->
                    (b.title.layoutParams as ViewGroup.MarginLayoutParams).apply {
                        // The lambda reads the binding field again rather than the outer b, so an
                        // insets pass after onDestroyView has cleared it does nothing.
                        topMargin = insets.top + initTitleTopMargin
                    }.let { b.title.layoutParams = it }

                    (b.skipBtn.layoutParams as ViewGroup.MarginLayoutParams).apply {
                        bottomMargin = insets.bottom + initSkipBtnBottomMargin
                    }.let { b.skipBtn.layoutParams = it }
                }
            })
        }

        // Until this runs, blockScreen(true) calls are ignored.
        blockScreen = BlockScreen(view.context)
    }

    private fun bind(binding: FragmentWeightIntroConnectGfitBinding) {
        binding.skipBtn.setOnClickListener {
            presenter.nextStep()
        }
        binding.buttonConfirm.setOnClickListener {
            presenter.connectToGoogleFit()
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Tied to viewLifecycleOwner, so the callback goes away with the view. While it is active,
        // back always goes to presenter.goBack instead of the default back handling.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner,
                object : OnBackPressedCallback(true) {
                    override fun handleOnBackPressed() {
                        presenter.goBack()
                    }
                })
    }

    override fun onDestroyView() {
        // Disposes any running GoogleFit.init so its result cannot reach the presenter after the
        // view is gone. clear() keeps the container usable if the view is created again.
        subscription.clear()
        // Unblocks before dropping the reference, so the screen is not left blocked.
        blockScreen(false)
        blockScreen = null
        binding?.let {
            unbind(it)
            WindowInsetsHelper.detach(it.root)
        }
        binding = null
        super.onDestroyView()
    }

    private fun unbind(binding: FragmentWeightIntroConnectGfitBinding) {
        binding.skipBtn.setOnClickListener(null)
        binding.buttonConfirm.setOnClickListener(null)
    }

    override fun onGoogleFitInitializationError() {
        context?.let {
            Toast.makeText(it, R.string.google_fit_connection_error, Toast.LENGTH_LONG).show()
        }
    }

    override fun onGooglePlayServicesNotAvailableError() {
        context?.let {
            Toast.makeText(it, R.string.google_services_not_installed, Toast.LENGTH_LONG).show()
        }
    }

    override fun onGoogleFitAuthError() {
        // No dialog is shown if the fragment is detached.
        val context = context ?: return
        MaterialAlertDialogBuilder(context)
                .setCancelable(true)
                .setTitle(R.string.check_internet_connection)
                .setMessage(R.string.google_fit_auth_error)
                .setPositiveButton(R.string.retry) { _, _ ->
                    presenter.onGoogleFitInitResult(GoogleFit.InitResult.OK)
                }
                .setNegativeButton(R.string.cancel, null)
                .show()
    }

    override fun showProgress(show: Boolean) {
        binding?.let {
            // The progress indicator and the confirm button get opposite hide flags, so one takes
            // the other's place, and skip cannot be tapped during this.
            it.confirmProgress.hide(!show)
            it.buttonConfirm.hide(show)
            it.skipBtn.isEnabled = !show
        }
    }

    override fun showSkipSaving(show: Boolean) {
        binding?.let {
            // Works like showProgress, but for the skip path: skip swaps with its own progress
            // indicator and confirm is disabled.
            it.skipBtn.hide(show)
            it.skipProgress.hide(!show)
            it.buttonConfirm.isEnabled = !show
        }
    }

    override fun blockScreen(block: Boolean) {
        if (block) {
            blockScreen?.block()
        } else {
            blockScreen?.unblock()
        }
    }

    override fun onConnectToGoogleFit() {
        // Init needs the activity; if the fragment is detached, nothing starts.
        val context = activity ?: return
        // Kept in the subscription so onDestroyView can cancel it. Success and failure both go
        // back to the presenter, and failures are logged first.
        subscription.add(GoogleFit.init(context, getString(R.string.default_web_client_id))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        { presenter.onGoogleFitInitResult(it) },
                        {
                            Timber.e(it)
                            presenter.onGoogleFitInitError()
                        }
                ))
    }

    /**
     * Gives the base fragment the presenter it manages.
     */
    override val presenters: List<BasePresenter<*>> get() = listOf(presenter)
}
