/*
 * Draws markers for runs of low hydration within one day on a chart group. Each run becomes a thin
 * bar along its time span, with an optional icon and a text label giving the summed water loss.
 * drawWaterLossPeriods first groups consecutive low-hydration samples into runs clipped to the
 * day's range. preparePeriods then merges runs whose labels would overlap at the viewport's scale,
 * and each remaining item draws itself into a shared child group. A merged item keeps every bar of
 * its runs but shows one label, centred between the first run's start and the last run's end.
 */
package com.syraren.healbegobe.ui.graph.hydration

import android.graphics.Bitmap
import android.graphics.Paint
import com.syraren.healbesdk.business_api.healthdata.data.water.HydrationData
import com.syraren.healbesdk.business_api.user.data.VolumeUnits
import com.syraren.healbesdk.utils.dateutil.timestamp
import com.syraren.drawing.common.Viewport
import com.syraren.drawing.common.getDp
import com.syraren.drawing.primitives.Group
import com.syraren.drawing.primitives.bitmap
import com.syraren.drawing.primitives.group
import com.syraren.drawing.primitives.rect
import com.syraren.drawing.primitives.text
import kotlin.math.max
import com.syraren.healbesdk.utils.dateutil.dayEnd
import com.syraren.healbesdk.utils.dateutil.dayStart

/**
 * Holds the pixel sizes and paints shared by every drawn item; the icon is optional and is skipped
 * when null.
 */
internal class WaterLossDuringLowHydrationDrawer(
    private val horizontalPadding: Float,
    private val waterLossHorizontalLinesThickness: Float,
    private val fontSize: Float,
    private val waterLossIconSize: Float,
    private val waterLossPeriodIcon: Bitmap?,
    private val waterLossAmountTextPaint: Paint,
    private val waterLossHorizontalLinePaint: Paint
) {

    fun drawWaterLossPeriods(
        group: Group,
        day: Int,
        hydrationData: List<HydrationData>,
        volumeUnits: VolumeUnits
    ) {
        val waterLossPeriods = getWaterLossPeriods(day, hydrationData)
        if (waterLossPeriods.isEmpty()) return
        group.group {
            id = "waterLossPeriods"

            relative {
                // The merge step runs inside relative because it needs the viewport to turn time
                // offsets into x positions.
                preparePeriods(this, waterLossPeriods, volumeUnits).forEach {
                    it.draw(this@group, volumeUnits)
                }
            }
        }
    }

    private fun getWaterLossPeriods(
        day: Int,
        waterData: List<HydrationData>
    ): List<WaterLossDuringLowHydration> {
        if (waterData.isEmpty()) return emptyList()
        // Run bounds are stored as offsets from the day's start timestamp, and dayLength is the
        // largest allowed offset.
        val dayStart = dayStart(day).timestamp
        val dayLength = dayEnd(day).timestamp - dayStart

        val lowHydrations = mutableListOf<MutableList<HydrationData>>()
        // A run starts at any low sample whose predecessor is not low, so flags [F,T,T,F,T] give
        // the runs [1,2] and [4].
        waterData.forEachIndexed { index, data ->
            if (data.isLowHydration) {
                val predecessorIsNotLowHydration =
                    index == 0 || !waterData[index - 1].isLowHydration
                if (predecessorIsNotLowHydration) {
                    lowHydrations.add(mutableListOf())
                }
                lowHydrations.last().add(data)
            }
        }
        return lowHydrations
            .filter { it.isNotEmpty() }
            .mapIndexed { i, group ->
                WaterLossDuringLowHydration(
                    index = i,
                    amountInMl = group.toWaterLossAmountInMl(),
                    periods = listOf(group.toLowHydrationPeriod(dayStart, dayLength))
                )
            }
    }

    /**
     * A sample counts as low only when it is no longer calculating and its level is negative.
     */
    private val HydrationData.isLowHydration: Boolean
        get() = !calculating && hydrationLevel < 0

    /**
     * Sums the non-null water losses, so [null, 20, 30] gives 50, and it yields null when every
     * sample has no loss.
     */
    private fun List<HydrationData>.toWaterLossAmountInMl() =
        this.mapNotNull { it.getWaterLoss() }
            .fold(null as Float?) { waterLoss: Float?, amount: Float ->
                amount + (waterLoss ?: 0f)
            }

    /**
     * A run that began before the day is clipped to start at 0, and one that runs past the day's
     * end is clipped to dayLength.
     */
    private fun List<HydrationData>.toLowHydrationPeriod(
        dayStart: Long,
        dayLength: Long
    ): LowHydrationPeriod =
        LowHydrationPeriod(
            from = (this.first().timestampStart - dayStart).coerceAtLeast(0).toFloat(),
            to = (this.last().timestampEnd - dayStart).coerceAtMost(dayLength).toFloat()
        )

    // Merges neighbouring water loss labels that would overlap on screen, repeating until no overlaps remain
    private fun preparePeriods(
        viewport: Viewport,
        toPrepare: List<WaterLossDuringLowHydration>,
        volumeUnits: VolumeUnits
    ): List<WaterLossDuringLowHydration> {
        // Empty input never arrives here because drawWaterLossPeriods returns early for it.
        if (toPrepare.size == 1) return toPrepare
        var toLayout: List<WaterLossDuringLowHydration> = toPrepare
        var toCollapse: MutableList<WaterLossDuringLowHydration> = mutableListOf()
        do {
            var toGroup: WaterLossDuringLowHydration? = null
            var lastRight: Float? = null
            var twoOrMoreLowHydrationsInOneGroup = false
            toLayout.forEachIndexed { i, wl ->
                val amountInMl = wl.amountInMl
                // Items without a positive amount draw no label, so they pass straight through and
                // leave lastRight unchanged.
                if (amountInMl != null && amountInMl > 0) {
                    val width: Float = amountInMl.getAmountWidth(volumeUnits)
                    if (toGroup != null) {
                        // The left edge is clamped to the padded chart edge, so a label pushed
                        // off-screen is compared from where it can actually appear.
                        val currentLeft = leftX(wl, width, viewport).coerceAtLeast(
                            -horizontalPadding + waterLossHorizontalLinesThickness
                        )
                        // Labels overlap when the previous right edge plus one line thickness
                        // reaches this left edge; lastRight 100, thickness 2 and currentLeft 101
                        // merge.
                        val merge = lastRight?.let { it + waterLossHorizontalLinesThickness >= currentLeft } ?: false
                        twoOrMoreLowHydrationsInOneGroup = twoOrMoreLowHydrationsInOneGroup || merge
                        if (merge) {
                            toGroup = toGroup?.plus(wl) ?: wl //merge current group with this water loss
                        } else {
                            toCollapse.add(toGroup!!)
                            toGroup = wl
                        }
                    } else {
                        toGroup = wl
                    }
                    // The right edge uses the group's new centre but only the current item's label
                    // width.
                    lastRight = rightX(toGroup!!, width, viewport).coerceAtMost(viewport.vpWidth + horizontalPadding)
                } else {
                    toCollapse.add(wl) // no water loss at all
                }
                // The open group is flushed after the last item so it is not lost.
                if (i == toLayout.lastIndex) toGroup?.let { toCollapse.add(it) }
            }
            // Re-sorting is needed because pass-through items were added to toCollapse ahead of
            // groups that started earlier.
            toLayout = toCollapse.sortedBy { it.from }
            // After a merge the pass repeats, because the merged label moves to a new centre and
            // may now overlap its neighbours.
            if (twoOrMoreLowHydrationsInOneGroup) toCollapse = mutableListOf()
        } while (twoOrMoreLowHydrationsInOneGroup && toLayout.size > 1)
        return toLayout
    }

    /**
     * Label width is the icon, one line-thickness gap and the text; drawWaterLossValue builds
     * totalW from the same three parts.
     */
    private fun Float.getAmountWidth(volumeUnits: VolumeUnits) =
        waterLossIconSize + waterLossHorizontalLinesThickness + waterLossAmountTextPaint.measureText(
            getAmountText(this, volumeUnits)
        )

    private fun leftX(
        wl: WaterLossDuringLowHydration,
        width: Float,
        vp: Viewport
    ) = vp.getVpX(wl.centre) - width / 2

    private fun rightX(
        wl: WaterLossDuringLowHydration,
        width: Float,
        vp: Viewport
    ) = vp.getVpX(wl.centre) + width / 2

    private inner class WaterLossDuringLowHydration(
        private val index: Int,
        val amountInMl: Float?,
        private val periods: List<LowHydrationPeriod>
    ) {

        /**
         * With no periods the span defaults to 0 to 24 * 60 * 60.
         */
        val from = periods.firstOrNull()?.from ?: 0f
        private val to = periods.lastOrNull()?.to ?: 24 * 60 * 60f
        /**
         * The midpoint of the first start and the last end, so from 100 and to 300 give 200.
         */
        val centre = from + (to - from) / 2

        /**
         * The receiver's index is kept, the periods are concatenated in order, and amounts add
         * with null treated as absent, so null plus null stays null.
         */
        operator fun plus(period: WaterLossDuringLowHydration): WaterLossDuringLowHydration {
            return WaterLossDuringLowHydration(
                index = index,
                amountInMl = mergeAmountsInMl(amountInMl, period.amountInMl),
                periods = periods + period.periods
            )
        }

        private fun mergeAmountsInMl(first: Float?, second: Float?): Float? =
            if (first != null) first + (second ?: 0f) else second

        fun draw(group: Group, volumeUnits: VolumeUnits) {
            group.group {
                id = "waterLossDuringLowHydration_$index"

                relative {
                    // Lifts the whole item above the baseline so the bars and label sit over the
                    // chart.
                    translate(x = 0f, y = -getVpY(11f) - fontSize - waterLossHorizontalLinesThickness)
                }

                drawWaterLossValue(this, volumeUnits)

                drawLowHydrationPeriods(this)
            }
        }

        private fun drawWaterLossValue(
            parent: Group,
            volumeUnits: VolumeUnits
        ) {
            if (amountInMl != null && amountInMl > 0) {
                val iconSize = waterLossIconSize
                val textSize = fontSize
                val maxHeight = max(iconSize, textSize)

                var totalW: Float = 0f

                // The text's right edge lands at centre + totalW/2, and its relative block sets
                // the totalW that the icon position below reads.
                parent.text {

                    text = getAmountText(amountInMl, volumeUnits)
                    paint = waterLossAmountTextPaint

                    relative {
                        totalW = iconSize + waterLossHorizontalLinesThickness + size.width

                        translate(
                            x = getVpX(centre) + totalW / 2 - size.width,
                            y = -(((maxHeight - size.height) / 2) + size.height + 2 * waterLossHorizontalLinesThickness)
                        )
                    }
                }

                waterLossPeriodIcon?.let { icon ->
                    parent.bitmap {
                        bitmap = icon
                        width = iconSize
                        height = iconSize
                        relative {
                            // The icon's left edge at centre - totalW/2 completes a label centred
                            // on the run; both parts are vertically centred within maxHeight,
                            // above two line thicknesses.
                            translate(
                                x = getVpX(centre) - totalW / 2,
                                y = -(((maxHeight - iconSize) / 2) + iconSize + 2 * waterLossHorizontalLinesThickness)
                            )
                        }
                    }
                }
            }
        }

        private fun drawLowHydrationPeriods(parent: Group) {
            periods.forEachIndexed { i, period ->
                parent.rect {
                    id = "waterLossPeriod_${index}_${i}"
                    paint = waterLossHorizontalLinePaint

                    relative {
                        // Width is the run's duration converted to x units, floored at 0 for a
                        // reversed span.
                        width = getVpX((period.to - period.from).coerceAtLeast(0f))
                        height = waterLossHorizontalLinesThickness
                        roundedCorners {
                            rx = getDp(2)
                            ry = getDp(2)
                        }
                        // Each bar starts at its period's start and sits one thickness above the
                        // group's baseline.
                        translate(
                            x = getVpX(period.from),
                            y = -waterLossHorizontalLinesThickness
                        )
                    }
                }
            }
        }

    }

    /**
     * Both bounds are offsets from the day's start, clipped to the day.
     */
    private data class LowHydrationPeriod(val from: Float, val to: Float)

}
