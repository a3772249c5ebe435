/*
 * Builds PopupMenus listing the unit choices for weight, length, distance or volume, anchored to a
 * given view. Each public function pairs one measurement kind with a label formatter, either the
 * complex or the long unit name. It passes them to a private builder that adds one item per unit.
 * createMenu makes the shared PopupMenu and attaches the click listener. Each item id is the
 * unit's id(), so a listener tells choices apart by MenuItem.itemId. The menus are returned
 * without being shown.
 */
@file:JvmName("DropdownMenuUtils")

package com.syraren.healbegobe.ui.common.tools

import android.view.Gravity
import android.view.MenuItem
import android.view.View

import androidx.appcompat.widget.PopupMenu

import com.syraren.healbegobe.ui.common.resourcehelper.toUnitsComplex
import com.syraren.healbegobe.ui.common.resourcehelper.toUnitsLong
import com.syraren.healbesdk.business_api.user.data.DistanceUnits
import com.syraren.healbesdk.business_api.user.data.HeightUnits
import com.syraren.healbesdk.business_api.user.data.VolumeUnits
import com.syraren.healbesdk.business_api.user.data.WeightUnits
import android.content.Context

/**
 * Weight is the only kind offered with the complex label formatter.
 */
fun getWeightComplexPopup(anchorView: View, listener: ((MenuItem) -> Boolean)?): PopupMenu {
    return getWeightPopup(anchorView, { ctx, units -> units.toUnitsComplex(ctx) }, listener)
}

fun getWeightLongPopup(anchorView: View, listener: ((MenuItem) -> Boolean)?): PopupMenu {
    return getWeightPopup(anchorView, { ctx, units -> units.toUnitsLong(ctx) }, listener)
}

fun getLengthLongPopup(anchorView: View, listener: ((MenuItem) -> Boolean)?): PopupMenu {
    return getLengthPopup(anchorView, { ctx, units -> units.toUnitsLong(ctx) }, listener)
}

fun getDistanceLongPopup(anchorView: View, listener: ((MenuItem) -> Boolean)?): PopupMenu {
    return getDistancePopup(anchorView, { ctx, units -> units.toUnitsLong(ctx) }, listener)
}

fun getVolumeLongPopup(anchorView: View, listener: ((MenuItem) -> Boolean)?): PopupMenu {
    return getVolumePopup(anchorView, { ctx, units -> units.toUnitsLong(ctx) }, listener)
}

/**
 * The formatter receives the anchor's context, so labels are resolved in that view's context.
 */
private fun getWeightPopup(anchorView: View, toUnitsName: (Context, WeightUnits) -> CharSequence,
                           listener: ((MenuItem) -> Boolean)?): PopupMenu {
    return createMenu(anchorView, listener).apply {
        // Group 0, item id from the unit, order 0 to 3, so items appear as KG, LBS, JIN, ST_LBS.
        menu.add(0, WeightUnits.KG.id(), 0, toUnitsName(anchorView.context, WeightUnits.KG))
        menu.add(0, WeightUnits.LBS.id(), 1, toUnitsName(anchorView.context, WeightUnits.LBS))
        menu.add(0, WeightUnits.JIN.id(), 2, toUnitsName(anchorView.context, WeightUnits.JIN))
        menu.add(0, WeightUnits.ST_LBS.id(), 3, toUnitsName(anchorView.context, WeightUnits.ST_LBS))
    }
}

private fun getLengthPopup(anchorView: View, toUnitsName: (Context, HeightUnits) -> CharSequence,
                           listener: ((MenuItem) -> Boolean)?): PopupMenu {
    return createMenu(anchorView, listener).apply {
        // Order values 0 to 2 list CM, IN, then FT_IN.
        menu.add(0, HeightUnits.CM.id(), 0, toUnitsName(anchorView.context, HeightUnits.CM))
        menu.add(0, HeightUnits.IN.id(), 1, toUnitsName(anchorView.context, HeightUnits.IN))
        menu.add(0, HeightUnits.FT_IN.id(), 2, toUnitsName(anchorView.context, HeightUnits.FT_IN))
    }
}

private fun getDistancePopup(anchorView: View, toUnitsName: (Context, DistanceUnits) -> CharSequence,
                             listener: ((MenuItem) -> Boolean)?): PopupMenu {
    return createMenu(anchorView, listener).apply {
        // Only two choices, KM then MI.
        menu.add(0, DistanceUnits.KM.id(), 0, toUnitsName(anchorView.context, DistanceUnits.KM))
        menu.add(0, DistanceUnits.MI.id(), 1, toUnitsName(anchorView.context, DistanceUnits.MI))
    }
}

private fun getVolumePopup(anchorView: View, toUnitsName: (Context, VolumeUnits) -> CharSequence,
                           listener: ((MenuItem) -> Boolean)?): PopupMenu {
    return createMenu(anchorView, listener).apply {
        // Lists ML before OZ.
        menu.add(0, VolumeUnits.ML.id(), 0, toUnitsName(anchorView.context, VolumeUnits.ML))
        menu.add(0, VolumeUnits.OZ.id(), 1, toUnitsName(anchorView.context, VolumeUnits.OZ))
    }
}

private fun createMenu(anchorView: View, listener: ((MenuItem) -> Boolean)?): PopupMenu {
    return PopupMenu(anchorView.context, anchorView).apply {
        // With a null listener no click listener is set. Otherwise the listener's Boolean return
        // value is passed back to PopupMenu as whether the click was handled.
        listener?.let { setOnMenuItemClickListener { item -> listener.invoke(item) } }
        // Aligns the popup to the anchor's end edge.
        gravity = Gravity.END
    }
}
