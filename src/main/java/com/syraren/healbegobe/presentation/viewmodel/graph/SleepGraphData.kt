/*
 * Collects what one sleep chart draws: preparation data, coordinate series as a list of lists,
 * awake and REM boxes, text boxes and alarm events. empty() leaves every list empty.
 */
package com.syraren.healbegobe.presentation.viewmodel.graph

data class SleepGraphData(
        val preparationData: SleepPreparationData,
        val coords: List<List<SleepChartCoord>>,
        val awakeBoxes: List<SleepBottomBox>,
        val remBoxes: List<SleepBottomBox>,
        val textBoxes: List<SleepTextBoxes>,
        val alarmEvents: List<AlarmEvent>
){
    companion object {
        fun empty() = SleepGraphData(
                preparationData = SleepPreparationData.empty(),
                coords = listOf(),
                awakeBoxes = listOf(),
                remBoxes = listOf(),
                textBoxes = listOf(),
                alarmEvents = listOf()
        )
    }
}
