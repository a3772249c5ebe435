/*
 * Declares an empty class with no members, fields or behaviour.
 */
package com.syraren.healbegobe.ui.graph.compose.stress.screens

class StressScreenKtExternalSyntheticBackport0 {
}
