package com.syraren.healbegobe.ui.graph.compose.pulse.widgets

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.syraren.healbegobe.R

// Test mode caption shown inside an AnimatedVisibility block
internal val BloodPressureTextLabel: @Composable AnimatedVisibilityScope.() -> Unit = {
    Text(
        text = stringResource(id = R.string.test_mode_pressure),
        modifier = Modifier.padding(top = 20.dp),
        style = MaterialTheme.typography.caption
    )
}
