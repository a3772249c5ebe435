/*
 * Fills a legend text item with the short label for the given volume units, using the context from
 * the holder and the legend text paint.
 */
package com.syraren.healbegobe.ui.graph.hydration

import com.syraren.healbesdk.business_api.user.data.VolumeUnits
import com.syraren.drawing.primitives.Text
import kotlin.jvm.internal.Ref
import com.syraren.healbegobe.ui.common.resourcehelper.unitsShort

internal class LegendUnitText(
        private val holder: HydrationDrawingHolder,
        private val volumeUnits: VolumeUnits,
        private val rightX: Ref.FloatRef
) : (Text) -> Unit {

    override fun invoke(text: Text): Unit = with(text) {
        this.text = unitsShort(holder.context, volumeUnits)
        paint = holder.legendTextPaint
        // Shares the rightX cursor with the other legend items, so the unit text's position
        // depends on how far earlier items have moved it.
        relative(LegendUnitTextRelative(this, rightX, holder))
    }
}
