/*
 * Collects personal sign-up data (first and last name, gender, birth date, country) and offers an
 * optional Google Fit import. Widget events go to the Moxy presenter through its setters, and the
 * presenter answers through the SignPersonalView callbacks to fill fields, show errors, toggle
 * progress or move on. The binding exists only between onCreateView and onDestroyView, so every
 * callback reaches views through binding?. and does nothing once the view is gone. Listeners and
 * adapters are registered in bind and released in unbind, which must run before the binding is
 * cleared.
 */
package com.syraren.healbegobe.ui.enter.fragments

import android.graphics.Rect
import android.os.Bundle
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.Toast
import androidx.core.view.updateLayoutParams
import com.syraren.googlefit.GoogleFit
import com.syraren.googlefit.util.GooglePlayServicesUtils
import com.syraren.healbegobe.R
import com.syraren.healbegobe.databinding.FragmentSignPersonalBinding
import com.syraren.healbegobe.main.util.CountryTool
import com.syraren.healbegobe.presentation.presenters.SignPersonalPresenter
import com.syraren.healbegobe.presentation.viewmodel.Gender
import com.syraren.healbegobe.presentation.views.SignPersonalView
import com.syraren.healbegobe.ui.common.MapAdapter
import com.syraren.healbegobe.ui.common.MapAdapterItem
import com.syraren.healbegobe.ui.common.MapFilterByType
import com.syraren.healbegobe.ui.common.MapSortingType
import com.syraren.healbegobe.ui.common.TextWatcherHelper
import com.syraren.healbegobe.ui.common.base.BaseMvpFragment
import com.syraren.healbegobe.ui.common.components.BlockScreen
import com.syraren.healbegobe.ui.common.formatter.getBirthDate
import com.syraren.healbegobe.ui.common.gone
import com.syraren.healbegobe.ui.common.hide
import com.syraren.healbegobe.ui.common.showBirthDatePicker
import com.syraren.healbegobe.ui.common.tools.KeyboardHelper
import com.syraren.healbegobe.ui.common.tools.setError
import com.syraren.healbegobe.ui.common.tools.WindowInsetsHelper
import com.syraren.healbegobe.ui.common.transition.FadeAnimator
import com.syraren.healbegobe.ui.enter.EnterActivity
import com.syraren.healbesdk.business_api.converters.DateConverter
import com.syraren.healbesdk.business_api.tools.ValidatorTool
import com.syraren.healbesdk.business_api.user.data.YMD
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import moxy.presenter.InjectPresenter
import org.koin.android.ext.android.inject
import timber.log.Timber

class SignPersonalFragment : BaseMvpFragment(), SignPersonalView {
    @InjectPresenter
    internal lateinit var presenter: SignPersonalPresenter

    /**
     * Injected lazily through Koin, so it is resolved on first use in
     * onCheckGoogleFitDataAlreadyReceived.
     */
    private val googlePlayServicesUtils: GooglePlayServicesUtils by inject()

    /**
     * Set in onCreateView and nulled in onDestroyView so the fragment does not keep the destroyed
     * view hierarchy.
     */
    private var binding: FragmentSignPersonalBinding? = null

    /**
     * Kept so that a clicked dropdown position can be mapped back to its key, and a Gender back to
     * its label.
     */
    private var countryAdapter: MapAdapter<String, String>? = null
    private var sexAdapter: MapAdapter<Gender, String>? = null

    /**
     * The watcher instances are stored because removeTextChangedListener needs the same object
     * that was added.
     */
    private var firstNameOnTextChangedListener: TextWatcher? = null
    private var secondNameOnTextChangedListener: TextWatcher? = null

    private var blockScreen: BlockScreen? = null

    /**
     * The Google Fit button is passed true for gone when data was already imported or Google Play
     * is not installed.
     */
    override fun onCheckGoogleFitDataAlreadyReceived(alreadyReceived: Boolean) {
        val noGooglePlay = !googlePlayServicesUtils.hasGooglePlayInstalled()
        binding?.googleFitBtn.gone(alreadyReceived || noGooglePlay)
    }

    override fun showNameError(isError: Boolean) {
        binding?.firstNameLayout.setError(isError, R.string.wrong_symbols)
    }

    override fun showSNameError(isError: Boolean) {
        binding?.secondNameLayout.setError(isError, R.string.wrong_symbols)
    }

    override fun showNameEmptyError(isError: Boolean) {
        binding?.firstNameLayout.setError(isError, R.string.name_is_empty)
    }

    override fun showSNameEmptyError(isError: Boolean) {

        binding?.secondNameLayout.setError(isError, R.string.last_name_is_empty)
    }

    /**
     * This overload shows a toast, while the Boolean overload below sets or clears the inline
     * error on the birth date field.
     */
    override fun showBirthDateError() {
        context?.let {
            Toast.makeText(it, R.string.invalid_age, Toast.LENGTH_LONG).show()
        }
    }

    override fun showBirthDateError(isError: Boolean) {
        binding?.birthDateTil.setError(isError, R.string.invalid_age)
    }

    /**
     * Opens the date picker at the stored birth date, or at YMD.fromAge(36) if that date fails
     * validation.
     */
    private fun showPicker() {
        var date = presenter.getBirthDate()
        if (!ValidatorTool.isValidBirthDate(date)) {
            date = YMD.fromAge(36)
        }

        // parentFragmentManager throws when the fragment is not attached, hence the isAdded check.
        if (isAdded) parentFragmentManager.showBirthDatePicker(
            date,
            "sign_personal_fragment_date_picker",
            {
                // The picked date updates both the field text and the presenter, keeping the two
                // in step.
                val dateOfBirth = DateConverter.dateToYMD(it)
                setDateOfBirth(dateOfBirth)
                presenter.setBirthDate(dateOfBirth)
            }
        ) {
            // Dismissing the picker re-enables the field that the click handler disabled.
            binding?.birthDate?.isEnabled = true
        }
    }

    override fun blockScreen(block: Boolean) {
        if (block) blockScreen?.block() else blockScreen?.unblock()
    }

    override fun onGooglePlayServicesNotAvailableError() {
        context?.let {
            Toast.makeText(it, R.string.google_services_not_installed, Toast.LENGTH_LONG).show()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without a binding there are no views to set up.
        val b = binding ?: return

        bind(b)
        val ctx = b.root.context
        // Each gender label takes its key from its index in R.array.genders through
        // Gender.fromIndex, so the array order must match the Gender indices.
        val adapter =
            MapAdapter.createAdapter(
                ctx,
                ctx.resources.getStringArray(R.array.genders).mapIndexed { index, s ->
                    MapAdapterItem(Gender.fromIndex(index), s)
                },
                MapSortingType.SORTED_KEYS
            )
        b.sex.setAdapter(adapter)
        sexAdapter = adapter

        // Countries are keyed by code with the display name as value; the adapter sorts by name
        // and filters on both key and value.
        val countryAdapter = MapAdapter.createAdapter(
            ctx,
            CountryTool.getCountriesMap().map {
                MapAdapterItem(it.key, it.value)
            },
            MapSortingType.SORTED_VALUES,
            filterBy = MapFilterByType.BOTH
        )

        b.country.setAdapter(countryAdapter)
        this.countryAdapter = countryAdapter

        // The layout margins are read once, before any insets are applied, so each inset callback
        // adds insets to the original margin instead of piling them up.
        val headerMargin = (b.header.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0
        val buttonMargin = (b.logoutButton.layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin ?: 0
        WindowInsetsHelper.attach(
            b.root,
            { insets, keyboard ->
                // Add system insets on top of the margins from the layout
                binding?.let {
                    it.header.updateLayoutParams<ViewGroup.MarginLayoutParams> {
                        topMargin = insets.top + headerMargin
                    }
                    it.logoutButton.updateLayoutParams<ViewGroup.MarginLayoutParams> {
                        // While the keyboard is open the bottom system inset is dropped, leaving
                        // only the layout margin.
                        bottomMargin = (if (keyboard) 0 else insets.bottom) + buttonMargin
                    }
                }
            },
            { b.scrollView.requestLayout() },
            listOf(b.firstNameLayout, b.secondNameLayout),
            b.scrollView
        )

        blockScreen = BlockScreen(ctx)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        val binding = FragmentSignPersonalBinding.inflate(inflater, container, false)
            .also { this.binding = it }
        return binding.root
    }

    private fun bind(binding: FragmentSignPersonalBinding) {
        with(binding) {
            // Logout is sent to the activity's back-press dispatcher rather than handled here.
            logoutButton.setOnClickListener {
                activity?.onBackPressedDispatcher?.onBackPressed()
            }

            button.setOnClickListener {
                presenter.storeData()
            }

            googleButton.setOnClickListener { onGoogleFitButtonClick() }

            firstNameOnTextChangedListener = TextWatcherHelper.onTextChanged {
                presenter.setFirstName(it)
            }.also {
                firstName.addTextChangedListener(it)
            }

            secondNameOnTextChangedListener = TextWatcherHelper.onTextChanged {
                presenter.setSecondName(it)
            }.also {
                secondName.addTextChangedListener(it)
            }
            // IME "next" on the last name hides the keyboard and moves focus to the header;
            // returning true consumes the action, while any other action falls through.
            secondName.setOnEditorActionListener { view, actionId, _ ->
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    KeyboardHelper.hideKeyboard(view)
                    header.requestFocus()
                    true
                } else {
                    false
                }
            }
            // Scrolling is posted so that it runs after layout; the rect covers the whole
            // last-name layout in its own coordinates, and false asks for an animated scroll.
            secondName.setOnFocusChangeListener { _, hasFocus ->
                if (hasFocus) {
                    scrollView.post {
                        val rect = Rect(
                            0,
                            0,
                            secondNameLayout.width,
                            secondNameLayout.height
                        )
                        scrollView.requestChildRectangleOnScreen(
                            secondNameLayout,
                            rect,
                            false
                        )
                    }
                }
            }

            // The click position is passed to the presenter as the gender index.
            sex.setOnItemClickListener { _, _, position, _ ->
                presenter.setGender(position)
            }

            sex.setOnDismissListener {
                sexTil.clearFocus()
            }

            // countryAdapter is the fragment field, read at click time, so after unbind the click
            // does nothing.
            country.setOnItemClickListener { _, _, position, _ ->
                countryAdapter?.getItem(position)?.key?.let {
                    presenter.setCountry(it)
                }
            }

            country.setOnDismissListener {
                countryTil.clearFocus()
            }

            // The field is disabled while the picker is open so a second tap cannot open another
            // dialog.
            birthDate.setOnClickListener {
                this@SignPersonalFragment.binding?.birthDate?.isEnabled = false
                showPicker()
            }
        }
    }

    /**
     * Undoes bind so that no view keeps references to lambdas that capture the fragment or
     * presenter.
     */
    private fun unbind(binding: FragmentSignPersonalBinding) {
        with(binding) {
            logoutButton.setOnClickListener(null)

            button.setOnClickListener(null)

            googleButton.setOnClickListener(null)

            firstNameOnTextChangedListener?.let {
                firstName.removeTextChangedListener(it)
                firstNameOnTextChangedListener = null
            }
            firstName.setOnEditorActionListener(null)

            secondNameOnTextChangedListener?.let {
                secondName.removeTextChangedListener(it)
                secondNameOnTextChangedListener = null
            }
            secondName.setOnEditorActionListener(null)

            secondName.onFocusChangeListener = null


            sex.setOnItemClickListener(null)
            sex.setOnDismissListener(null)
            sex.setAdapter(null)
            sexAdapter = null

            country.setOnItemClickListener(null)
            country.setOnDismissListener(null)
            country.setAdapter(null)
            countryAdapter = null

            birthDate.setOnClickListener(null)
        }
    }

    /**
     * Cleanup runs while the binding still exists, then the binding and block screen are dropped
     * before super is called.
     */
    override fun onDestroyView() {
        binding?.let {
            unbind(it)
            WindowInsetsHelper.detach(it.root)
        }
        blockScreen = null
        binding = null
        super.onDestroyView()
    }

    /**
     * Starts Google Fit sign-in: subscribing shows progress and blocks the screen, success hands
     * the result to the presenter, and failure restores the UI and logs the error.
     */
    private fun onGoogleFitButtonClick() {
        val activity = activity ?: return
        // A local CompositeDisposable holds the subscription and is cleared from inside both
        // result callbacks.
        val disposable = CompositeDisposable()

        disposable.add(
            GoogleFit.init(activity, getString(R.string.default_web_client_id))
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe {
                    setGoogleFitProgress(true)
                    blockScreen(true)
                }
                .subscribe(
                    {
                        presenter.onGoogleFitResult(it)
                        disposable.clear()
                    },
                    {
                        setGoogleFitProgress(false)
                        blockScreen(false)
                        Timber.e(it)
                        disposable.clear()
                    }
                )
        )
    }

    /**
     * Gender.toIndex picks the adapter item; setText with false sets the label without triggering
     * dropdown filtering.
     */
    fun setGender(gender: Gender) {
        binding?.run {
            val mappedResult = sexAdapter?.getItem(gender.toIndex())?.value
            sex.setText(mappedResult, false)
        }
    }

    override fun setCountry(code: String) {
        binding?.run {
            // An unknown country code leaves the field empty.
            val mappedResult = CountryTool.getCountriesMap().getOrDefault(code, "")
            country.setText(mappedResult, false)
        }
    }

    /**
     * An invalid date sets null text, clearing the field; a valid one is converted to a time and
     * formatted for display.
     */
    fun setDateOfBirth(date: YMD) {
        binding?.run {
            val result =
                if (!ValidatorTool.isValidBirthDate(date)) {
                    null
                } else {
                    getBirthDate(birthDate.context, DateConverter.ymdToTime(date).time, 1)
                }
            birthDate.setText(result)
        }
    }

    /**
     * The names are set while the text watchers are attached, so the same values are sent back to
     * the presenter through setFirstName and setSecondName.
     */
    override fun setInfo(info: SignPersonalPresenter.Personal) {
        binding?.run {
            firstName.setText(info.firstName)
            secondName.setText(info.secondName)
            setGender(info.gender)
            setDateOfBirth(info.dateOfBirth)
            setCountry(info.country)
        }
    }

    override fun setNextEnabled(enabled: Boolean) {
        binding?.button?.isEnabled = enabled
    }

    override fun onErrorOccurred() {
        context?.let {
            Toast.makeText(it, R.string.an_error_occurred, Toast.LENGTH_LONG).show()
        }
    }

    override fun onNetworkErrorOccurred() {
        context?.let {
            Toast.makeText(it, R.string.google_fit_auth_error, Toast.LENGTH_LONG).show()
        }
    }

    /**
     * This does nothing when the host activity is not an EnterActivity.
     */
    override fun goForward() {
        (activity as? EnterActivity)?.onContinueButtonPressed()
    }

    /**
     * While a request runs, the next button is disabled and hidden and the progress indicator is
     * shown in its place.
     */
    override fun setProgressState(inProgress: Boolean) {
        binding?.run {
            button.isEnabled = !inProgress
            progress.gone(!inProgress)
            button.hide(inProgress)
        }
    }

    override fun setGoogleFitProgress(inProgress: Boolean) {
        binding?.run {
            googleFitProgress.gone(!inProgress)
            googleButton.isEnabled = !inProgress
        }
    }

    override fun collapseGoogleFitView() {
        binding?.run {
            // Collapses and hides the Google Fit block with an animation of length 300.
            FadeAnimator.of(googleFitBtn).collapseAndHide(300)
        }
    }

    public companion object
}
