/*
 * Extends NavController so a route string can be paired with a Bundle of arguments. The route is
 * turned into a deep-link request or looked up by name, and the resulting node is navigated to by
 * id, because that overload accepts a Bundle. The two wrappers reuse this path and only add pop-up
 * options.
 */
package com.syraren.healbegobe.ui.graph.compose.common.navigation

import android.net.Uri
import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.navigation.NavController
import androidx.navigation.NavDeepLinkRequest
import androidx.navigation.NavDestination
import androidx.navigation.NavOptionsBuilder
import androidx.navigation.Navigator
import androidx.navigation.navOptions

fun NavController.navigate(
    route: String,
    args: Bundle,
    extras: Navigator.Extras? = null,
    builder: NavOptionsBuilder.() -> Unit = {}
) {
    // createRoute turns the plain route into the URI form that deep-link matching compares
    // against.
    val uri = Uri.parse(NavDestination.createRoute(route))
    val request = NavDeepLinkRequest.Builder
        .fromUri(uri)
        .build()
    // A route is no deep link of its destination since Navigation 2.8, so it is looked up by name.
    val destination = graph.matchDeepLink(request)?.destination ?: graph.findNode(route)

    if (destination != null) {
        navigate(destination.id, args, navOptions(builder), extras)
    } else {
        // With no matching node, the route string is navigated as is and args are not passed on.
        navigate(route, navOptions(builder), extras)
    }
}

fun NavController.navigate(route: String, popUpTo: String, args: Bundle = bundleOf(), extras: Navigator.Extras? = null) =
    navigate(route = route, args, extras) { popUpTo(popUpTo) { inclusive = true } }

fun NavController.navigateAndClearBackStack(route: String, args: Bundle = bundleOf(), extras: Navigator.Extras? = null) =
    navigate(route = route, args, extras) { popUpTo(0) { inclusive = true } }
