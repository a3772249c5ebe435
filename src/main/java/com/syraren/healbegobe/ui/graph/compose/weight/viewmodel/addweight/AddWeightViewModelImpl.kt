/*
 * Backs a screen that adds a new weight measurement or edits an existing one. On creation it
 * combines the last stored measurement with the profile weight and picks a starting value, with
 * the edited record's weight taking precedence. It writes that value to the state both as a
 * single-unit string and as a stones/pounds pair, along with a date. Input callbacks only change
 * those state fields. Saving reads them back, validates them for the profile's units, converts
 * them to kilograms, and then adds or replaces a record, refreshes the analytics weight property
 * and requests a weight sync, in that order.
 */
package com.syraren.healbegobe.ui.graph.compose.weight.viewmodel.addweight

import android.content.Context

import com.syraren.analytics.Analytics
import com.syraren.analytics.events.AnalyticsUserProperties
import com.syraren.healbegobe.presentation.viewmodel.graph.Weight
import com.syraren.healbegobe.ui.common.formatter.FloatFormatter
import com.syraren.healbegobe.ui.graph.compose.weight.validation.checkWeight
import com.syraren.healbesdk.business_api.SyrarenSdk
import com.syraren.healbesdk.business_api.user.data.StLbsPair
import com.syraren.healbesdk.business_api.user.data.WeightUnits
import com.syraren.healbesdk.models.healthdata.HDWeight
import com.syraren.healbesdk.models.healthdata.Source
import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.BiFunction

import java.util.Calendar
import java.util.Date

import kotlin.math.roundToInt

import timber.log.Timber
import com.syraren.healbegobe.ui.common.formatter.formatIntToEditText
import com.syraren.healbegobe.ui.common.formatter.getWeightValue
import com.syraren.healbegobe.ui.common.formatter.weightKg
import com.syraren.healbesdk.business_api.tools.convertToWeightUnits
import com.syraren.healbesdk.utils.dateutil.currentDate
import com.syraren.healbesdk.utils.dateutil.getDate
import com.syraren.healbesdk.utils.dateutil.timestamp

class AddWeightViewModelImpl : AddWeightViewModel(AddWeightState()) {

    /**
     * Assigned in userWeight's doOnNext before the mapped value goes downstream, so combineLatest
     * cannot reach updateWeight before it is set.
     */
    private lateinit var units: WeightUnits

    private var weight = 0.0

    /**
     * Read on every initial-weight emission and on every save, so it must be assigned before those
     * run. When it is non-null, its weight and measurement time seed the form and a save replaces
     * it instead of adding a record.
     */
    override var weightToEdit: HDWeight? = null

    init {
        // combineLatest emits again whenever either source emits a distinct value. Each emission
        // rewrites all weight strings and the date in the state, including anything already typed.
        // The subscription lives until destroy.
        onDestroyDispose(
            // Initial weight: the last stored measurement, or the profile weight when there is none
            Flowable.combineLatest(lastWeight(), userWeight(),
                BiFunction { lastWeight: HDWeight, userWeight: Float ->
                    if (lastWeight.isEmpty()) userWeight.toDouble() else lastWeight.weight
                })
                .subscribe({
                    weight = weightToEdit?.weight ?: it
                    updateWeight()
                }, { Timber.e(it) })
        )
    }

    private fun updateWeight() {
        updateState {
            // Both the stones/pounds pair and the unit string are always filled, whatever the
            // user's units, so the form can show either layout.
            val weightST =
                convertToWeightUnits(weight, WeightUnits.ST_LBS, StLbsPair::class.java)
            val stStr = formatIntToEditText(weightST.st)
            val lbsStr = FloatFormatter.formatDoubleToEditText(weightST.lbs)

            // A new entry starts at the current time, while an edit starts at the record's
            // measurement time.
            val calendar = Calendar.getInstance()
            weightToEdit?.let {
                calendar.time = getDate(it.measurementTime)
            }

            val weightStr = getWeightValue(weight, units)
            it.copy(
                weightStr = weightStr.toString(),
                weightStStr = stStr,
                weightLbsStr = lbsStr,
                date = calendar,
                units = units
            )
        }
    }

    private fun userWeight(): Flowable<Float> {
        // The unit side effect comes before distinctUntilChanged. A unit change with the same
        // weight therefore still updates units, but emits nothing and does not refresh the state.
        return SyrarenSdk.get().USER.observeUser()
            .onBackpressureLatest()
            .observeOn(scheduler)
            .doOnNext { units = it.userSettings.unitSettings.weightUnits }
            .map { it.bodyMeasurements.weightKG }
            .distinctUntilChanged()
    }

    private fun lastWeight(): Flowable<HDWeight> {
        // distinctUntilChanged relies on HDWeight equality to drop repeated emissions of the same
        // last record.
        return SyrarenSdk.get().HEALTH_DATA
            .observeLastWeight()
            .onBackpressureLatest()
            .observeOn(scheduler)
            .distinctUntilChanged()
    }

    override fun onSaveWeightClicked(context: Context) {
        // Nothing is saved until the profile has provided the weight units.
        if (!::units.isInitialized) return
        // The unit decides which state fields are read. ST_LBS uses the stones and pounds strings;
        // every other unit uses weightStr.
        if (units == WeightUnits.ST_LBS) saveStLbs(context) else save(context)
    }

    private fun saveStLbs(context: Context) {
        // The if/else expression evaluates to Unit, so this return returns nothing.
        return if (weightToEdit == null) {
            onAddWeightClicked(
                context,
                stones = state.value!!.weightStStr,
                lbs = state.value!!.weightLbsStr,
                date = state.value!!.date.time
            )
        } else {
            onUpdateWeightClicked(
                context,
                stones = state.value!!.weightStStr,
                lbs = state.value!!.weightLbsStr,
                date = state.value!!.date.time
            )
        }
    }

    private fun save(context: Context) {
        if (weightToEdit == null) {
            onAddWeightClicked(
                context,
                weightStr = state.value!!.weightStr,
                date = state.value!!.date.time
            )
        } else {
            onUpdateWeightClicked(
                context,
                weightStr = state.value!!.weightStr,
                date = state.value!!.date.time
            )
        }
    }

    /**
     * The check result is written to state before the early return, so a successful save clears an
     * error left by an earlier attempt. On error nothing is stored and no event is sent.
     */
    private fun onAddWeightClicked(context: Context, weightStr: String, date: Date) {
        val result = checkWeight(context, weightStr, units)
        updateState { it.copy(isError = result.isError, errorText = result.error) }
        if (result.isError) return

        val weightKg = weightKg(weightStr, units)
        addToDb(date, weightKg)
        // This is sent as soon as the write is subscribed, not when it completes. A failing write
        // is only logged.
        sendEvent(AddWeightEvent.SaveSuccess)
    }

    /**
     * Stones/pounds twin of the overload above. Validation and conversion take both strings
     * together.
     */
    private fun onAddWeightClicked(context: Context, stones: String, lbs: String, date: Date) {
        val result = checkWeight(context, stones, lbs, units)
        updateState { it.copy(isError = result.isError, errorText = result.error) }
        if (result.isError) return

        val weightKg = weightKg(stones, lbs, units)
        addToDb(date, weightKg)
        sendEvent(AddWeightEvent.SaveSuccess)
    }

    private fun onUpdateWeightClicked(context: Context, weightStr: String, date: Date) {
        val result = checkWeight(context, weightStr, units)
        updateState { it.copy(isError = result.isError, errorText = result.error) }
        if (result.isError) return

        val weightKg = weightKg(weightStr, units)
        weightToEdit?.let {
            // The replacement is stamped with the selected date and Source.SYRAREN. The old record
            // is passed so storage knows which entry to replace.
            updateInDb(it, Weight(date.timestamp, weightKg, Source.SYRAREN))
        }
        sendEvent(AddWeightEvent.SaveSuccess)
    }

    private fun onUpdateWeightClicked(context: Context, stones: String, lbs: String, date: Date) {
        val result = checkWeight(context, stones, lbs, units)
        updateState { it.copy(isError = result.isError, errorText = result.error) }
        if (result.isError) return

        val weightKg = weightKg(stones, lbs, units)
        weightToEdit?.let {
            updateInDb(it, Weight(date.timestamp, weightKg, Source.SYRAREN))
        }
        sendEvent(AddWeightEvent.SaveSuccess)
    }

    override fun onCancelClicked() {
        sendEvent(AddWeightEvent.Cancel)
    }

    override fun onWeightChange(weight: String) {
        updateState { it.copy(weightStr = weight) }
    }

    override fun onWeightChange(weightSt: String, weightLbs: String) {
        updateState { it.copy(weightStStr = weightSt, weightLbsStr = weightLbs) }
    }

    /**
     * Only the calendar date changes and the stored time of day is kept. For example, with a kept
     * time of 18:00 and a clock reading 12:00, choosing today is after currentDate, so the error
     * event fires and the previous date stays.
     */
    override fun onDateSelect(year: Int, monthOfYear: Int, dayOfMonth: Int) {
        updateState { state ->
            val selectedDateTime = Calendar.getInstance().also {
                it.time = state.date.time
                it.set(Calendar.YEAR, year)
                it.set(Calendar.MONTH, monthOfYear)
                it.set(Calendar.DAY_OF_MONTH, dayOfMonth)
            }
            // A date that puts the kept time of day in the future leaves the state unchanged.
            if (selectedDateTime.time.after(currentDate)) {
                sendEvent(AddWeightEvent.TimeInFutureError)
                state
            } else {
                state.copy(date = selectedDateTime)
            }
        }
    }

    override fun onTimeSelect(hour: Int, minute: Int) {
        // Seconds are zeroed and milliseconds come from the state date. For example, with a state
        // time of 10:15:42 and a pick of 09:30, the result is 09:30:00. If the clock reads 09:00,
        // that is in the future, so the state is returned unchanged with an error event.
        updateState { state ->
            val now = Calendar.getInstance().apply { time = currentDate }
            val selectedDateTime = Calendar.getInstance().apply {
                time = state.date.time
                set(Calendar.HOUR_OF_DAY, hour)
                set(Calendar.MINUTE, minute)
                set(Calendar.SECOND, 0)
            }
            if (now.before(selectedDateTime)) {
                sendEvent(AddWeightEvent.TimeInFutureError)
                state
            } else {
                state.copy(date = selectedDateTime)
            }
        }
    }

    private fun addToDb(date: Date, weightKg: Double) {
        // Completable.defer delays the last-weight read until the add has completed, so analytics
        // sees the new record. The sync runs only after both steps succeed, and the whole chain is
        // disposed on detach.
        onDetachDispose(
            SyrarenSdk.get().HEALTH_DATA
                .addWeight(Weight(date.timestamp, weightKg, Source.SYRAREN), 2)
                .andThen(Completable.defer { updateAnalytics() })
                .andThen(SyrarenSdk.get().TASKS.syncWeight())
                .subscribe({ }, { Timber.e(it) })
        )
    }

    /**
     * Same chain as addToDb, except that results are moved to the scheduler before the analytics
     * step.
     */
    private fun updateInDb(oldWeight: HDWeight, newWeight: HDWeight): Disposable =
        onDetachDispose(
            SyrarenSdk.get().HEALTH_DATA
                .updateWeight(newWeight, oldWeight, 2)
                .observeOn(scheduler)
                .andThen(Completable.defer { updateAnalytics() })
                .andThen(SyrarenSdk.get().TASKS.syncWeight())
                .subscribe({ }, { Timber.e(it) })
        )

    private fun updateAnalytics(): Completable {
        // Takes one value from the last-weight stream, or Weight.empty if it completes without
        // one. An empty record is filtered out, so the property is left untouched, and
        // ignoreElement completes either way so the sync step still runs.
        return SyrarenSdk.get().HEALTH_DATA
            .observeLastWeight()
            .first(Weight.empty)
            .filter { w: HDWeight -> !w.isEmpty() }
            .doOnSuccess { w: HDWeight ->
                Analytics.setUserProperty(
                    AnalyticsUserProperties.WEIGHT,
                    w.weight.toString()
                )
            }.ignoreElement()
    }
}
