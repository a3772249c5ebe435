package com.syraren.healbegobe.ui.graph.compose.hydration

import android.graphics.Bitmap
import android.graphics.Paint
import com.syraren.healbesdk.business_api.user.data.VolumeUnits
import com.syraren.drawing.common.Viewport
import com.syraren.drawing.common.dpi
import com.syraren.drawing.common.getDp
import com.syraren.drawing.primitives.Group
import com.syraren.drawing.primitives.bitmap
import com.syraren.drawing.primitives.group
import com.syraren.drawing.primitives.rect
import com.syraren.drawing.primitives.text
import kotlin.math.max
import kotlin.ranges.coerceAtLeast

class HydrationDrawingHolderCompose {

    class WaterLossDuringLowHydrationDrawer(
        private val waterLossIcon: Bitmap?,
        private val waterLossRectPaint: Paint,
        private val waterLossAmountTextPaint: Paint
    ) {

        private var waterLossHorizontalLinesThickness = getDp(2)
        private val topMargin = getDp(11) / 3f
        private val rectHeight = waterLossHorizontalLinesThickness

        fun drawWaterLossPeriods(
            group: Group,
            waterLossPeriods: List<WaterLossDuringLowHydration>,
            volumeUnits: VolumeUnits
        ) {
            group.group {
                relative {
                    val periods = preparePeriods(this, waterLossPeriods, volumeUnits)

                    periods.forEach {
                        it.draw(this@group, volumeUnits)
                    }
                }
            }
        }

        private fun preparePeriods(
            viewport: Viewport,
            waterLossPeriods: List<WaterLossDuringLowHydration>,
            volumeUnits: VolumeUnits
        ): List<WaterLossDuringLowHydration> =
            waterLossPeriods.mapIndexed { index, period ->
                WaterLossDuringLowHydration(
                    index = index,
                    from = period.from,
                    to = period.to,
                    amountInMl = period.amountInMl,
                    centre = period.centre
                )
            }.sortedBy { it.from }

        inner class WaterLossDuringLowHydration(
            private val index: Int,
            val from: Float,
            val to: Float,
            val amountInMl: Float,
            val centre: Float
        ) {

            fun draw(group: Group, volumeUnits: VolumeUnits) {
                group.group {
                    id = "waterLossDuringLowHydration_$index"
                    relative {
                        translate(0f, -getVpY(11f))
                    }

                    drawWaterLossValue(this, volumeUnits)
                }
            }

            private fun drawWaterLossValue(group: Group, volumeUnits: VolumeUnits) {
                val waterLossIconSize = getDp(11)
                val maxHeight = max(waterLossIconSize, waterLossAmountTextPaint.textSize)
                // shared by the text and the icon placement
                var amountWidth = 0f
                group.text {
                    text = getAmountText(amountInMl, volumeUnits)
                    paint = waterLossAmountTextPaint
                    relative {
                        // Combined width of icon, gap and text, centred on `centre`. With an 11dp
                        // icon, a 2dp gap and 30dp of text this is 43dp. The text then starts at
                        // centre − 8.5 and the icon at centre − 21.5.
                        amountWidth = waterLossIconSize + waterLossHorizontalLinesThickness + this@text.size.width
                        val x = getVpX(centre) + amountWidth / 2f - this@text.size.width
                        // Centres the text inside the taller of text and icon, then lifts it two
                        // line thicknesses above the bar. A negative y moves it up.
                        val y = ((maxHeight) - this@text.size.height) / 2f + this@text.size.height +
                                (waterLossHorizontalLinesThickness * 2)
                        translate(x, -y)
                    }
                }

                group.rect {
                    paint = waterLossRectPaint
                    relative {
                        // A period whose `to` is before `from` draws as zero width, not negative.
                        this@rect.width = getVpX((to - from).coerceAtLeast(0f))
                        this@rect.height = rectHeight
                        roundedCorners { rx = getDp(2); ry = getDp(2) }
                        translate(getVpX(from), -topMargin - dpi)
                    }
                }

                // With no icon the text still leaves room for one, so the pair stays centred the
                // same way.
                waterLossIcon?.let { icon ->
                    group.bitmap {
                        bitmap = icon
                        width = waterLossIconSize
                        height = waterLossIconSize

                        relative {
                            // Reads `amountWidth` as set in the text's relative block. The text
                            // must stay declared before the icon, or this sees 0.
                            val x = getVpX(centre) - amountWidth / 2f
                            val y = ((maxHeight) - waterLossIconSize) / 2f + waterLossIconSize +
                                    (waterLossHorizontalLinesThickness * 2)
                            translate(x, -y)
                        }
                    }
                }
            }
        }
    }
}
