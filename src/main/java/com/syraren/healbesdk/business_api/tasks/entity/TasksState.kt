/*
 * Names three states: STOPPED, OPERATIVE and SYNC, with no attached data.
 */
package com.syraren.healbesdk.business_api.tasks.entity

enum class TasksState {
    STOPPED,
    OPERATIVE,
    SYNC
}
