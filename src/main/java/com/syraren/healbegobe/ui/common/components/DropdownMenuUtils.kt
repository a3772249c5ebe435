/*
 * Builds anchored PopupMenus listing the units for weight, length, distance or volume. Each public
 * function picks a label style, complex or long name, and passes it as a formatter lambda to a
 * private builder for that quantity. The builder asks createMenu for an empty popup and then adds
 * one item per unit. Item ids come from each unit's id(), so a click handler can map
 * MenuItem.itemId back to the unit, while the order argument fixes the sequence. Callers still
 * have to call show() on the returned menu.
 */
@file:JvmName("DropdownMenuUtils")

package com.syraren.healbegobe.ui.common.components

import android.content.Context
import android.view.Gravity
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.appcompat.widget.PopupMenu
import com.syraren.healbegobe.ui.common.resourcehelper.toUnitsComplex
import com.syraren.healbegobe.ui.common.resourcehelper.toUnitsLong
import com.syraren.healbesdk.business_api.user.data.DistanceUnits
import com.syraren.healbesdk.business_api.user.data.HeightUnits
import com.syraren.healbesdk.business_api.user.data.VolumeUnits
import com.syraren.healbesdk.business_api.user.data.WeightUnits

fun getWeightComplexPopup(anchorView: View, onItemClick: ((MenuItem) -> Boolean)?): PopupMenu {
    return getWeightPopup(anchorView, { ctx, units -> units.toUnitsComplex(ctx) }, onItemClick)
}

fun getWeightLongPopup(anchorView: View, onItemClick: ((MenuItem) -> Boolean)?): PopupMenu {
    return getWeightPopup(anchorView, { ctx, units -> units.toUnitsLong(ctx) }, onItemClick)
}

/**
 * getUnitName is called with the anchor's context once per unit while the menu is built, not when
 * it is shown.
 */
private fun getWeightPopup(anchorView: View,
                           getUnitName: (Context, WeightUnits) -> CharSequence,
                           onItemClick: ((MenuItem) -> Boolean)?): PopupMenu {
    return createMenu(anchorView, onItemClick)
            .apply {
                menu.apply {
                    // Menu.NONE is 0, so the orders run 0, 1, 2, 3 and the list reads KG, LBS,
                    // JIN, ST_LBS top to bottom; the group is NONE, so items are not grouped.
                    add(Menu.NONE, WeightUnits.KG.id(), Menu.NONE, getUnitName(anchorView.context, WeightUnits.KG))
                    add(Menu.NONE, WeightUnits.LBS.id(), Menu.NONE + 1, getUnitName(anchorView.context, WeightUnits.LBS))
                    add(Menu.NONE, WeightUnits.JIN.id(), Menu.NONE + 2, getUnitName(anchorView.context, WeightUnits.JIN))
                    add(Menu.NONE, WeightUnits.ST_LBS.id(), Menu.NONE + 3, getUnitName(anchorView.context, WeightUnits.ST_LBS))
                }
            }
}

fun getLengthLongPopup(anchorView: View, onItemClick: ((MenuItem) -> Boolean)?): PopupMenu {
    return getLengthPopup(anchorView, { ctx, units -> units.toUnitsLong(ctx) }, onItemClick)
}

private fun getLengthPopup(anchorView: View,
                           getUnitName: (Context, HeightUnits) -> CharSequence,
                           onItemClick: ((MenuItem) -> Boolean)?): PopupMenu {
    return createMenu(anchorView, onItemClick)
            .apply {
                menu.apply {
                    // Length uses HeightUnits, giving CM, IN and FT_IN with orders 0, 1 and 2.
                    add(Menu.NONE, HeightUnits.CM.id(), Menu.NONE, getUnitName(anchorView.context, HeightUnits.CM))
                    add(Menu.NONE, HeightUnits.IN.id(), Menu.NONE + 1, getUnitName(anchorView.context, HeightUnits.IN))
                    add(Menu.NONE, HeightUnits.FT_IN.id(), Menu.NONE + 2, getUnitName(anchorView.context, HeightUnits.FT_IN))
                }
            }
}

fun getDistanceLongPopup(anchorView: View, onItemClick: ((MenuItem) -> Boolean)?): PopupMenu {
    return getDistancePopup(anchorView, { ctx, units -> units.toUnitsLong(ctx) }, onItemClick)
}

private fun getDistancePopup(anchorView: View,
                             getUnitName: (Context, DistanceUnits) -> CharSequence,
                             onItemClick: ((MenuItem) -> Boolean)?): PopupMenu {
    return createMenu(anchorView, onItemClick)
            .apply {
                menu.apply {
                    // Only two distance units are offered: KM at order 0, then MI at order 1.
                    add(Menu.NONE, DistanceUnits.KM.id(), Menu.NONE, getUnitName(anchorView.context, DistanceUnits.KM))
                    add(Menu.NONE, DistanceUnits.MI.id(), Menu.NONE + 1, getUnitName(anchorView.context, DistanceUnits.MI))
                }
            }
}

fun getVolumeLongPopup(anchorView: View, onItemClick: ((MenuItem) -> Boolean)?): PopupMenu {
    return getVolumePopup(anchorView, { ctx, units -> units.toUnitsLong(ctx) }, onItemClick)
}

private fun getVolumePopup(anchorView: View,
                           getUnitName: (Context, VolumeUnits) -> CharSequence,
                           onItemClick: ((MenuItem) -> Boolean)?): PopupMenu {
    return createMenu(anchorView, onItemClick)
            .apply {
                menu.apply {
                    add(Menu.NONE, VolumeUnits.ML.id(), Menu.NONE, getUnitName(anchorView.context, VolumeUnits.ML))
                    add(Menu.NONE, VolumeUnits.OZ.id(), Menu.NONE + 1, getUnitName(anchorView.context, VolumeUnits.OZ))
                }
            }
}

/**
 * A null onItemClick leaves the popup without a click listener; otherwise the listener's Boolean
 * result is returned to PopupMenu, where true marks the click as handled.
 */
private fun createMenu(anchorView: View, onItemClick: ((MenuItem) -> Boolean)?) =
        PopupMenu(anchorView.context, anchorView).apply {
            onItemClick?.let { listener -> setOnMenuItemClickListener { listener(it) } }
            // Gravity.END aligns the popup with the end edge of the anchor view.
            gravity = Gravity.END
        }
