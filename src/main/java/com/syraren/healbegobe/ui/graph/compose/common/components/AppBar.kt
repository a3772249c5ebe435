/*
 * Three composable top app bars built on the Material TopAppBar with white backgrounds by default.
 * The string-resource overload of SyrarenAppBar resolves its title and hands off to the String
 * overload, so both share one layout. SyrarenActionAppBar takes separate optional navigation and
 * action icons, each with its own click handler.
 */
package com.syraren.healbegobe.ui.graph.compose.common.components

import androidx.annotation.StringRes
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.ContentAlpha
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Text
import androidx.compose.material.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.syraren.healbegobe.R
import com.syraren.healbegobe.ui.theme.BlackPrimary87

/**
 * Looks up the title resource with stringResource and passes every other argument through
 * unchanged, so its defaults match the String overload's: a back-arrow drawable and 12 dp
 * elevation.
 */
@Composable
fun SyrarenAppBar(
    @StringRes title: Int,
    iconLeft: ImageVector? = ImageVector.vectorResource(id = R.drawable.ic_arrow_back),
    contentRight: @Composable RowScope.() -> Unit = {},
    elevation: Dp = 12.dp,
    onIconClick: () -> Unit
) {
    SyrarenAppBar(
        title = stringResource(id = title),
        iconLeft = iconLeft,
        contentRight = contentRight,
        elevation = elevation,
        onIconClick = onIconClick
    )
}

@Composable
fun SyrarenAppBar(title: String,
                 iconLeft: ImageVector? = ImageVector.vectorResource(id = R.drawable.ic_arrow_back),
                 contentRight: @Composable RowScope.() -> Unit = {},
                 elevation: Dp = 12.dp,
                 onIconClick: () -> Unit) {
    // The background is always white and the content black here, whatever the theme gives.
    TopAppBar(
        title = {
            Text(text = title)
        },
        navigationIcon = {
            iconLeft?.let {
                IconButton(onClick = { onIconClick() }) {
                    Icon(
                        imageVector = it,
                        contentDescription = null
                    )
                }
            }
        },
        actions = contentRight,
        backgroundColor = Color.White,
        contentColor = Color.Black,
        elevation = elevation
    )
}

@Composable
fun SyrarenActionAppBar(
    title: String,
    navigationIcon: ImageVector? = null,
    actionIcon: ImageVector? = null,
    onNavigationClick: () -> Unit = {},
    onActionClick: () -> Unit = {},
    actionEnabled: Boolean = true,
    backgroundColor: Color = Color.White,
    contentColor: Color = BlackPrimary87,
    elevation: Dp =  12.dp
) {
    TopAppBar(
        title = {
            Text(text = title)
        },
        navigationIcon = if (navigationIcon != null) {
            {
                IconButton(onClick = onNavigationClick) {
                    Icon(
                        imageVector = navigationIcon,
                        contentDescription = null,
                        tint = navigationIcon.tintColor
                    )
                }
            }
        } else {
            {}
        },
        actions = if (actionIcon != null) {
            {
                // When actionEnabled is false the button ignores clicks, and the icon is tinted
                // main_purple at ContentAlpha.disabled instead of its own tintColor.
                IconButton(onClick = onActionClick, enabled = actionEnabled) {
                    Icon(
                        imageVector = actionIcon,
                        contentDescription = null,
                        tint = if (actionEnabled) actionIcon.tintColor else colorResource(id = R.color.main_purple).copy(alpha = ContentAlpha.disabled)
                    )
                }
            }
        } else {
            {}
        },
        backgroundColor = backgroundColor,
        contentColor = contentColor,
        elevation = elevation
    )
}
