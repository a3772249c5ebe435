/*
 * Two kinds of duplicate-alarm event: a duplicate, or a disabled duplicate.
 */
package com.syraren.healbegobe.presentation.componentViewModel.graph.sleep

enum class AlarmDuplicationEvents {
    FIND_DUPLICATE,
    FIND_DISABLED_DUPLICATE
}
