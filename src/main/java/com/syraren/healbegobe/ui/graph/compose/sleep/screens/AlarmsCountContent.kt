/*
 * Composes a horizontal row that holds a text followed by an arrow icon, both tinted with the
 * primary colour. The row lays out from the leading edge with each child centred vertically. The
 * text is the count fixed at construction, with zero swapped for a localized string. The row's
 * layout node is created on first insertion and reused afterwards. Each pass writes the measure
 * policy, density, layout direction and view configuration into the node before its modifier and
 * children are applied.
 */
package com.syraren.healbegobe.ui.graph.compose.sleep.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingKt
import androidx.compose.foundation.layout.RowKt
import androidx.compose.foundation.layout.RowScopeInstance
import androidx.compose.material.IconKt
import androidx.compose.material.MaterialTheme
import androidx.compose.material.TextKt
import androidx.compose.runtime.Applier
import androidx.compose.runtime.ComposablesKt
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.runtime.SkippableUpdater
import androidx.compose.runtime.Updater
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.LayoutKt
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.platform.CompositionLocalsKt
import androidx.compose.ui.platform.ViewConfiguration
import androidx.compose.ui.res.PainterResources_androidKt
import androidx.compose.ui.res.StringResources_androidKt
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.LayoutDirection

import com.syraren.healbegobe.R
import com.syraren.healbegobe.ui.theme.ColorKt

import kotlin.jvm.internal.Lambda
import kotlin.jvm.functions.Function2

// Row with the alarm count (or the "no" text) followed by an arrow icon.
private class AlarmsCountContent( private val count: Int): Lambda<Unit>(2), Function2<Composer, Int, Unit> {
    override fun invoke(composer: Composer, changed: Int) {
        // The body runs unless the masked changed flags equal 0x02 while the composer is skipping;
        // in that case the else branch jumps to the group end and the row from the previous pass
        // is kept.
        if (changed and 0x0b != 0x02 || !composer.skipping) {
            if (isTraceInProgress()) {
                traceEventStart(1622701548, changed, -1, "com.syraren.healbegobe.ui.graph.compose.sleep.screens.AlarmsBottomBar.<anonymous>.<anonymous> (SleepScreen.kt:515)")
            }
            val centerVertically = Alignment.Companion_2.getCenterVertically()
            // Every group or node opened below is closed further down in reverse order; removing
            // or reordering one leaves the composer's group structure unbalanced.
            composer.startReplaceableGroup(693286680)
            val companion = Modifier.Companion_2
            val policy: MeasurePolicy = RowKt.rowMeasurePolicy(Arrangement.INSTANCE.getStart(), centerVertically, composer, 48)
            composer.startReplaceableGroup(-1323940314)
            // Density, layout direction and view configuration come from the composition locals
            // current at this point in the tree.
            val density: Density = composer.consume(CompositionLocalsKt.getLocalDensity())
            val direction: LayoutDirection = composer.consume(CompositionLocalsKt.getLocalLayoutDirection())
            val configuration: ViewConfiguration = composer.consume(CompositionLocalsKt.getLocalViewConfiguration())
            val nodeCompanion = ComposeUiNode.Companion_2
            val constructor = nodeCompanion.getConstructor()
            val materializer = LayoutKt.materializerOf(companion)
            // A layout node can be built only with an applier; otherwise invalidApplier is called.
            if (composer.applier !is Applier<*>) {
                ComposablesKt.invalidApplier()
            }
            composer.startReusableNode()
            // Inserting means this spot is being composed for the first time, so a new node is
            // built; otherwise the existing node is taken up again.
            if (composer.inserting) {
                composer.createNode(constructor)
            } else {
                composer.useNode()
            }
            // Node reuse is switched off while the four properties are written and switched back
            // on once they are set.
            composer.disableReusing()
            val updater: Composer = Updater.constructor_impl(composer)
            Updater.set_impl(updater, policy, nodeCompanion.getSetMeasurePolicy())
            Updater.set_impl(updater, density, nodeCompanion.getSetDensity())
            Updater.set_impl(updater, direction, nodeCompanion.getSetLayoutDirection())
            Updater.set_impl(updater, configuration, nodeCompanion.getSetViewConfiguration())
            composer.enableReusing()
            materializer.invoke(SkippableUpdater.box_impl(SkippableUpdater.constructor_impl(composer)), composer, 0)
            composer.startReplaceableGroup(2058660585)
            composer.startReplaceableGroup(-678309503)
            val rowScope = RowScopeInstance.INSTANCE
            // Start and top padding stay at zero, 13 dp at the end spaces the text from the icon,
            // and 2 dp sits below it.
            val modifier: Modifier = PaddingKt.`padding_qDBjuR0$default`(companion, 0.0f, 0.0f, Dp.constructor_impl(13f),
                Dp.constructor_impl(2f), 3, null)
            val body1: TextStyle = MaterialTheme.INSTANCE.getTypography(composer, 8).getBody1()
            // Wrapping the branch in its own group keeps the conditional stringResource call from
            // shifting the positions of later calls when the count moves to or from zero.
            composer.startReplaceableGroup(27423158)
            // Example: a count of 0 shows the R.string.no text, a count of 3 shows "3", and a
            // negative count prints with its sign.
            val text = if (count == 0) StringResources_androidKt.stringResource(R.string.no, composer, 0) else count.toString()
            composer.endReplaceableGroup()
            TextKt.Text_fLXpl1I(text, modifier, ColorKt.getPrimaryColor(), 0L, null, null, null, 0L, null, null, 0L, 0,
                false, 0, null, body1, composer, 432, 0, 32760)
            // The icon has a null content description, so it carries no label of its own.
            IconKt.Icon_ww6aTOc(PainterResources_androidKt.painterResource(R.drawable.ic_round_keyboard_arrow_right, composer, 0),
                null, null, ColorKt.getPrimaryColor(), composer, 3128, 4)
            composer.endReplaceableGroup()
            composer.endReplaceableGroup()
            composer.endNode()
            composer.endReplaceableGroup()
            composer.endReplaceableGroup()
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            composer.skipToGroupEnd()
        }
    }

}
