/*
 * Shows an icon button that opens a dropdown list of text entries, each running its own action.
 * One remembered boolean is shared: the icon flips it on click, and the menu reads it to show
 * itself and clears it on dismissal or selection.
 */
package com.syraren.healbegobe.ui.graph.compose.common.components

import androidx.annotation.DrawableRes
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.material.DropdownMenu
import androidx.compose.material.DropdownMenuItem
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.dp
import com.syraren.healbegobe.R

@Composable
internal fun SyrarenPopupMenu(
        modifier: Modifier = Modifier,
        @DrawableRes buttonIcon: Int = R.drawable.ic_menu,
        menuItems: List<String>,
        isExpandByStart: Boolean = false,
        onClickCallbacks: List<() -> Unit>
) {

    Box(contentAlignment = Alignment.TopStart) {
        // Seeded from isExpandByStart only on first composition, because remember has no key, so
        // later changes to that argument are ignored.
        val isExpand = remember { mutableStateOf(isExpandByStart) }
        val interactionSource = remember { MutableInteractionSource() }
        // An unbounded ripple of 24 dp radius, so the press feedback spreads past the icon's
        // bounds.
        val indication = ripple(bounded = false, radius = 24.dp)

        // The caller's modifier is applied to the icon rather than the Box, so its size and
        // padding shape the clickable area.
        Icon(
                painter = painterResource(id = buttonIcon),
                contentDescription = null,
                modifier = modifier
                        .clickable(
                                interactionSource = interactionSource,
                                indication = indication,
                                role = Role.Button,
                                onClick = { isExpand.value = !isExpand.value }
                        )
        )

        DropdownMenu(
                expanded = isExpand.value,
                onDismissRequest = { isExpand.value = !isExpand.value }
        ) {
            // Entries and actions are paired by position, so onClickCallbacks needs at least as
            // many entries as menuItems; tapping entry 2 closes the menu and then calls
            // onClickCallbacks[2].
            menuItems.forEachIndexed { index, s ->
                DropdownMenuItem(
                        onClick = {
                            isExpand.value = false
                            onClickCallbacks[index].invoke()
                        },
                        contentPadding = PaddingValues(horizontal = 6.dp, vertical = 0.dp)
                ) {
                    Text(s)
                }
            }

        }
    }
}
