/*
 * Material shapes where only the medium corners are overridden, rounded by 8dp.
 */
package com.syraren.healbegobe.ui.theme

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Shapes
import androidx.compose.ui.unit.dp

val SyrarenShapes = Shapes(
    medium = RoundedCornerShape(8.dp)
)
