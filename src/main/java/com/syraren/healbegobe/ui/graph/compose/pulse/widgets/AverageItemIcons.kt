/*
 * Provides two icon slots for average cards, typed as RowScope composable lambdas: the sleep slot
 * draws a drawable resource and the day slot draws a rounded sun vector, each through one of two
 * private ItemIcon overloads. Both overloads leave 24dp of padding below the icon and pass a null
 * content description, so the icon is treated as decorative. The drawable overload fixes the
 * height at 16dp, while the vector overload only caps it at 24dp.
 */
package com.syraren.healbegobe.ui.graph.compose.pulse.widgets

import androidx.annotation.DrawableRes
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Icon
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.WbSunny
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.syraren.healbegobe.R

// Card item icon for the sleep average
internal val sleepItemIcon: @Composable RowScope.() -> Unit = {
    ItemIcon(this, R.drawable.icon_sleep_gray)
}

// Card item icon for the day average
internal val dayItemIcon: @Composable RowScope.() -> Unit = {
    ItemIcon(this, Icons.Rounded.WbSunny)
}

@Composable
private fun ItemIcon(cardItem: RowScope, @DrawableRes icon: Int) =
    with(cardItem)
    {
        // A fixed 16dp height scales the painter to that height whatever the drawable's own size.
        Icon(
            modifier = Modifier
                .padding(bottom = 24.dp)
                .height(16.dp),
            painter = painterResource(id = icon),
            contentDescription = null
        )
    }

@Composable
private fun ItemIcon(cardItem: RowScope, icon: ImageVector) =
    with(cardItem)
    {
        // heightIn only caps the height, so a vector smaller than 24dp keeps its own height.
        Icon(
            modifier = Modifier
                .padding(bottom = 24.dp)
                .heightIn(max = 24.dp),
            imageVector = icon,
            contentDescription = null
        )
    }
