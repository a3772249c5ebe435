/*
 * Handles a weight row's overflow menu. The default onWeightMenuClick builds a popup anchored at
 * the tapped view and picks the full or delete-only menu by the weight's source. It sends the
 * chosen item to onEditClick or onDeleteClick, then passes the shown popup to setMPopupMenu so the
 * implementer can keep it.
 */
package com.syraren.healbegobe.ui.graph.weight.adapters

import android.view.View
import android.widget.PopupMenu
import com.syraren.healbegobe.R
import com.syraren.healbesdk.models.healthdata.HDWeight
import com.syraren.healbesdk.models.healthdata.Source

interface OnWeightItemMenuClickListener {

    fun onEditClick(weight: HDWeight)

    fun onDeleteClick(weight: HDWeight)

    fun onWeightMenuClick(v: View, weightInfoEntity: HDWeight) {
        val distanceMenu = PopupMenu(v.context, v)
        val menuResId = if (isEditable(weightInfoEntity)) R.menu.weight_options else R.menu.delete_only
        distanceMenu.inflate(menuResId)

        distanceMenu.setOnMenuItemClickListener {
            // Returning true marks the item as handled; any other id returns false.
            when (it.itemId) {
                R.id.delete -> {
                    onDeleteClick(weightInfoEntity)
                    true
                }
                R.id.edit -> {
                    onEditClick(weightInfoEntity)
                    true
                }
                else -> false
            }
        }
        distanceMenu.show()
        setMPopupMenu(distanceMenu)
    }

    fun setMPopupMenu(distanceMenu: PopupMenu)

    // Only weights recorded by Syraren itself can be edited; others can only be deleted.
    private fun isEditable(weight: HDWeight): Boolean {
        return weight.source == Source.SYRAREN
    }
}
