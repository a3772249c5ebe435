/*
 * Builds one onboarding page in Compose: a decoration (either contact options or a picture), a
 * title and body text stacked by a custom layout, plus a bottom-aligned next button.
 * OnboardingScreen emits the decoration first because OnboardingPageLayout treats its first child
 * as the flexible slot and sizes it from whatever height the later children leave. Taps on the
 * contact options report to the analytics service under a per-option type string. The next button
 * reads the view model's state list and debug flag, so the page index passed in must be a valid
 * position in that list.
 */
package com.syraren.healbegobe.ui.onboarding.gobe.widgets

import androidx.annotation.DrawableRes
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.foundation.Image
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Button
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.syraren.analytics.IAnalyticsService
import com.syraren.healbegobe.R
import com.syraren.healbegobe.ui.common.formatter.getCurrentLocale
import com.syraren.healbegobe.ui.common.formatter.isEnLocale
import com.syraren.healbegobe.ui.onboarding.gobe.OnboardingViewModel
import com.syraren.healbegobe.ui.onboarding.gobe.addTextTapAnalytics
import java.util.Locale
import kotlin.math.max
import org.koin.core.context.GlobalContext

@Composable
fun OnboardingScreen(
    page: Int,
    title: String,
    body1: String,
    @DrawableRes pictureId: Int = 0,
    buttonText: String,
    showContactUs: Boolean = false,
    viewModel: OnboardingViewModel = viewModel(),
    analytics: IAnalyticsService = GlobalContext.get().get(),
    onClick: () -> Unit
) {
    // The Box overlays NextButton on the padded layout rather than putting it inside the layout,
    // so the button is not one of the children OnboardingPageLayout measures.
    Box {
        OnboardingPageLayout(
            modifier = Modifier
                .fillMaxSize()
                .padding(
                    start = 40.dp,
                    top = 32.dp,
                    end = 40.dp,
                    bottom = OnboardingPageSizes.contentBottomMargin
                )
        ) {
            // The same bottom padding is applied to whichever decoration is chosen, so the gap
            // above the title does not depend on showContactUs.
            val contentDecorationModifier = Modifier.padding(bottom = 32.dp)
            if (showContactUs) {
                ContactUsWidget(
                    modifier = contentDecorationModifier,
                    analytics = analytics
                )
            } else {
                GifPicture(page, pictureId, contentDecorationModifier, viewModel, analytics)
            }
            Title(title, analytics = analytics)
            BodyText(body1, Modifier.padding(top = 24.dp), analytics = analytics)
        }
        NextButton(page, buttonText, Modifier.align(Alignment.BottomCenter), viewModel, onClick)
    }
}

@Composable
private fun SupportWidget(
    painter: Painter,
    text: String,
    analyticsType: String,
    modifier: Modifier = Modifier,
    analytics: IAnalyticsService = GlobalContext.get().get(),
) {
    // The pointerInput block is keyed on Unit, so the tap detector is set up once for this
    // composable and is not restarted on recomposition.
    Column(
        modifier = modifier.pointerInput(Unit) {
            detectTapGestures {
                addTextTapAnalytics(
                    analytics,
                    analyticsType
                )
            }
        },
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Image(
            painter = painter,
            contentDescription = null,
            modifier = Modifier.size(48.dp)
        )
        Text(
            text = text,
            modifier = Modifier.padding(top = 8.dp),
            textAlign = TextAlign.Center
        )
    }
}

@Composable
private fun ContactUsWidget(
    modifier: Modifier = Modifier,
    analytics: IAnalyticsService = GlobalContext.get().get(),
) {
    Row(
        modifier = modifier
            .fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceEvenly,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // isEnLocale decides which chat option appears, so exactly one of the next two widgets is
        // emitted; the email widget after them is emitted in every case, giving two items spread
        // evenly across the row.
        val locale = LocalContext.current.resources.configuration.getCurrentLocale()
        if (!isEnLocale(locale)) {
            SupportWidget(
                painterResource(R.drawable.ic_intercom),
                stringResource(R.string.chat),
                "support_intercom",
                analytics = analytics,
            )
        }
        if (isEnLocale(locale)) {
            SupportWidget(
                painterResource(R.drawable.ic_messanger),
                stringResource(R.string.facebook),
                "support_messenger",
                analytics = analytics,
            )
        }
        SupportWidget(
            painterResource(R.drawable.ic_email),
            stringResource(R.string.email),
            "support_email",
            analytics = analytics,
        )
    }
}

@Composable
private fun OnboardingPageLayout(
    modifier: Modifier,
    content: @Composable () -> Unit
) {
    Layout(
        content = content,
        modifier = modifier,
        measurePolicy = object : MeasurePolicy {
            override fun MeasureScope.measure(
                measurables: List<Measurable>,
                constraints: Constraints
            ): MeasureResult {
                // Zeroing the minimums lets each child choose a size smaller than the incoming
                // constraints.
                val childConstraints = constraints.copy(minWidth = 0, minHeight = 0)

                // Every child after the first is measured before the first one, because the first
                // child's fixed height is derived from their summed heights, and Compose allows
                // each measurable to be measured only once per pass.
                val bodyTextPlaceables = measurables.drop(1).map { it.measure(childConstraints) }
                var bodyTextHeight = 0
                for (bodyTextPlaceable in bodyTextPlaceables) {
                    bodyTextHeight += bodyTextPlaceable.height
                }

                // The first child gets the remaining height, capped by the larger of the width and 304dp
                val contentHeight = (constraints.maxHeight - bodyTextHeight)
                    .coerceAtMost(
                        max(constraints.maxWidth, 304.dp.roundToPx())
                    )
                    .coerceAtLeast(0)
                // Setting the minimum and maximum height to the same value forces the first child
                // to exactly contentHeight. For example, with maxHeight 1000px, maxWidth 800px,
                // 304dp equal to 608px, and children of 200px and 100px, contentHeight is min(700,
                // max(800, 608)) = 700px. If the other children already exceed maxHeight,
                // contentHeight becomes 0.
                val contentConstraints = childConstraints.copy(minHeight = contentHeight, maxHeight = contentHeight)
                val contentPlaceable = measurables.first().measure(contentConstraints)

                val width = constraints.maxWidth
                // The reported height is the stacked total, clamped into the incoming range, while
                // the width always takes the full maxWidth.
                val height = (bodyTextHeight + contentPlaceable.height)
                    .coerceIn(minimumValue = constraints.minHeight, maximumValue = constraints.maxHeight)
                // Children are placed top to bottom in measure order, each one centred
                // horizontally. placeRelative mirrors x in right-to-left layouts.
                return layout(width, height) {
                    var y = 0
                    contentPlaceable.placeRelative(x = (width - contentPlaceable.width) / 2, y = y)
                    y += contentPlaceable.height
                    for (bodyTextPlaceable in bodyTextPlaceables) {
                        bodyTextPlaceable.placeRelative(x = (width - bodyTextPlaceable.width) / 2, y = y)
                        y += bodyTextPlaceable.height
                    }
                }
            }
        }
    )
}

@Composable
private fun NextButton(page: Int, buttonText: String, modifier: Modifier = Modifier, model: OnboardingViewModel = viewModel(), onClick: () -> Unit) {
    val debugModeEnabled = model.debugModeEnabled.collectAsState()
    // states.value[page] throws if page is outside the list, so page must match an index in the
    // view model's states.
    val states = model.states.collectAsState()
    // Debug mode shows the button even when the page's nextIsAvailable is false. The button fades
    // in when it appears and uses the default exit animation when it is hidden.
    AnimatedVisibility(
        visible = debugModeEnabled.value || states.value[page].nextIsAvailable,
        modifier = modifier,
        enter = fadeIn()
    ) {
        Button(
            modifier = Modifier
                .padding(OnboardingPageSizes.buttonPadding)
                .fillMaxWidth(),
            onClick = onClick,
        ) {
            // Locale.ROOT keeps the uppercasing the same in every device locale, so
            // language-specific case rules such as the Turkish dotted i do not change the label.
            Text(text = buttonText.uppercase(Locale.ROOT))
        }
    }
}
