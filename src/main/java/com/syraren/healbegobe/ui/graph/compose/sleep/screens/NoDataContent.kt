/*
 * Composes, as content for an animated-visibility block, a full-width column whose children stack
 * from the top and align to the start. The column holds a default divider, then the text fixed at
 * construction. The column's layout node is created on first insertion and reused afterwards, with
 * its measure policy, density, layout direction and view configuration written on every pass. No
 * skip check guards the body, so each invocation runs the whole column again.
 */
package com.syraren.healbegobe.ui.graph.compose.sleep.screens

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnKt
import androidx.compose.foundation.layout.ColumnScopeInstance
import androidx.compose.foundation.layout.PaddingKt
import androidx.compose.foundation.layout.SizeKt
import androidx.compose.material.DividerKt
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
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.LayoutDirection

import com.syraren.healbegobe.ui.theme.ColorKt

import kotlin.jvm.functions.Function3
import kotlin.jvm.internal.Lambda

// Column with a divider and the "no data" text below it.
private class NoDataContent( private val noDataText: String) : Lambda<Unit>(3), Function3<AnimatedVisibilityScope, Composer, Int, Unit> {
    override fun invoke(animatedVisibilityScope: AnimatedVisibilityScope, composer: Composer, changed: Int) {
        // Trace markers are written only while tracing is active, and this start must pair with
        // the end call at the bottom.
        if (isTraceInProgress()) {
            traceEventStart(-868906481, changed, -1, "com.syraren.healbegobe.ui.graph.compose.sleep.screens.SleepGraph.<anonymous>.<anonymous>.<anonymous> (SleepScreen.kt:278)")
        }
        val companion = Modifier.Companion_2
        // The default fraction of 1 makes the column as wide as the incoming maximum width.
        val modifier: Modifier = SizeKt.`fillMaxWidth$default`(companion, 0.0f, 1, null)
        // Each group and node opened below is closed in reverse order at the end, so the five
        // closing calls must match these openings.
        composer.startReplaceableGroup(-483455358)
        val policy: MeasurePolicy = ColumnKt.columnMeasurePolicy(Arrangement.INSTANCE.getTop(),
            Alignment.Companion_2.getStart(), composer, 0)
        composer.startReplaceableGroup(-1323940314)
        val density: Density = composer.consume(CompositionLocalsKt.getLocalDensity())
        val direction: LayoutDirection = composer.consume(CompositionLocalsKt.getLocalLayoutDirection())
        val configuration: ViewConfiguration = composer.consume(CompositionLocalsKt.getLocalViewConfiguration())
        val nodeCompanion = ComposeUiNode.Companion_2
        val constructor = nodeCompanion.getConstructor()
        val materializer = LayoutKt.materializerOf(modifier)
        // A layout node can be built only with an applier; otherwise invalidApplier is called.
        if (composer.applier !is Applier<*>) {
            ComposablesKt.invalidApplier()
        }
        composer.startReusableNode()
        // First composition builds a new node from the constructor; recomposition takes up the
        // existing one.
        if (composer.inserting) {
            composer.createNode(constructor)
        } else {
            composer.useNode()
        }
        // Node reuse is off while the measure policy, density, direction and view configuration
        // are written, and is restored afterwards.
        composer.disableReusing()
        val updater: Composer = Updater.constructor_impl(composer)
        Updater.set_impl(updater, policy, nodeCompanion.getSetMeasurePolicy())
        Updater.set_impl(updater, density, nodeCompanion.getSetDensity())
        Updater.set_impl(updater, direction, nodeCompanion.getSetLayoutDirection())
        Updater.set_impl(updater, configuration, nodeCompanion.getSetViewConfiguration())
        composer.enableReusing()
        // The fillMaxWidth modifier reaches the node only through this materializer call.
        materializer.invoke(SkippableUpdater.box_impl(SkippableUpdater.constructor_impl(composer)), composer, 0)
        composer.startReplaceableGroup(2058660585)
        composer.startReplaceableGroup(-1163856341)
        val columnScope = ColumnScopeInstance.INSTANCE
        // Every divider argument is left at its default.
        DividerKt.Divider_oMI9zvI(null, 0L, 0.0f, 0.0f, composer, 0, 15)
        // The text gets 16 dp padding on all four sides, and its style is body2 from the current
        // MaterialTheme with only the colour replaced by black60.
        TextKt.Text_fLXpl1I(noDataText, PaddingKt.padding_3ABfNKs(companion, Dp.constructor_impl(16f)), 0L, 0L, null, null, null,
            0L, null, null, 0L, 0, false, 0, null,
            TextStyle.`copy_HL5avdY$default`(MaterialTheme.INSTANCE.getTypography(composer, 8).getBody2(),
                ColorKt.getBlack60(), 0L, null, null, null, null, null, 0L, null, null, null, 0L, null, null, null,
                null, 0L, null, 262142, null), composer, 48, 0, 32764)
        composer.endReplaceableGroup()
        composer.endReplaceableGroup()
        composer.endNode()
        composer.endReplaceableGroup()
        composer.endReplaceableGroup()
        if (isTraceInProgress()) {
            traceEventEnd()
        }
    }

}
