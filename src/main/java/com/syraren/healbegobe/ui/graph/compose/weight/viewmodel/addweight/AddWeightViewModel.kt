/*
 * Contract for the add-weight screen model: the UI forwards date, time, weight text, save and
 * cancel actions, and results come back as AddWeightState updates and AddWeightEvent emissions.
 */
package com.syraren.healbegobe.ui.graph.compose.weight.viewmodel.addweight

import android.content.Context
import com.syraren.healbegobe.ui.graph.compose.common.base.BaseViewModelCompose
import com.syraren.healbesdk.models.healthdata.HDWeight

abstract class AddWeightViewModel(
    initialState: AddWeightState
): BaseViewModelCompose<AddWeightState, AddWeightEvent>(initialState) {

    abstract fun onDateSelect(year: Int, month: Int, dayOfMonth: Int)
    abstract fun onTimeSelect(hour: Int, minute: Int)
    abstract fun onWeightChange(weight: String)
    /**
     * This overload takes two separate strings, matching the weightStStr and weightLbsStr state
     * fields.
     */
    abstract fun onWeightChange(weightSt: String, weightLbs: String)
    abstract fun onSaveWeightClicked(context: Context)
    abstract fun onCancelClicked()
    abstract var weightToEdit: HDWeight?
}
