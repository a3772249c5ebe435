/*
 * Settings screen that passes user input to SettingsPresenter and shows the state the presenter
 * sends back through the SettingsView callbacks. onCreateView inflates the binding. onViewCreated
 * wires the listeners, fills the version texts and builds the unit drop-down adapters.
 * onDestroyView undoes all of this and nulls the binding, so every later callback that goes
 * through binding?.let does nothing. The do-not-disturb time pickers exist only after the
 * presenter has called setNotificationTime, which rebuilds them each time with the current period.
 */
package com.syraren.healbegobe.ui.settings

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.core.content.ContextCompat
import com.google.android.material.timepicker.MaterialTimePicker
import com.google.android.material.timepicker.TimeFormat
import com.syraren.googlefit.GoogleFit
import com.syraren.googlefit.util.GooglePlayServicesUtils
import com.syraren.healbegobe.BuildConfig
import com.syraren.healbegobe.R
import com.syraren.healbegobe.databinding.FragmentSettingsBinding
import com.syraren.healbegobe.main.util.Device
import com.syraren.healbegobe.main.util.IntentUtils
import com.syraren.healbegobe.presentation.presenters.SettingsPresenter
import com.syraren.healbegobe.presentation.views.SettingsView
import com.syraren.healbegobe.ui.common.MapAdapter
import com.syraren.healbegobe.ui.common.MapAdapterItem
import com.syraren.healbegobe.ui.common.base.BaseMvpFragment
import com.syraren.healbegobe.ui.common.components.BlockScreen
import com.syraren.healbegobe.ui.common.formatter.formatTime
import com.syraren.healbegobe.ui.common.formatter.is24HourFormat
import com.syraren.healbegobe.ui.common.gone
import com.syraren.healbegobe.ui.common.resourcehelper.toUnitsLong
import com.syraren.healbegobe.ui.common.setPaddings
import com.syraren.healbegobe.ui.common.show
import com.syraren.healbegobe.ui.common.tools.WindowInsetsHelper
import com.syraren.healbegobe.ui.common.tools.string
import com.syraren.healbegobe.ui.common.transition.FadeAnimator
import com.syraren.healbesdk.business_api.tasks.entity.ServiceInfo
import com.syraren.healbesdk.business_api.user.data.DistanceUnits
import com.syraren.healbesdk.business_api.user.data.HeightUnits
import com.syraren.healbesdk.business_api.user.data.VolumeUnits
import com.syraren.healbesdk.business_api.user.data.WeightUnits
import com.syraren.healbesdk.utils.dateutil.getDate
import com.syraren.healbesdk.utils.dateutil.plus
import com.syraren.healbesdk.utils.dateutil.todayStartMidnight
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import moxy.presenter.InjectPresenter
import org.koin.android.ext.android.get
import timber.log.Timber

class SettingsFragment : BaseMvpFragment(), SettingsView {

    companion object

    /**
     * Resolved through Koin on first access, which is the Play-services check in bind.
     */
    private val googlePlayServicesUtils by lazy { get<GooglePlayServicesUtils>() }

    /**
     * Assigned by SettingsFragment$$PresentersBinder before use; every click listener below
     * reaches the presenter through this field.
     */
    @InjectPresenter
    internal lateinit var mPresenter: SettingsPresenter
    /**
     * Non-null only between onCreateView and onDestroyView; callbacks that can arrive outside that
     * window read it through a null check.
     */
    private var binding: FragmentSettingsBinding? = null

    /**
     * Stays null until initDialogs runs from setNotificationTime; until then, clicks on the start
     * and end rows do nothing.
     */
    private var startTimeDialog: MaterialTimePicker? = null
    private var endTimeDialog: MaterialTimePicker? = null
    /**
     * Resolved in bind and used as icon tints in reportBugClick and rateTheAppClick; it is 0
     * before bind runs.
     */
    private var activeColor = 0
    private var passiveColor = 0
    private var mBlockScreen: BlockScreen? = null
    /**
     * Mirrors whether the period settings panel is expanded, so a click on notificationPeriod can
     * toggle it.
     */
    private var notificationPeriodSetupShowing: Boolean = false
    /**
     * Holds the Google Fit init subscription; onDestroyView clears it so a late result never
     * reaches a destroyed view, and the container stays reusable for the next view.
     */
    private val subscription: CompositeDisposable = CompositeDisposable()

    /**
     * Each adapter pairs an enum key with its long label, so a clicked list position can be mapped
     * back to the enum value.
     */
    private var weightUnitsAdapter: MapAdapter<WeightUnits, String>? = null
    private var heightUnitsAdapter: MapAdapter<HeightUnits, String>? = null
    private var distanceUnitsAdapter: MapAdapter<DistanceUnits, String>? = null
    private var volumeUnitsAdapter: MapAdapter<VolumeUnits, String>? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentSettingsBinding.inflate(inflater, container, false)
        // The non-null assertion holds because the field was assigned on the previous line.
        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding?.let { binding ->
            bind(binding)

            binding.versionText.text = view.context.string(
                R.string.version,
                Device.getVersionName(view.context),
                Device.getVersionCode(view.context)
            )
            binding.sdkVersionText.text =
                view.context.string(R.string.sdk_version, Device.syrarenSdkVersionName)

            // The item listeners set in bind read the adapters only at click time, so building the
            // adapters after bind is enough.
            initMenus(binding)

            // The callback reads this.binding instead of the captured one, so insets delivered
            // after onDestroyView do nothing; the top inset becomes padding on the app bar.
            WindowInsetsHelper.attach(binding.root, applyInsets = { insets, _ ->
                this.binding?.let {
                    it.appBarLayout.setPaddings(top = insets.top)
                }
            })
        }
        // Recreated per view and nulled in onDestroyView, so blockScreen calls outside the view's
        // lifetime have no effect.
        mBlockScreen = BlockScreen(view.context)
    }

    private fun bind(binding: FragmentSettingsBinding) {
        activeColor = ContextCompat.getColor(binding.root.context, R.color.main_purple)
        passiveColor = ContextCompat.getColor(binding.root.context, R.color.light_black_07)

        // These listeners are click listeners, not checked-change listeners, so setting isChecked
        // from presenter callbacks does not send the value back to the presenter.
        binding.fastSyncSwitch.setOnClickListener {
            mPresenter.setFastSync(binding.fastSyncSwitch.isChecked)
        }
        binding.notificationsSwitch.setOnClickListener {
            mPresenter.enableNotifications(binding.notificationsSwitch.isChecked)
        }
        binding.notificationPeriod.setOnClickListener {
            showNotificationsPeriodSetup(!notificationPeriodSetupShowing)
        }

        // The row is disabled before the picker is shown so a second tap cannot show it twice; the
        // dismiss listener from initDialogs enables it again. The isAdded check keeps
        // childFragmentManager from being used while the fragment is detached.
        binding.startLayout.setOnClickListener { view ->
            startTimeDialog?.let {
                if (isAdded) {
                    view.isEnabled = false
                    it.show(childFragmentManager, "do_not_disturb_period_beginning_time_picker")
                }
            }
        }
        binding.endLayout.setOnClickListener { view ->
            endTimeDialog?.let {
                if (isAdded) {
                    view.isEnabled = false
                    it.show(childFragmentManager, "do_not_disturb_period_end_time_picker")
                }
            }
        }
        binding.buttonRateApp.setOnClickListener {
            mPresenter.rateTheApp()
        }
        binding.buttonReport.setOnClickListener {
            mPresenter.reportBug()
        }

        binding.imageReport.setOnClickListener { reportBugClick() }
        binding.imageRateApp.setOnClickListener { rateTheAppClick() }
        binding.googleFitButton.setOnClickListener {
            mPresenter.enableGoogleFitIntegration()
        }
        binding.syncProfileDataSwitch.setOnClickListener {
            mPresenter.setWeightSyncChange(binding.syncProfileDataSwitch.isChecked)
        }
        binding.exportSensorsDataSwitch.setOnClickListener {
            mPresenter.setExportDataChange(binding.exportSensorsDataSwitch.isChecked)
        }

        // getItem(position) returns the MapAdapterItem; its key is the enum passed to the
        // presenter, and a missing adapter or item sends nothing.
        binding.weightUnits.setOnItemClickListener { _, _, position, _ ->
            weightUnitsAdapter?.getItem(position)?.key?.let(mPresenter::setWeightUnits)
        }
        // Clears focus from the matching Til view once the drop-down closes.
        binding.weightUnits.setOnDismissListener {
            binding.weightUnitsTil.clearFocus()
        }

        binding.heightUnits.setOnItemClickListener { _, _, position, _ ->
            heightUnitsAdapter?.getItem(position)?.key?.let(mPresenter::setHeightUnits)
        }
        binding.heightUnits.setOnDismissListener {
            binding.heightUnitsTil.clearFocus()
        }

        binding.distanceUnits.setOnItemClickListener { _, _, position, _ ->
            distanceUnitsAdapter?.getItem(position)?.key?.let(mPresenter::setDistanceUnits)
        }
        binding.distanceUnits.setOnDismissListener {
            binding.distanceUnitsTil.clearFocus()
        }

        binding.volumeUnits.setOnItemClickListener { _, _, position, _ ->
            volumeUnitsAdapter?.getItem(position)?.key?.let(mPresenter::setVolumeUnits)
        }
        binding.volumeUnits.setOnDismissListener {
            binding.volumeUnitsTil.clearFocus()
        }

        // Google Fit settings are hidden when Play services are missing or when the lowercased
        // build type contains the given substring; the rate-the-app block is hidden only when Play
        // services are missing.
        val hasGooglePlay = googlePlayServicesUtils.hasGooglePlayInstalled()
        if (!hasGooglePlay || BuildConfig.BUILD_TYPE.lowercase().contains("xiaomi")) {
            binding.dividerGoogleFitIntegration.gone()
            binding.googleFitHeaderText.gone()
            binding.googleFitSettingsLayout.gone()
        }
        if (!hasGooglePlay) {
            binding.dividerRateApp.gone()
            binding.doYouLikeApp.gone()
            binding.buttonsRate.gone()
            binding.rateButtonLayout.gone()
        }
    }

    /**
     * Weight, height and volume list every enum value, while distance offers only KM and MI;
     * labels come from toUnitsLong for the current context.
     */
    private fun initMenus(binding: FragmentSettingsBinding) {
        val context = binding.root.context
        weightUnitsAdapter = MapAdapter.createAdapter(
            context,
            WeightUnits.values().map { MapAdapterItem(it, it.toUnitsLong(context)) }
        ).apply {
            binding.weightUnits.setAdapter(this)
        }
        heightUnitsAdapter = MapAdapter.createAdapter(
            context,
            HeightUnits.values().map { MapAdapterItem(it, it.toUnitsLong(context)) }
        ).apply {
            binding.heightUnits.setAdapter(this)
        }
        distanceUnitsAdapter = MapAdapter.createAdapter(
            context,
            listOf(DistanceUnits.KM, DistanceUnits.MI)
                .map { MapAdapterItem(it, it.toUnitsLong(context)) }
        ).apply {
            binding.distanceUnits.setAdapter(this)
        }
        volumeUnitsAdapter = MapAdapter.createAdapter(
            context,
            VolumeUnits.values().map { MapAdapterItem(it, it.toUnitsLong(context)) }
        ).apply {
            binding.volumeUnits.setAdapter(this)
        }
    }

    /**
     * The subscription is cleared first so no Google Fit result lands mid-teardown; then the
     * adapters and listeners are detached while the binding still exists, and only then is it
     * nulled.
     */
    override fun onDestroyView() {
        subscription.clear()
        binding?.let { binding ->
            deinitMenus(binding)
            unbind(binding)
            WindowInsetsHelper.detach(binding.root)
        }
        binding = null
        mBlockScreen = null
        // Dropping the pickers releases their lambdas, which capture the fragment and its
        // presenter.
        deinitDialogs()
        super.onDestroyView()
    }

    private fun deinitMenus(binding: FragmentSettingsBinding) {
        binding.weightUnits.setAdapter(null)
        weightUnitsAdapter = null

        binding.heightUnits.setAdapter(null)
        heightUnitsAdapter = null

        binding.distanceUnits.setAdapter(null)
        distanceUnitsAdapter = null

        binding.volumeUnits.setAdapter(null)
        volumeUnitsAdapter = null
    }

    private fun unbind(binding: FragmentSettingsBinding) {
        binding.fastSyncSwitch.setOnClickListener(null)
        binding.notificationsSwitch.setOnClickListener(null)
        binding.syncProfileDataSwitch.setOnClickListener(null)
        binding.exportSensorsDataSwitch.setOnClickListener(null)

        binding.notificationPeriod.setOnClickListener(null)
        binding.startLayout.setOnClickListener(null)
        binding.endLayout.setOnClickListener(null)

        binding.buttonRateApp.setOnClickListener(null)
        binding.buttonReport.setOnClickListener(null)

        binding.googleFitButton.setOnClickListener(null)

        binding.weightUnits.onItemClickListener = null
        binding.weightUnits.setOnDismissListener(null)

        binding.heightUnits.onItemClickListener = null
        binding.heightUnits.setOnDismissListener(null)

        binding.distanceUnits.onItemClickListener = null
        binding.distanceUnits.setOnDismissListener(null)

        binding.volumeUnits.onItemClickListener = null
        binding.volumeUnits.setOnDismissListener(null)

        binding.imageReport.setOnClickListener(null)
        binding.imageRateApp.setOnClickListener(null)

        binding.toolbar.setNavigationOnClickListener(null)
    }

    private fun deinitDialogs() {
        startTimeDialog = null
        endTimeDialog = null
    }

    /**
     * Tints the report icon as active. If either action button is already showing, the report
     * button fades in over 300 ms and the rate button fades out and is set gone. Otherwise the
     * report button is expanded from its hidden state.
     */
    private fun reportBugClick() {
        binding?.let { binding ->
            binding.imageReport.setColorFilter(activeColor)
            binding.imageRateApp.setColorFilter(passiveColor)

            if (binding.buttonReport.visibility == View.VISIBLE || binding.buttonRateApp.visibility == View.VISIBLE) {
                binding.buttonReport.show()
                binding.buttonReport.alpha = 0f
                binding.buttonReport.animate().setDuration(300).alpha(1f).start()
                binding.buttonRateApp.alpha = 1f
                binding.buttonRateApp.animate().setDuration(300).alpha(0f).start()
                binding.buttonRateApp.gone()
            } else {
                FadeAnimator.of(binding.buttonReport).expand(300)
            }
        }
    }

    /**
     * Mirror of reportBugClick for the rate button, using a 150 ms crossfade when either button is
     * already visible.
     */
    private fun rateTheAppClick() {
        binding?.let { binding ->
            binding.imageReport.setColorFilter(passiveColor)
            binding.imageRateApp.setColorFilter(activeColor)

            if (binding.buttonReport.visibility == View.VISIBLE || binding.buttonRateApp.visibility == View.VISIBLE) {
                binding.buttonRateApp.show()
                binding.buttonRateApp.alpha = 0f
                binding.buttonRateApp.animate().setDuration(150).alpha(1f).start()
                binding.buttonReport.alpha = 1f
                binding.buttonReport.animate().setDuration(150).alpha(0f).start()
                binding.buttonReport.gone()
            } else {
                FadeAnimator.of(binding.buttonRateApp).expand(300)
            }
        }
    }

    /* ****************************************** Views ****************************************** */

    override fun setNotificationTime(startTime: Int, endTime: Int) {
        // Times are minutes since midnight; each one is multiplied by 60, passed to getDate and
        // added to today's midnight, which gives a date that formatTime renders in the user's
        // format.
        binding?.let { binding ->
            val startDate = todayStartMidnight() + getDate(60L * startTime)
            val endDate = todayStartMidnight() + getDate(60L * endTime)

            val startTimeText = formatTime(binding.periodText.context, startDate)
            val endTimeText = formatTime(binding.periodText.context, endDate)

            binding.periodText.text =
                binding.periodText.context.string(R.string.day_period, startTimeText, endTimeText)

            binding.startText.text = startTimeText
            binding.endText.text = endTimeText

            // The pickers are rebuilt on every call so they open at the latest period sent by the
            // presenter.
            initDialogs(binding, startTime, endTime)
        }
    }

    override fun setWeightUnits(weightUnits: WeightUnits) {
        binding?.let {
            // Passing false as the filter argument sets the label without filtering or popping up
            // the drop-down list.
            it.weightUnits.setText(weightUnits.toUnitsLong(it.root.context), false)
        }
    }

    override fun setHeightUnits(heightUnits: HeightUnits) {
        binding?.let {
            it.heightUnits.setText(heightUnits.toUnitsLong(it.root.context), false)
        }
    }

    override fun setDistanceUnits(distanceUnits: DistanceUnits) {
        binding?.let {
            it.distanceUnits.setText(distanceUnits.toUnitsLong(it.root.context), false)
        }
    }

    override fun setVolumeUnits(volumeUnits: VolumeUnits) {
        binding?.let {
            it.volumeUnits.setText(volumeUnits.toUnitsLong(it.root.context), false)
        }
    }

    override fun setFastSync(checked: Boolean) {
        binding?.let { binding ->
            binding.fastSyncSwitch?.isChecked = checked
        }
    }

    override fun blockScreen(blocked: Boolean) {
        if (blocked) {
            mBlockScreen?.block()
        } else {
            mBlockScreen?.unblock()
        }
    }

    /**
     * Each picker reports its chosen minute value to the presenter. Its dismiss listener enables
     * the row disabled in the click handler again, and it goes through this.binding so a dismiss
     * after onDestroyView does nothing.
     */
    private fun initDialogs(binding: FragmentSettingsBinding, startTime: Int, endTime: Int) {
        val context = binding.root.context

        startTimeDialog = createTimePicker(context, startTime) {
            mPresenter.setNotificationsStartTime(it)
        }.also {
            it.addOnDismissListener {
                this.binding?.startLayout?.isEnabled = true
            }
        }

        endTimeDialog = createTimePicker(context, endTime) {
            mPresenter.setNotificationsEndTime(it)
        }.also {
            it.addOnDismissListener {
                this.binding?.endLayout?.isEnabled = true
            }
        }
    }

    /**
     * Splits minutes into hour and minute, for example 450 gives 7:30. The hour is capped at 23,
     * so 1440 opens at 23:00. On confirm the result is rebuilt as hour*60+minute, so 7:30 returns
     * 450. The clock format follows the system 24-hour setting.
     */
    private fun createTimePicker(context: Context, time: Int, onSuccess: (Int) -> Unit): MaterialTimePicker {
        val timeFormat = if (is24HourFormat(context)) {
            TimeFormat.CLOCK_24H
        } else {
            TimeFormat.CLOCK_12H
        }
        val timePicker = MaterialTimePicker.Builder()
            .setHour((time / 60).coerceAtMost(23))
            .setMinute(time % 60)
            .setTimeFormat(timeFormat)
            .build()

        timePicker.addOnPositiveButtonClickListener {
            onSuccess(timePicker.hour * 60 + timePicker.minute)
        }
        return timePicker
    }

    override fun showUnknownErrorMessage() {
        context?.let {
            Toast.makeText(it, R.string.an_error_occurred, Toast.LENGTH_LONG).show()
        }
    }

    override fun enableNotifications(enabled: Boolean) {
        binding?.let { binding ->
            if (binding.notificationsSwitch.isChecked != enabled) {
                binding.notificationsSwitch.isChecked = enabled
            }

            // Enabling shows the period row. Disabling hides it and also collapses the settings
            // panel, which informs the presenter through showNotificationsPeriodSetup.
            if (enabled && binding.notificationPeriod.visibility != View.VISIBLE) {
                binding.notificationPeriod.show()
            } else if (!enabled && binding.notificationPeriod.visibility == View.VISIBLE) {
                binding.notificationPeriod.gone()
                showNotificationsPeriodSetup(false)
            }
        }
    }

    /**
     * The presenter is told first, then the local flag is updated. The arrow icon turns 180
     * degrees when expanded and back to 0 when collapsed, and the panel's visibility follows
     * shown.
     */
    private fun showNotificationsPeriodSetup(shown: Boolean) {
        binding?.let { binding ->
            mPresenter.notificationIntervalChangingStarted(shown)
            notificationPeriodSetupShowing = shown
            binding.notificationPeriodIcon.animate().setDuration(300).rotation(if (shown) 180f else 0f).start()
            binding.periodSettingsLayout.gone(!shown)
        }
    }

    override fun openPlayStore() {
        context?.let {
            IntentUtils.openInPlayMarket(it)
        }
    }

    override fun reportBug(
        name: String,
        lastName: String,
        email: String,
        serviceInfo: ServiceInfo,
        gobeName: String
    ) {
        context?.let {
            IntentUtils.sendEmail(it, it.getString(R.string.email_feedback), name, lastName, email, serviceInfo, gobeName)
        }
    }

    /**
     * Errors are logged and turned into InitResult.ERROR, so the subscriber always gets exactly
     * one result. It observes on the main thread so the presenter is called on the UI thread, and
     * the subscription is kept in the composite that onDestroyView clears.
     */
    @SuppressLint("RxSubscribeOnError")
    override fun connectGoogleFit(enableBackgroundSync: Boolean) {
        context?.let {
            subscription.add(
                GoogleFit.init(it, getString(R.string.default_web_client_id))
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnError { Timber.e(it) }
                    .onErrorReturnItem(GoogleFit.InitResult.ERROR)
                    .subscribe { result ->
                        mPresenter.onGoogleFitInitResult(result, enableBackgroundSync)
                    }
            )
        }
    }

    /**
     * The progress indicator and the connect button are shown alternately, never together.
     */
    override fun showGoogleFitProgress(progress: Boolean) {
        binding?.let { binding ->
            binding.progress.gone(!progress)
            binding.googleFitButton.gone(progress)
        }
    }

    /**
     * The settings block and the connect button swap visibility. The switches are set directly;
     * their click listeners do not fire on this, so nothing is sent back to the presenter.
     */
    override fun showGoogleFitSettings(shown: Boolean, exportData: Boolean, syncProfile: Boolean) {
        binding?.let { binding ->
            binding.googleFitSettings.gone(!shown)
            binding.googleFitButton.gone(shown)

            binding.syncProfileDataSwitch.isChecked = syncProfile
            binding.exportSensorsDataSwitch.isChecked = exportData
        }
    }

    override fun showGoogleFitAuthException() {
        context?.let {
            Toast.makeText(it, R.string.google_fit_auth_error, Toast.LENGTH_LONG).show()
        }
    }

    override fun onGooglePlayServicesNotAvailableError() {
        context?.let {
            Toast.makeText(it, R.string.google_services_not_installed, Toast.LENGTH_LONG).show()
        }
    }
}
