/*
 * Two centered onboarding text styles that report taps to an analytics service. Each wraps Compose
 * Text with a tap detector that calls addTextTapAnalytics with a fixed label, "title" or "text",
 * so the two kinds of tap can be told apart. When the caller does not pass an analytics service,
 * it is taken from the global Koin context.
 */
package com.syraren.healbegobe.ui.onboarding.gobe.widgets

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp

import com.syraren.analytics.IAnalyticsService
import com.syraren.healbegobe.R
import com.syraren.healbegobe.ui.onboarding.gobe.addTextTapAnalytics

import org.koin.core.context.GlobalContext

@Composable
fun Title(
    text: String,
    modifier: Modifier = Modifier,
    analytics: IAnalyticsService = GlobalContext.get().get()
) {
    Text(
        text = text,
        modifier = modifier
            .pointerInput(Unit) {
                // Keyed on Unit, the gesture block is not restarted on recomposition, so taps use
                // the analytics value captured at the first composition.
                detectTapGestures(onTap = {
                    addTextTapAnalytics(analytics, "title")
                })
            },
        textAlign = TextAlign.Center,
        style = TextStyle(
            color = colorResource(id = R.color.light_black_87),
            fontSize = 20.sp,
            fontWeight = FontWeight.Bold,
        )
    )
}

@Composable
fun BodyText(
    text: String,
    modifier: Modifier = Modifier,
    fontSize: Float = 14f,
    analytics: IAnalyticsService = GlobalContext.get().get()
) {
    Text(
        text = text,
        modifier = modifier
            .pointerInput(Unit) {
                // Same detector as Title, but this one reports the "text" label.
                detectTapGestures(onTap = {
                    addTextTapAnalytics(analytics, "text")
                })
            },
        textAlign = TextAlign.Center,
        style = TextStyle(
            color = colorResource(id = R.color.light_black_87),
            fontSize = fontSize.sp,
            lineHeight = 20.sp,
        )
    )
}
