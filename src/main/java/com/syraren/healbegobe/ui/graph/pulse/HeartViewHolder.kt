/*
 * Binds one day's heart page in the graph pager. The holder inflates the heart layout into the
 * shared graph item. update then looks up the day for daysBack in HeartViewData and either fills
 * the summary table, chart and level scale or shows a no-data card. The day's blood-pressure
 * readings go to a private RecyclerView adapter, which is attached lazily and detached when
 * nothing is listed. initCurrent is called separately with live sensor data and only toggles the
 * current-rate block, independent of update.
 */
package com.syraren.healbegobe.ui.graph.pulse

import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.TextAppearanceSpan
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.graphics.Insets
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.syraren.healbegobe.R
import com.syraren.healbegobe.databinding.PagerFragmentHeartBinding
import com.syraren.healbegobe.databinding.PagerItemGraphBinding
import com.syraren.healbegobe.databinding.RecyclerItemBloodPressureBinding
import com.syraren.healbegobe.presentation.viewmodel.graph.CurrentHeartData
import com.syraren.healbegobe.presentation.viewmodel.graph.HeartViewData
import com.syraren.healbegobe.ui.common.NoDataDescription
import com.syraren.healbegobe.ui.common.gone
import com.syraren.healbegobe.ui.common.hide
import com.syraren.healbegobe.ui.common.show
import com.syraren.healbegobe.ui.common.formatter.pulse
import com.syraren.healbegobe.ui.common.formatter.pulseRange
import com.syraren.healbegobe.ui.common.tools.string
import com.syraren.healbegobe.ui.graph.common.GraphViewHolder
import com.syraren.healbesdk.business_api.healthdata.data.heart.AverageType
import com.syraren.healbesdk.business_api.healthdata.data.heart.BloodPressure
import com.syraren.healbesdk.business_api.healthdata.data.heart.HeartSummary
import com.syraren.healbesdk.business_api.healthdata.data.heart.SleepAverageSummary
import com.syraren.healbesdk.utils.dateutil.getDate
import com.syraren.drawing.common.getDp
import kotlin.math.roundToInt
import com.syraren.healbegobe.ui.common.formatter.format
import com.syraren.healbegobe.ui.common.formatter.formatSleepTime
import com.syraren.healbegobe.ui.common.formatter.formatTime

/**
 * drawingHolder is passed up to GraphViewHolder as a general holder, so update casts it back to
 * HeartDrawingHolder for the heart-specific chart and level calls.
 */
class HeartViewHolder(
        position: Int,
        binding: PagerItemGraphBinding,
        adapter: HeartPagerAdapter,
        drawingHolder: HeartDrawingHolder
) : GraphViewHolder<HeartViewData>(position, binding, adapter, drawingHolder) {

    /**
     * The inflated heart layout is bound once here; heart views are reached through this binding,
     * while binding still refers to the outer graph item (graph, levels, root).
     */
    private val fragmentHeartBinding = PagerFragmentHeartBinding.bind(
            inflate(R.layout.pager_fragment_heart,
                    R.color.validation_or_heart_red,
                    R.drawable.background_horizontal_heart)
    )

    /**
     * Written only by initCurrent and read through needShowCurrent; it stays false until the first
     * live reading arrives.
     */
    private var hasCurrentValue = false

    init {
        // Registered once at construction, so later visibility changes of the button in
        // updateBloodPressures never need to re-attach the listener.
        fragmentHeartBinding.measureBtn
                .setOnClickListener { BloodPressureActivity.start(it.context) }
    }

    /**
     * If there is no entry for daysBack, nothing is touched and the views keep whatever the
     * previous bind left in them.
     */
    fun update(data: HeartViewData) {
        data.heartDayData[daysBack]
                ?.let { dayData ->
                    val averages = !dayData.heartData.isEmpty() && !dayData.heartSummaryContainer.isEmpty

                    // Visibility is switched first so that exactly one of the no-data card and the
                    // content is showing while the branch fills it.
                    hasData(averages)
                    if (averages) {
                        // A null summary skips initTable and leaves the previous table values in
                        // place.
                        dayData.heartSummaryContainer.get()
                                ?.let { initTable(it) }

                        // The chart and the level scale receive the same clamped maximum so their
                        // vertical scales line up; for example, a weeklyMax of 95 becomes 110 for
                        // both.
                        initGraph((drawingHolder as HeartDrawingHolder).getChart(dayData.daysBack, dayData.heartData,
                                dayData.sleeps,absoluteMax(data.weeklyMax)))
                        binding.levels.drawable =
                                (drawingHolder as HeartDrawingHolder).createLevels(dayData.heartData, absoluteMax(data.weeklyMax))


                    } else {
                        // Only the graph is replaced with the no-data drawable; binding.levels
                        // keeps its earlier drawable.
                        binding.graph.drawable = drawingHolder.noData

                        // The title and text come from the day offset, the last data timestamp and
                        // the sensor state, so they can differ between today and past days.
                        val noDataDescription = NoDataDescription.forNonCalculatingDay(binding.root.context,
                                dayData.daysBack, data.lastTimestamp, data.sensorState)
                        fragmentHeartBinding.noDataCard.noDataTitle.setText(noDataDescription.title)
                        fragmentHeartBinding.noDataCard.noDataText.setText(noDataDescription.description)
                    }

                    // This runs whether or not averages exist. The measure call appears only for
                    // today (daysBack 0) outside Japan, and the list only outside Japan when
                    // readings exist. For example, yesterday with two readings shows the list
                    // without the button.
                    dayData.bloodPressureData
                            .let { bpd ->
                                updateBloodPressures(
                                        dayData.daysBack == 0 && !bpd.isCountryJapan,
                                        !bpd.isCountryJapan && !bpd.bloodPressures.isEmpty(),
                                        bpd.bloodPressures)
                            }
                }
    }

    private fun initTable(container: HeartSummary) {
        val context = fragmentHeartBinding.root.context

        // Each average type is optional; a missing entry hides its whole group instead of showing
        // stale numbers.
        container.averages[AverageType.SLEEP]
                ?.let {
                    fragmentHeartBinding.sleepAverageValue.text = pulse(context, it.average)
                    fragmentHeartBinding.sleepAverageSubtitle.text =
                            if (it is SleepAverageSummary) {
                                // Only the SleepAverageSummary subtype carries a sleep window, so
                                // other implementations get an empty subtitle.
                                context.formatSleepTime(it.timestampStart, it.timestampEnd, daysBack)
                            } else {
                                ""
                            }

                    // The listener is replaced on every bind and cleared in the missing-average
                    // branch, so a hidden icon holds no handler.
                    fragmentHeartBinding.sleepAverageDescriptionIcon
                            .setOnClickListener {
                                MaterialAlertDialogBuilder(it.context)
                                        .setMessage(R.string.pulse_sleepavg_hint)
                                        .setPositiveButton(R.string.understood, null)
                                        .show()
                            }

                    fragmentHeartBinding.sleepAverageGroup.show()
                }
                ?: run {
                    fragmentHeartBinding.sleepAverageGroup.gone()
                    fragmentHeartBinding.sleepAverageDescriptionIcon.setOnClickListener(null)

                }

        container.averages[AverageType.AWAKE]
                ?.let {
                    fragmentHeartBinding.awakeAverageValue.text = pulse(context, it.average)
                    // The subtitle is the localized range label, a colon, and then pulseRange of
                    // the day's awake min and max.
                    fragmentHeartBinding.awakeAverageSubtitle.text =
                            format("%s: %s", context.string(R.string.range),
                                    pulseRange(context, it.min, it.max))
                    fragmentHeartBinding.awakeAverageGroup.show()
                }
                ?: fragmentHeartBinding.awakeAverageGroup.gone()
    }

    fun initCurrent(data: CurrentHeartData) {
        // All three conditions must hold: worn on hand, connected, and a valid rate. Otherwise the
        // block is hidden, even though the text below is still updated.
        hasCurrentValue = data.sensorState.onHand && data.sensorState.connected
                && data.heartRate.isValid

        fragmentHeartBinding.currentText.text =
                pulse(binding.root.context, data.heartRate.heartRate)
        triggerCurrentView(needShowCurrent())
    }


    /**
     * Visibility rules: the button follows needShowMeasurementCall and the recycler follows
     * needShowEmptyState. The header and divider are hidden only when both are false. For example,
     * today outside Japan with no readings shows the header and button but not the recycler.
     */
    private fun updateBloodPressures(
            needShowMeasurementCall: Boolean, needShowEmptyState: Boolean,
            bloodPressures: List<BloodPressure>
    ) {
        fragmentHeartBinding.measureBtn.gone(!needShowMeasurementCall)

        fragmentHeartBinding.bloodLt.hide(!needShowEmptyState && !needShowMeasurementCall)
        fragmentHeartBinding.bloodLtDivider.hide(!needShowEmptyState && !needShowMeasurementCall)

        fragmentHeartBinding.pressureRecycler.gone(!needShowEmptyState)

        if (needShowEmptyState) {
            // An adapter already on the recycler is reused; a new one is created and attached only
            // when none is present or it is of another type.
            val adapter = fragmentHeartBinding.pressureRecycler.adapter as? BloodPressureAdapter
                    ?: BloodPressureAdapter().also {
                        fragmentHeartBinding.pressureRecycler.adapter = it
                    }
            adapter.setData(bloodPressures)
        } else {
            // Detaching the adapter drops the previous day's rows, so a later bind starts from a
            // fresh adapter.
            fragmentHeartBinding.pressureRecycler.adapter = null
        }
    }

    private fun hasData(hasData: Boolean) {
        // gone(flag) is called with opposite values on the two views, so the card and the content
        // never show together.
        fragmentHeartBinding.noDataCard.root.gone(hasData)
        fragmentHeartBinding.content.gone(!hasData)
    }

    private fun needShowCurrent() = hasCurrentValue

    private fun triggerCurrentView(show: Boolean) {
        fragmentHeartBinding.currentRateLt.gone(!show)
    }

    // Keeps the graph scale at least 110
    private fun absoluteMax(max: Int) = maxOf(max, 110)

    /**
     * The pressure list is the bottom-most scrolling content, so its margin is the system bar
     * inset plus 16dp; for example, a 48px inset at density 2 gives 48 + 32 = 80px.
     */
    override fun applyWindowInsets(systemBarsInsets: Insets) {
        super.applyWindowInsets(systemBarsInsets)

        val recycler = fragmentHeartBinding.pressureRecycler
        val layoutParams = recycler.layoutParams as ViewGroup.MarginLayoutParams

        layoutParams.bottomMargin = systemBarsInsets.bottom + getDp(16).roundToInt()
        // Assigning the params back is what makes the view apply the changed margin.
        recycler.layoutParams = layoutParams
    }

    /**
     * Rows are built only from the list given to setData; there is no diffing, and each update
     * redraws every row.
     */
    private class BloodPressureAdapter : RecyclerView.Adapter<BloodPressureAdapter.BloodPressureHolder>() {

        private var data = emptyList<BloodPressure>()

        override fun getItemCount(): Int {
            return data.size
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BloodPressureHolder {
            val binding = RecyclerItemBloodPressureBinding.inflate(LayoutInflater.from(parent.context),
                    parent, false)

            return BloodPressureHolder(binding)
        }

        override fun onBindViewHolder(holder: BloodPressureHolder, position: Int) {
            // getOrNull leaves the holder unbound, rather than throwing, if a position falls
            // outside the current list.
            data.getOrNull(position)
                    ?.let { holder.bind(it) }
        }

        fun setData(data: List<BloodPressure>) {
            this.data = data

            // The list is kept as passed; a full refresh is used because the old and new lists are
            // not compared.
            notifyDataSetChanged()
        }

        class BloodPressureHolder(private val binding: RecyclerItemBloodPressureBinding)
            : RecyclerView.ViewHolder(binding.root) {

            fun bind(item: BloodPressure) {
                binding.pressureTime.text = formatTime(itemView.context,
                        getDate(item.measurementTimestamp))
                binding.pressureText.text = toValueText(item)
            }

            /**
             * The full text is built from the localized pattern first, and each number is then
             * located in it by searching for its own formatted digits. With a pattern that
             * produces "120/80", the systolic number is styled at 0–3 and the diastolic at 4–6.
             */
            private fun toValueText(pressure: BloodPressure): Spannable {
                val pattern = itemView.context.getString(R.string.pressure_pattern)
                val string = format(itemView.context, pattern,
                        pressure.systolic, pressure.diastolic)

                return SpannableStringBuilder(string)
                        .apply {
                            val systolicString = format(itemView.context,
                                    "%d", pressure.systolic)
                            val diastolicString = format(itemView.context,
                                    "%d", pressure.diastolic)

                            val systolicIndex = indexOf(systolicString)
                            // indexOf returns -1 when the localized number does not occur verbatim
                            // in the pattern output, and then no span is applied.
                            if (systolicIndex in 0 until length) {
                                setSpan(
                                        TextAppearanceSpan(binding.pressureText.context, R.style.subheader_2),
                                        systolicIndex, systolicIndex + systolicString.length,
                                        Spannable.SPAN_EXCLUSIVE_INCLUSIVE
                                )
                            }
                            // When the first diastolic match overlaps the systolic number, the
                            // search resumes after the systolic number. For 80/80 or 180/80,
                            // systolic is found at 0 and the diastolic search then finds the
                            // second number. If systolic was not found, the first match is used.
                            val diastolicIndex = indexOf(diastolicString).let {
                                if (systolicIndex >= 0 && it >= 0
                                        && it < systolicIndex + systolicString.length
                                        && it + diastolicString.length > systolicIndex)
                                    indexOf(diastolicString, systolicIndex + systolicString.length)
                                else it
                            }
                            // This is the same guard for the diastolic number: a -1 result, or a
                            // search after the systolic number that finds nothing, leaves it
                            // unstyled.
                            if (diastolicIndex in 0 until length) {
                                setSpan(
                                        TextAppearanceSpan(binding.pressureText.context, R.style.subheader_2),
                                        diastolicIndex, diastolicIndex + diastolicString.length,
                                        Spannable.SPAN_EXCLUSIVE_INCLUSIVE
                                )
                            }
                        }
            }
        }
    }
}
