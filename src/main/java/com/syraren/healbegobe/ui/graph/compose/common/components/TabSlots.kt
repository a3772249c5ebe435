/*
 * Three slot identifiers, Tabs, Divider and Indicator, visible only within this file.
 */
package com.syraren.healbegobe.ui.graph.compose.common.components

private enum class TabSlots {
    Tabs,
    Divider,
    Indicator
}
