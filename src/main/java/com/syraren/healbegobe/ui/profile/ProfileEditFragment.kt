/*
 * Drives a profile edit form: each user edit goes to ProfileEditPresenter, and the presenter's
 * callbacks (user data, validation errors, warnings, weight) are drawn back into the views.
 * onCreateView inflates the binding. onViewCreated sets up keyboard actions, window insets and the
 * dropdown adapters, then calls bind to attach listeners. updateData first detaches the listeners
 * with unbind, then writes the user's values into the views, then calls bind again, so that
 * filling the form from code is not echoed back to the presenter as user input. onDestroyView
 * detaches everything and nulls the binding, so every callback reads the binding through a null
 * check.
 */
package com.syraren.healbegobe.ui.profile

import android.content.Context
import android.os.Bundle
import android.text.InputType
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.Fragment

import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.syraren.healbegobe.R
import com.syraren.healbegobe.databinding.FragmentEditProfileBinding
import com.syraren.healbegobe.main.util.CountryTool
import com.syraren.healbegobe.main.util.error.Error
import com.syraren.healbegobe.presentation.presenters.ProfileEditPresenter
import com.syraren.healbegobe.presentation.viewmodel.Gender
import com.syraren.healbegobe.presentation.views.ProfileEditView
import com.syraren.healbegobe.ui.common.formatter.formatBirthDate
import com.syraren.healbegobe.ui.common.formatter.formatLengthToEditText
import com.syraren.healbegobe.ui.common.formatter.getComfortableSleepDuration
import com.syraren.healbegobe.ui.common.formatter.heightBoundsError
import com.syraren.healbegobe.ui.common.formatter.isSingleUnits
import com.syraren.healbegobe.ui.common.formatter.stepLenBoundsError
import com.syraren.healbegobe.ui.common.formatter.weightString
import com.syraren.healbegobe.ui.common.resourcehelper.unitsShortEditing
import com.syraren.healbegobe.ui.common.resourcehelper.unitsShortSmallEditing
import com.syraren.healbegobe.ui.common.showBirthDatePicker
import com.syraren.healbegobe.ui.common.MapAdapter
import com.syraren.healbegobe.ui.common.MapAdapterItem
import com.syraren.healbegobe.ui.common.MapFilterByType
import com.syraren.healbegobe.ui.common.MapSortingType
import com.syraren.healbegobe.ui.common.TextWatcherHelper
import com.syraren.healbegobe.ui.common.setPaddings
import com.syraren.healbegobe.ui.common.base.BaseMvpFragment
import com.syraren.healbegobe.ui.common.formatter.VolumeFormatter
import com.syraren.healbegobe.ui.common.tools.DurationTool
import com.syraren.healbegobe.ui.common.tools.setError
import com.syraren.healbegobe.ui.common.tools.WindowInsetsHelper
import com.syraren.healbegobe.ui.graph.weight.WeightEditModule
import com.syraren.healbesdk.business_api.converters.DateConverter
import com.syraren.healbesdk.business_api.tools.ValidatorTool
import com.syraren.healbesdk.business_api.user.data.FtInPair
import com.syraren.healbesdk.business_api.user.data.SyrarenUser
import com.syraren.healbesdk.business_api.user.data.HeightUnits
import com.syraren.healbesdk.business_api.user.data.VolumeUnits
import com.syraren.healbesdk.business_api.user.data.WeightUnits
import com.syraren.healbesdk.business_api.user.data.YMD

import kotlin.math.abs

import moxy.presenter.InjectPresenter

class ProfileEditFragment : BaseMvpFragment(), ProfileEditView {
    /**
     * Set by ProfileEditFragment$$PresentersBinder, which creates a new ProfileEditPresenter and
     * assigns it here.
     */
    @InjectPresenter
    internal lateinit var presenter: ProfileEditPresenter
    /**
     * Non-null only between onCreateView and onDestroyView; callbacks that arrive outside that
     * window do nothing.
     */
    private var binding: FragmentEditProfileBinding? = null
    /**
     * These three watchers are kept in fields so unbind can remove the exact instance that bind
     * added. bind creates a watcher only when its field is null, so rebinding after
     * unbind(binding, false) reuses the same objects.
     */
    private var onNameTextChanged: TextWatcher? = null
    private var onLastNameTextChanged: TextWatcher? = null
    private var onCityTextChanged: TextWatcher? = null
    /**
     * Written from isSingleUnits of the height units in initMetricDependantViews.
     */
    private var isMetricsSystem: Boolean = false
    /**
     * Set by updateData and passed to the birth date picker as its starting date.
     */
    private var ymd: YMD? = null
    /**
     * Lives from onActivityCreated to onDestroy, so it survives view recreation, unlike the
     * adapters below.
     */
    private var weightEditModule: WeightEditModule? = null
    /**
     * The four adapters are created in onViewCreated and released in onDestroyView. The item-click
     * handlers in bind turn a clicked position into a key through them.
     */
    private var sexAdapter: MapAdapter<Gender, String>? = null
    private var glassVolumeAdapter: MapAdapter<Int, String>? = null
    private var sleepDurationAdapter: MapAdapter<Int, String>? = null
    private var countryAdapter: MapAdapter<String, String>? = null

    companion object {
        fun instance(): Fragment = ProfileEditFragment()
    }

    /**
     * Inflated with attachToParent false; the returned root is the fragment's view, and the
     * binding is kept for later access.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentEditProfileBinding.inflate(inflater, container, false)
        return binding?.root
    }

    /**
     * When the action is Done, focus is cleared. It returns false so the event is not consumed and
     * the editor's default handling still runs.
     */
    private fun onEditorAction(view: TextView, imeOptions: Int, keyEvent: KeyEvent?): Boolean {
        if (imeOptions == EditorInfo.IME_ACTION_DONE) view.clearFocus()
        return false
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding?.let { binding ->
            val context = binding.root.context
            bind(binding)
            // The first part of each two-part input gets Next so the keyboard moves on to the
            // second part. The second part's action is switched between Done and Previous in bind.
            binding.heightLayout.firstDoubleEditText.imeOptions = EditorInfo.IME_ACTION_NEXT
            binding.stepLayout.firstDoubleEditText.imeOptions = EditorInfo.IME_ACTION_NEXT
            // Done clears focus on these fields. The first part of each two-part input is left out
            // because it uses Next.
            listOf(
                binding.etName, binding.etLastName, binding.heightLayout.singleEditText,
                binding.heightLayout.secondDoubleEditText, binding.stepLayout.singleEditText, binding.stepLayout.secondDoubleEditText,
                binding.etCity
            ).forEach {
                it.setOnEditorActionListener { textView, i, keyEvent -> onEditorAction(textView, i, keyEvent) }
            }
            // The original bottom margin is read once, so the insets callback adds the inset to
            // this baseline instead of adding to a margin it already changed.
            val bottomMargin = (binding.cityTil.layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin ?: 0
            // The first callback pads the app bar by the top inset and sets the city field's
            // bottom margin to the baseline plus the bottom inset, or just the baseline when
            // isStable is true. For example, with a baseline of 16 and a bottom inset of 300, the
            // margin is 316 when not stable and 16 when stable. The second callback clears the
            // focused child.
            WindowInsetsHelper.attach(binding.root,
                { endInsets, isStable ->
                    this.binding?.let { binding ->
                        binding.appBarLayout.setPaddings(top = endInsets.top)
                        (binding.cityTil.layoutParams as ViewGroup.MarginLayoutParams).apply {
                            // `apply` changes the params object, and the next step assigns it back
                            // so the layout picks up the change.
                            this.bottomMargin = (if (isStable) 0 else endInsets.bottom) + bottomMargin
                        }.let {
                            binding.cityTil.layoutParams = it
                        }
                    }
                },
                {
                    this.binding?.root?.focusedChild?.clearFocus()
                },
                listOf(
                    binding.nameTil, binding.lastNameTil, binding.cityTil,
                    binding.heightLayout, binding.stepLayout
                ), binding.scrollView)

            // The key of each gender is Gender.fromIndex of the item's position in the string
            // array. updateData looks the label up by Gender.toIndex as a position, so the array
            // order and the Gender index mapping must agree.
            val sexList = context.resources.getStringArray(R.array.genders).mapIndexed { index, s -> MapAdapterItem(Gender.fromIndex(index), s) }
            sexAdapter = MapAdapter.createAdapter(context, sexList, MapSortingType.SORTED_KEYS).also { binding.sex.setAdapter(it) }
            // Created empty. updateData fills it through initGlassVolumeAdapter the first time it
            // finds it empty.
            glassVolumeAdapter = MapAdapter.createAdapter<Int, String>(context, sorting = MapSortingType.SORTED_KEYS).also { binding.glassVolume.setAdapter(it) }
            // Each key comes from DurationTool.sleepDurationKeys. updateData uses an index into
            // that same list as the adapter position.
            val durationMap = DurationTool.sleepDurationKeys.map { MapAdapterItem(it, DurationTool.stringValue(context, it)) }
            sleepDurationAdapter = MapAdapter.createAdapter(context, durationMap, MapSortingType.SORTED_KEYS).also {
                binding.sleepDuration.setAdapter(it)
            }
            // Countries are keyed by code and sorted by display name.
            countryAdapter = MapAdapter
                .createAdapter(context, CountryTool.getCountriesMap().map { MapAdapterItem(it.key, it.value) }, MapSortingType.SORTED_VALUES, MapFilterByType.BOTH)
                .also { binding.country.setAdapter(it) }
        }

    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Uses childFragmentManager, which is available once the fragment is attached.
        weightEditModule = WeightEditModule.create(childFragmentManager)
    }

    override fun onDestroyView() {
        // unbind with release also removes the editor-action listeners and drops the cached
        // watchers. Then the adapters are detached from their views before their fields are
        // cleared.
        binding?.let { binding ->
            unbind(binding, true)
            binding.sex.setAdapter(null)
            sexAdapter = null
            binding.glassVolume.setAdapter(null)
            glassVolumeAdapter = null
            binding.sleepDuration.setAdapter(null)
            sleepDurationAdapter = null
            binding.country.setAdapter(null)
            countryAdapter = null
            binding.birthDate.setOnClickListener(null)
            // Insets are detached while the root view is still reachable, before the binding is
            // set to null.
            WindowInsetsHelper.detach(binding.root)
        }
        binding = null
        super.onDestroyView()
    }

    private fun bind(binding: FragmentEditProfileBinding) {
        // Elvis operator: a watcher is created and stored only when the field is empty, and the
        // field, not the new value, is what gets added.
        onNameTextChanged ?: TextWatcherHelper.onTextChanged { presenter.setName(it) }.also {
            onNameTextChanged = it
        }
        binding.etName.addTextChangedListener(onNameTextChanged)
        onLastNameTextChanged ?: TextWatcherHelper.onTextChanged { presenter.setLastName(it) }.also {
            onLastNameTextChanged = it
        }
        binding.etLastName.addTextChangedListener(onLastNameTextChanged)
        // The height and step watchers are created again on every bind because unbind clears all
        // of these layouts' listeners at once.
        binding.heightLayout.addSingleTextChangedListener(
            TextWatcherHelper.onTextChanged {
                presenter.setHeight(it)
            }
        )
        binding.stepLayout.addSingleTextChangedListener(
            TextWatcherHelper.onTextChanged {
                presenter.setStepLength(it)
            }
        )
        // For two-part input, both texts are read on each change, and presenter.setHeight returns
        // whether the pair is valid. The second field's action becomes Done when valid and
        // Previous when not. restartInput runs only when the action changed and the field has
        // focus, so an open keyboard shows the new action key.
        binding.heightLayout.addDoubleTextChangeListener(
            TextWatcherHelper.onTextChanged {
                val firstText = binding.heightLayout.firstDoubleText?.toString().orEmpty()
                val secondText = binding.heightLayout.secondDoubleText?.toString().orEmpty()
                val valid = presenter.setHeight(firstText, secondText)
                binding.heightLayout.secondDoubleEditText.apply {
                    val imeOptions = if (valid) EditorInfo.IME_ACTION_DONE else EditorInfo.IME_ACTION_PREVIOUS
                    if (imeOptions != this.imeOptions) {
                        this.imeOptions = imeOptions
                        if (isFocused) {
                            (this@ProfileEditFragment.context?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)?.restartInput(this)
                        }
                    }
                }
            }
        )
        // Same flow as the height pair, using presenter.setStepLength.
        binding.stepLayout.addDoubleTextChangeListener(
            TextWatcherHelper.onTextChanged {
                val firstText = binding.stepLayout.firstDoubleText?.toString().orEmpty()
                val secondText = binding.stepLayout.secondDoubleText?.toString().orEmpty()
                val valid = presenter.setStepLength(firstText, secondText)
                binding.stepLayout.secondDoubleEditText.apply {
                    val imeOptions = if (valid) EditorInfo.IME_ACTION_DONE else EditorInfo.IME_ACTION_PREVIOUS
                    if (imeOptions != this.imeOptions) {
                        this.imeOptions = imeOptions
                        if (isFocused) {
                            (this@ProfileEditFragment.context?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)?.restartInput(this)
                        }
                    }
                }
            }
        )
        onCityTextChanged ?: TextWatcherHelper.onTextChanged { presenter.setCity(it) }.also {
            onCityTextChanged = it
        }
        binding.etCity.addTextChangedListener(onCityTextChanged)
        // A sex choice is followed by primaryStatMightBeChanged. A picked birth date triggers the
        // same call.
        binding.sex.setOnItemClickListener { _, _, position, _ ->
            sexAdapter?.getItem(position)?.key?.let {
                presenter.setSex(it)
                presenter.primaryStatMightBeChanged()
            }
        }
        // Clears focus from the field's layout when the dropdown closes.
        binding.sex.setOnDismissListener {
            binding.sexTil.clearFocus()
        }
        // Focus is cleared only when a country key was found for the clicked position.
        binding.country.setOnItemClickListener { _, _, position, _ ->
            countryAdapter?.getItem(position)?.key?.let {
                presenter.setCountry(it)
                binding.countryTil.clearFocus()
            }
        }
        binding.glassVolume.setOnItemClickListener { adapterView, view, position, l ->
            glassVolumeAdapter?.getItem(position)?.key?.let {
                presenter.setGlassVolume(it)
            }
        }
        binding.glassVolume.setOnDismissListener {
            binding.glassVolumeTil.clearFocus()
        }
        binding.sleepDuration.setOnItemClickListener { _, _, position, _ ->
            sleepDurationAdapter?.getItem(position)?.key?.let {
                presenter.setSleepDuration(it)
            }
            // The dropdown's selected row is kept on the chosen item, matching what updateData
            // sets.
            binding.sleepDuration.setListSelection(position)
        }
        binding.sleepDuration.setOnDismissListener {
            binding.sleepDurationTil.clearFocus()
        }
        binding.addWeightButt.setOnClickListener {
            weightEditModule?.addWeight(it.context)
        }
        binding.saveButton.setOnClickListener {
            presenter.save()
        }
        // The view is disabled so a second picker cannot open while one is showing. The dismiss
        // callback in onBirthDayClick enables it again.
        binding.birthDate.setOnClickListener { view ->
            view.isEnabled = false
            onBirthDayClick()
        }
        binding.toolbar.setNavigationOnClickListener {
            close()
        }
    }

    private fun onBirthDayClick() {
        // parentFragmentManager throws when the fragment is not attached, so the picker is skipped
        // in that case.
        if (!isAdded) return
        // The first callback receives the chosen date, converts it to YMD, shows it and passes it
        // to the presenter. The second callback runs when the picker is dismissed and only enables
        // the view again.
        parentFragmentManager.showBirthDatePicker(ymd, "profile_edit_fragment_date_picker",
            { date ->
                val ymd = DateConverter.dateToYMD(date)
                binding?.setDateOfBirth(ymd)
                presenter.setBirthDate(ymd)
                presenter.primaryStatMightBeChanged()
            },
            {
                binding?.birthDate?.isEnabled = true
            }
        )
    }

    /**
     * updateData calls this with andRelease false, so the cached watchers survive and bind re-adds
     * them. onDestroyView passes true, which also drops the watchers and the editor-action
     * listeners.
     */
    private fun unbind(binding: FragmentEditProfileBinding, andRelease: Boolean) {
        onNameTextChanged?.let {
            binding.etName.removeTextChangedListener(it)
            if (andRelease) this.onNameTextChanged = null
        }
        onLastNameTextChanged?.let {
            binding.etLastName.removeTextChangedListener(it)
            if (andRelease) this.onLastNameTextChanged = null
        }
        // Removes every watcher on these layouts, both the single ones and the two-part ones that
        // bind added.
        binding.heightLayout.clearTextChangedListeners()
        binding.stepLayout.clearTextChangedListeners()
        onCityTextChanged?.let {
            binding.etCity.removeTextChangedListener(it)
            if (andRelease) this.onCityTextChanged = null
        }
        binding.sex.onItemClickListener = null
        binding.sex.setOnDismissListener(null)
        binding.country.onItemClickListener = null
        binding.glassVolume.onItemClickListener = null
        binding.glassVolume.setOnDismissListener(null)
        binding.sleepDuration.onItemClickListener = null
        binding.sleepDuration.setOnDismissListener(null)
        binding.addWeightButt.setOnClickListener(null)
        binding.saveButton.setOnClickListener(null)
        binding.birthDate.setOnClickListener(null)
        binding.toolbar.setNavigationOnClickListener(null)

        // Editor-action listeners are set only once, in onViewCreated, so they stay through
        // updateData and are removed only on release.
        if (andRelease) {
            binding.etName.setOnEditorActionListener(null)
            binding.heightLayout.singleEditText.setOnEditorActionListener(null)
            binding.heightLayout.secondDoubleEditText.setOnEditorActionListener(null)
            binding.stepLayout.singleEditText.setOnEditorActionListener(null)
            binding.stepLayout.secondDoubleEditText.setOnEditorActionListener(null)
            binding.etCity.setOnEditorActionListener(null)
            binding.etLastName.setOnEditorActionListener(null)
        }
    }

    /**
     * Finishes the whole hosting activity, not just this fragment.
     */
    override fun close() {
        activity?.finish()
    }

    /**
     * Reads height and step length in the user's height units, using the first value class of
     * those units. isSingleUnits decides between one field and two. A Float value fills the single
     * field, and an FtInPair fills both parts. If the values match neither case, the texts are
     * left as they were. Height is formatted with bounds 50 and 230, and step length with 30 and
     * 90.
     */
    private fun initMetricDependantViews(user: SyrarenUser) {
        val heightUnits = user.userSettings.unitSettings.heightUnits
        val heightClazz = heightUnits.valueClass.first()
        val height = user.bodyMeasurements.getHeight(heightUnits, heightClazz)
        val stepLen = user.bodyMeasurements.getStepLength(heightUnits, heightClazz)
        val inputIsSingle = isSingleUnits(heightUnits).also {
            isMetricsSystem = it
        }
        binding?.let { binding ->
            binding.heightLayout.isSingle = inputIsSingle
            binding.stepLayout.isSingle = inputIsSingle
            if (inputIsSingle && height is Float && stepLen is Float) {
                binding.heightLayout.singleText = formatLengthToEditText(height, heightUnits, 50f, 230f)
                binding.stepLayout.singleText = formatLengthToEditText(stepLen, heightUnits, 30f, 90f)
            } else if (height is FtInPair && stepLen is FtInPair) {
                with(formatLengthToEditText(height, heightUnits, 50f, 230f)) {
                    binding.heightLayout.firstDoubleText = first
                    binding.heightLayout.secondDoubleText = second
                }
                with(formatLengthToEditText(stepLen, heightUnits, 30f, 90f)) {
                    binding.stepLayout.firstDoubleText = first
                    binding.stepLayout.secondDoubleText = second
                }
            }
        }
    }

    /**
     * Both single and two-part unit labels are set, so each mode has labels whichever one the
     * layout shows. Without an activity or a binding, nothing changes.
     */
    private fun updateInputsUnits(user: SyrarenUser) {
        val heightUnits = user.userSettings.unitSettings.heightUnits
        activity?.let { activity ->
            binding?.let { binding ->
                with(binding) {
                    heightLayout.setSingleUnits(unitsShortEditing(activity, heightUnits))
                    heightLayout.setDoubleUnits(unitsShortEditing(activity, heightUnits), unitsShortSmallEditing(activity, heightUnits))
                    stepLayout.setSingleUnits(unitsShortEditing(activity, heightUnits))
                    stepLayout.setDoubleUnits(unitsShortEditing(activity, heightUnits), unitsShortSmallEditing(activity, heightUnits))
                }
            }
        }
    }

    /**
     * When the date is null or fails ValidatorTool.isValidBirthDate, the field is set to null
     * text, which empties it.
     */
    private fun FragmentEditProfileBinding.setDateOfBirth(ymd: YMD?) {
        birthDate.setText(if (ymd != null && ValidatorTool.isValidBirthDate(ymd)) {
            DateConverter.ymdToTime(ymd).run {
                formatBirthDate(root.context, this)
            }
        } else null)
    }

    /**
     * Code 1 means empty, 2 means wrong symbols, and 0 clears the error text while leaving errors
     * enabled. Any other code is ignored.
     */
    override fun showNameError(i: Int) {
        binding?.let { binding ->
            when (i) {
                1 -> {
                    binding.nameTil.setError(true, R.string.name_is_empty)
                }
                2 -> {
                    binding.nameTil.setError(true, R.string.wrong_symbols)
                }
                0 -> {
                    binding.nameTil.run {
                        error = null
                        isErrorEnabled = true
                    }
                }
            }
        }
    }

    override fun showLastNameError(i: Int) {
        binding?.let { binding ->
            when (i) {
                1 -> {
                    binding.lastNameTil.setError(true, R.string.last_name_is_empty)
                }
                2 -> {
                    binding.lastNameTil.setError(true, R.string.wrong_symbols)
                }
                0 -> {
                    binding.lastNameTil.run {
                        error = null
                        isErrorEnabled = true
                    }
                }
            }
        }
    }

    /**
     * The message comes from heightBoundsError for the units, and isMetrics is passed as the first
     * argument of showError.
     */
    override fun showHeightRangeError(minMax: Pair<Int, Int>, units: HeightUnits, isMetrics: Boolean) {
        binding?.heightLayout?.apply {
            showError(isMetrics, heightBoundsError(context, units))
        }
    }

    override fun showStepRangeError(minMax: Pair<Int, Int>, units: HeightUnits, isMetrics: Boolean) {
        binding?.stepLayout?.apply {
            showError(isMetrics, stepLenBoundsError(context, units))
        }
    }

    /**
     * OK only closes the dialog and keeps the edits. Cancel asks the presenter to roll back gender
     * and birth date.
     */
    override fun showWristbandResetWarning() {
        activity?.let {
            MaterialAlertDialogBuilder(it)
                .setTitle(R.string.warning)
                .setMessage(R.string.wristband_will_be_reset_error)
                .setPositiveButton(R.string.ok, null)
                .setNegativeButton(R.string.cancel) { _, _ ->
                    presenter.rollbackGenderAndBirthDate()
                }
                .create()
                .show()
        }
    }

    /**
     * When show is false, the helper text is set to null, which removes the warning.
     */
    override fun showGenderWristbandWillBeResetMessage(show: Boolean) {
        binding?.let {
            it.sexTil.helperText = it.getWristbandWillBeResetErrorText(show)
            it.sexTil.isErrorEnabled = true
        }
    }

    override fun showBirthDateWristbandWillBeResetMessage(show: Boolean) {
        binding?.let {
            it.birthDateTil.helperText = it.getWristbandWillBeResetErrorText(show)
            it.birthDateTil.isErrorEnabled = true
        }
    }

    private fun FragmentEditProfileBinding.getWristbandWillBeResetErrorText(show: Boolean): String? {
        return if (show) root.context.getString(R.string.wristband_will_be_reset_error) else null
    }

    /**
     * Replaces the adapter's items with glassVolumes for the unit. Each item is labelled by
     * formatGlassVolume with the last flag false, while updateData shows the current value with
     * that flag true.
     */
    private fun initGlassVolumeAdapter(binding: FragmentEditProfileBinding, adapter: MapAdapter<Int, String>, volumeUnit: VolumeUnits) {
        val data = VolumeFormatter.glassVolumes(volumeUnit)
                .map { volume -> MapAdapterItem(volume, VolumeFormatter.formatGlassVolume(binding.root.context, volume, volumeUnit, false)) }
        adapter.replaceData(data)
    }

    /**
     * Listeners are detached first so that the setText calls below do not reach the presenter as
     * edits. bind at the end attaches them again.
     */
    override fun updateData(user: SyrarenUser) {
        binding?.let { binding ->
            unbind(binding, false)
            // Passing false as the second setText argument stops AutoCompleteTextView from
            // filtering and opening its dropdown.
            binding.sex.setText(sexAdapter?.getItem(Gender.fromSyrarenUser(user.sex).toIndex())?.value, false)
            // Choose the duration nearest by its difference to user getting used to sleep duration
            val availableSleepDurations = DurationTool.sleepDurationKeys
            val comfortableSleepDuration = getComfortableSleepDuration(user)
            // The fold keeps the index with the smallest absolute difference, and only a strictly
            // smaller difference replaces it, so ties go to the earlier key. For example, with
            // keys 360, 420 and 480 and a comfortable value of 450, the differences are 90, 30 and
            // 30, and the result is index 1.
            val nearestDurationIndex = availableSleepDurations.withIndex().fold(0 to Int.MAX_VALUE) { (nearestIndex, diffAcc), (index, sleepDur) ->
                abs(comfortableSleepDuration - sleepDur).let { currentDiff ->
                    if (currentDiff < diffAcc) index to currentDiff else (nearestIndex to diffAcc)
                }
            }.first
            binding.sleepDuration.setListSelection(nearestDurationIndex)
            binding.sleepDuration.setText(sleepDurationAdapter?.getItem(nearestDurationIndex)?.value, false)
            // A missing ISO code or one not in the countries map gives an empty text.
            binding.country.setText(user.address.countryISOCode?.let { CountryTool.getCountriesMap().getOrDefault(it, "") }.orEmpty(), false)
            glassVolumeAdapter?.let { adapter ->
                val volumeUnits = user.userSettings.unitSettings.volumeUnits
                // The adapter is filled only while it is empty.
                if (adapter.isEmpty) {
                    initGlassVolumeAdapter(binding, adapter, volumeUnits)
                }
                binding.glassVolume.setText(
                    VolumeFormatter.formatGlassVolume(
                        binding.root.context,
                        user.userPreferences.hydrationPreferences.getWaterDrunkAtOnce(volumeUnits),
                        volumeUnits,
                        true),
                    false)
            }
            // initMetricDependantViews fills the inputs and chooses single or two-part mode.
            // updateInputsUnits then labels them. Both read the same height units.
            initMetricDependantViews(user)
            updateInputsUnits(user)
            binding.etName.setText(user.userName.firstName)
            binding.etLastName.setText(user.userName.lastName)
            binding.birthDate.setText(DateConverter.ymdToTime(user.birthDate).run {
                formatBirthDate(binding.root.context, this)
            })
            binding.etCity.setText(user.address.city)
            // Kept for the next birth date picker.
            ymd = user.birthDate
            // In single-unit mode, the decimal flag is ORed into the existing input type of both
            // single fields, keeping their other flags.
            if (isSingleUnits(user.userSettings.unitSettings.heightUnits)) {
                binding.stepLayout.singleEditText.apply {
                    inputType = inputType or InputType.TYPE_NUMBER_FLAG_DECIMAL
                }
                binding.heightLayout.singleEditText.apply {
                    inputType = inputType or InputType.TYPE_NUMBER_FLAG_DECIMAL
                }
            }
            bind(binding)
        }
    }

    /**
     * The empty-value message is shown through the layout's showError, with the flag passed first.
     */
    override fun showHeightEmptyError(isHeight: Boolean) {
        binding?.heightLayout?.showError(isHeight, R.string.height_empty_error)
    }

    override fun showStepLenEmptyError(isHeight: Boolean) {
        binding?.stepLayout?.showError(isHeight, R.string.step_len_empty_error)
    }

    override fun showFieldsIncorrectError() {
        context?.let {
            Toast.makeText(it, R.string.please_check_fields_is_correct, Toast.LENGTH_LONG).show()
        }
    }

    /**
     * Destroyed here rather than in onDestroyView, matching its creation in onActivityCreated.
     */
    override fun onDestroy() {
        weightEditModule?.onDestroy()
        weightEditModule = null
        super.onDestroy()
    }

    override fun updateWeight(weight: Double, weightUnits: WeightUnits) {
        binding?.let {
            // The presenter is updated before the label, and only while a view exists.
            presenter.setWeight(weight, weightUnits)
            it.weightText.apply {
                text = weightString(context, weight, weightUnits)
            }
        }
    }

    /**
     * Shows the first message Error.getErrorMessage returns, or a generic message when that list
     * is empty.
     */
    override fun showErrorToast(throwable: Throwable) {
        context?.let { ctx ->
            (Error.getErrorMessage(ctx, throwable).firstOrNull()
                ?: ctx.getString(R.string.an_error_occurred))
                .let {
                    Toast.makeText(ctx, it, Toast.LENGTH_LONG).show()
                }
        }
    }
}
