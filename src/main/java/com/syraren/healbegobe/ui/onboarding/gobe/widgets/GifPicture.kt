/*
 * Shows a drawable resource through Coil and keeps its Animatable handle in remembered state once
 * loading succeeds. On every recomposition, this page's entry in the view model's state list
 * decides whether that animation runs or stops. Taps replay a finished animation and log an
 * analytics event saying whether it was still running. Double taps turn on debug mode through the
 * view model.
 */
package com.syraren.healbegobe.ui.onboarding.gobe.widgets

import android.graphics.drawable.Animatable
import androidx.annotation.DrawableRes
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.viewmodel.compose.viewModel
import coil.ImageLoader
import coil.compose.AsyncImage
import coil.request.ImageRequest
import coil.request.repeatCount
import com.syraren.analytics.IAnalyticsService
import com.syraren.analytics.events.AnalyticsEvents
import com.syraren.healbegobe.ui.onboarding.gobe.OnboardingViewModel
import org.koin.core.context.GlobalContext

@Composable
fun GifPicture(
    page: Int,
    @DrawableRes resId: Int,
    modifier: Modifier = Modifier,
    viewModel: OnboardingViewModel = viewModel(),
    analytics: IAnalyticsService = GlobalContext.get().get(),
    imageLoader: ImageLoader = GlobalContext.get().get() // Coil's image loader
) {
    // page is used as an index into this list, so it must be within its bounds.
    val viewModelState by viewModel.states.collectAsState()
    // Stays null until onSuccess stores the drawable, so the start/stop block and the tap handler
    // do nothing before loading; setting it triggers the recomposition that applies the current
    // state.
    val animatable = remember { mutableStateOf<Animatable?>(null) }

    animatable.value?.apply {

        if (viewModelState[page].mayBeginGifAnimation) {
            // The isRunning check keeps each recomposition from restarting an animation that is
            // already playing.
            if (!isRunning) start()
        } else {
            stop()
        }
    }

    // The GIF plays once, without repeating
    val imageRequest = ImageRequest.Builder(LocalContext.current)
        .repeatCount(0)
        .data(resId)
        .build()

    // The Unit key keeps one gesture detector across recompositions; it reads animatable.value at
    // tap time, so it still sees a drawable that loads later.
    val defaultModifier = modifier.pointerInput(Unit) {
        detectTapGestures(
            onDoubleTap = { viewModel.setDebugModeEnabled() },
            onTap = {
                animatable.value?.apply {
                    if (isRunning) {
                        analytics.logEvent(
                            AnalyticsEvents.ONBOARDING_GIF_TAP,
                            mapOf("state" to "in_progress")
                        )
                    } else {
                        analytics.logEvent(
                            AnalyticsEvents.ONBOARDING_GIF_TAP,
                            mapOf("state" to "finished")
                        )
                        // Only a finished animation is replayed; a tap during playback is only
                        // logged.
                        start()
                    }
                }
            }
        )
    }

    // A non-animated result leaves animatable null, so the image stays static and taps never
    // replay it.
    AsyncImage(
        model = imageRequest,
        contentDescription = null,
        imageLoader = imageLoader,
        onSuccess = {
            (it.result.drawable as? Animatable)?.let { drawable -> animatable.value = drawable }
        },
        modifier = defaultModifier
    )
}
