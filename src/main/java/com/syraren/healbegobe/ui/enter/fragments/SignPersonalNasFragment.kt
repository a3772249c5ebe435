/*
 * Runs a sign-up form for nickname, gender and birth date: each user edit goes to the Moxy
 * presenter, and the presenter's view commands (field values, errors, button state, progress) are
 * applied back to the views. onViewCreated wires listeners through bind, creates the gender
 * adapter and starts keyboard-size tracking. onDestroyView removes those listeners in unbind and
 * drops the adapter. setInfo fills every field and raises initGender so the spinner selection it
 * causes is not reported back as a user choice. The button's bottom margin follows the keyboard
 * height through onKeyboardChanged.
 */
package com.syraren.healbegobe.ui.enter.fragments

import android.os.Bundle
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.AdapterView
import android.widget.Button
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.AppCompatEditText
import androidx.core.content.ContextCompat

import com.google.android.material.textfield.TextInputLayout
import com.syraren.healbegobe.R
import com.syraren.healbegobe.presentation.presenters.SignPersonalNasPresenter
import com.syraren.healbegobe.presentation.viewmodel.Gender
import com.syraren.healbegobe.presentation.views.SignPersonalNasView
import com.syraren.healbegobe.ui.common.ActivityWindowManager
import com.syraren.healbegobe.ui.common.SpinnerMapAdapter
import com.syraren.healbegobe.ui.common.TextWatcherHelper
import com.syraren.healbegobe.ui.common.formatter.getBirthDate
import com.syraren.healbegobe.ui.common.gone
import com.syraren.healbegobe.ui.common.hide
import com.syraren.healbegobe.ui.common.setBottomMargin
import com.syraren.healbegobe.ui.common.base.BaseMvpFragment
import com.syraren.healbegobe.ui.common.tools.KeyboardHelper
import com.syraren.healbegobe.ui.common.tools.setError
import com.syraren.healbegobe.ui.enter.EnterActivity
import com.syraren.healbesdk.business_api.converters.DateConverter
import com.syraren.healbesdk.business_api.tools.ValidatorTool
import com.syraren.healbesdk.business_api.user.data.YMD

import moxy.presenter.InjectPresenter

import thevoid.iam.keyboardsize.KeyboardListener
import thevoid.iam.keyboardsize.KeyboardSize

class SignPersonalNasFragment : BaseMvpFragment(), SignPersonalNasView, KeyboardListener {

    @InjectPresenter
    lateinit var presenter: SignPersonalNasPresenter

    /**
     * Maps each Gender to its title and is null outside the view's lifetime, so setGender and the
     * replaceData call in setInfo do nothing then.
     */
    private var genderAdapter: SpinnerMapAdapter<Gender, String>? = null
    /**
     * Pixel size of keyboard_bottom_margin, read in bind and added to the keyboard and navigation
     * bar heights in onKeyboardChanged.
     */
    private var buttonBottomMargin: Int = 0
    /**
    Храним ссылку на обработчик текстового поля, чтобы можно было его удалить в
    [unbind].
     */
    private var firstNameOnTextChangedListener: TextWatcher? = null
    /**
     * While true, the next onItemSelected only clears it and skips presenter.setGender, so a
     * selection made by setInfo is not stored as a user choice.
     */
    private var initGender: Boolean = false

    private fun bind(view: View) {
        buttonBottomMargin = view.resources.getDimensionPixelSize(R.dimen.keyboard_bottom_margin)
        requireView().findViewById<Button>(R.id.button).setOnClickListener(View.OnClickListener { presenter.storeData() })
        // The same watcher instance is kept so that unbind can remove exactly this one.
        firstNameOnTextChangedListener = TextWatcherHelper.onTextChanged(this::nicknameChanged).also {
            requireView().findViewById<AppCompatEditText>(R.id.nickname).addTextChangedListener(it)
        }
        requireView().findViewById<AppCompatEditText>(R.id.nickname).setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
                // Next hides the keyboard and moves focus to the header, consuming the action; any
                // other action returns false so the default handling runs.
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    KeyboardHelper.hideKeyboard(v)
                    if (requireView().findViewById<TextView>(R.id.header) != null) {
                        requireView().findViewById<TextView>(R.id.header).requestFocus()
                    }
                    return true
                }
                return false
            }
        })

        requireView().findViewById<Spinner>(R.id.gender).setOnItemSelectedListener(object : AdapterView.OnItemSelectedListener {

            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // The first callback after setInfo is swallowed, and later ones pass the spinner
                // position to the presenter as the gender index.
                if (initGender) {
                    initGender = false
                } else {
                    presenter.setGender(position)
                }

            }

            override fun onNothingSelected(parent: AdapterView<*>) {

            }
        })

        requireView().findViewById<TextView>(R.id.date_of_birth).setOnClickListener { showPicker() }
    }

    override fun showNicknameError(error: Boolean) {
        requireView().findViewById<TextInputLayout>(R.id.nickname_layout).setError(error, R.string.wrong_symbols)
    }

    override fun showNicknameEmptyError(error: Boolean) {
        requireView().findViewById<TextInputLayout>(R.id.nickname_layout).setError(error, R.string.name_is_empty)
    }

    override fun showBirthDateError() {
        if (context != null) {
            Toast.makeText(context, R.string.invalid_age, Toast.LENGTH_LONG).show()
        }
    }

    override fun showBirthDateError(error: Boolean) {
        requireView().findViewById<TextInputLayout>(R.id.date_of_birth_layout).setError(error, R.string.invalid_age)
    }

    /**
     * The picker opens on the presenter's date when it is valid, otherwise on the date from
     * YMD.fromAge(36). The chosen date updates the label and is then stored in
     * presenter.birthDate.
     */
    private fun showPicker() {
        val birthDate = presenter.birthDate
        val initialChoice =
                if (ValidatorTool.isValidBirthDate(birthDate))
                    birthDate
                else
                    YMD.fromAge(36)

        DatePickerDialogFragment.getInstance(initialChoice, 100, 18) { choice ->
            setDateOfBirth(choice)
            presenter.birthDate = choice
        }.show(parentFragmentManager, "date_picker")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_sign_personal_nas, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bind(view)
        genderAdapter = SpinnerMapAdapter(view.context)
        requireView().findViewById<Spinner>(R.id.gender).setAdapter(genderAdapter)
        // Registers this fragment as the listener, so keyboard size changes reach
        // onKeyboardChanged.
        KeyboardSize(requireView().findViewById(R.id.nickname), this).onCreate()
        initTint()
    }

    private fun nicknameChanged(text: String) {
        presenter.setNickname(text)
    }

    /**
     * unbind runs before super so the view is still there to clear listeners from.
     */
    override fun onDestroyView() {
        unbind()
        genderAdapter = null
        super.onDestroyView()
    }

    private fun unbind() {
        view?.findViewById<Button>(R.id.button)?.setOnClickListener(null)

        firstNameOnTextChangedListener?.let {
            view?.findViewById<AppCompatEditText>(R.id.nickname)?.removeTextChangedListener(it)
            firstNameOnTextChangedListener = null
        }
        view?.findViewById<AppCompatEditText>(R.id.nickname)?.setOnEditorActionListener(null)
        view?.findViewById<Spinner>(R.id.gender)?.setOnItemSelectedListener(null)
        view?.findViewById<TextView>(R.id.date_of_birth)?.setOnClickListener(null)
    }

    /**
     * Does nothing once detached, because the navigation bar height needs a context.
     */
    override fun onKeyboardChanged(height: Int, width: Int) {
        if (context == null) {
            return
        }
        // For example, a 600 px keyboard, a 24 px margin and a 48 px navigation bar give a 672 px
        // bottom margin.
        view?.findViewById<Button>(R.id.button)?.setBottomMargin(
                height + buttonBottomMargin + ActivityWindowManager.getNavigationBarHeight(requireView().findViewById<Button>(R.id.button).context))
    }

    private fun initTint() {
        ActivityWindowManager.adjustStatusBarByMargins(requireView().findViewById(R.id.header))
        ActivityWindowManager.adjustNavigationBarByMargins(requireView().findViewById(R.id.button))
    }

    /**
     * Selects only an index the adapter holds: with three titles, a gender whose index is 3 is
     * ignored. The false argument turns off the selection animation.
     */
    fun setGender(gender: Gender) {
        genderAdapter?.count?.let { adapterSize ->
            if (adapterSize > gender.toIndex()) {
                requireView().findViewById<Spinner>(R.id.gender).setSelection(gender.toIndex(), false)
            }
        }
    }

    fun setDateOfBirth(dateOfBirth: YMD) {
        // Returns when detached, since formatting and colours need a context.
        val context = context ?: return
        // A valid date is shown formatted in light_black_87. Otherwise the date_of_birth
        // placeholder is shown in light_black_38.
        if (ValidatorTool.isValidBirthDate(dateOfBirth)) {
            requireView().findViewById<TextView>(R.id.date_of_birth).text = getBirthDate(context, DateConverter.ymdToTime(dateOfBirth).time, 1)
            requireView().findViewById<TextView>(R.id.date_of_birth).setTextColor(ContextCompat.getColor(requireContext(), R.color.light_black_87))
        } else {
            requireView().findViewById<TextView>(R.id.date_of_birth).text = getString(R.string.date_of_birth)
            requireView().findViewById<TextView>(R.id.date_of_birth).setTextColor(ContextCompat.getColor(requireContext(), R.color.light_black_38))
        }
    }

    /**
     * Raises initGender before anything else, so the spinner selection made below is treated as
     * programmatic.
     */
    override fun setInfo(info: SignPersonalNasPresenter.Personal) {
        initGender = true
        requireView().findViewById<AppCompatEditText>(R.id.nickname).setText(info.nickname)
        setDateOfBirth(info.dateOfBirth)
        // Gender titles from resources, keyed by the gender at the same index
        view?.findViewById<Spinner>(R.id.gender)?.context?.resources?.getStringArray(R.array.genders)
                ?.mapIndexed { index, title -> Gender.fromIndex(index) to title }
                ?.toMap()
                ?.let { genderAdapter?.replaceData(it) }
        // Selected once the adapter holds the genders, since setGender skips an index it lacks.
        setGender(info.gender)
    }

    override fun setNextEnabled(enabled: Boolean) {
        requireView().findViewById<Button>(R.id.button).isEnabled = enabled
    }

    /**
     * Shown only while a context exists.
     */
    override fun onErrorOccurred() {
        if (context != null) {
            Toast.makeText(context, R.string.an_error_occurred, Toast.LENGTH_LONG).show()
        }
    }

    /**
     * Advances only when the host is EnterActivity; under any other activity this does nothing.
     */
    override fun goForward() {
        (activity as? EnterActivity)?.onContinueButtonPressed()
    }

    /**
     * While in progress the button is disabled and hidden and the progress view is shown; when it
     * ends, these are reversed.
     */
    override fun setProgressState(inProgress: Boolean) {
        requireView().findViewById<Button>(R.id.button).isEnabled = !inProgress
        (requireView().findViewById<View>(R.id.progress)).gone(!inProgress)
        (requireView().findViewById<View>(R.id.button)).hide(inProgress)
    }
}
