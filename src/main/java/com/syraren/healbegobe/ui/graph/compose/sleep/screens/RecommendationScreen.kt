/*
 * Renders the sleep recommendation screen by handing the view model, an app bar and a content
 * lambda to BaseComposeScreen. The back icon does not navigate directly: it calls the view model,
 * and the GoBack event that comes back through reactToEvent pops the navigation stack. The content
 * reads the recommendations from state and lists, in order, a chart, three duration rows, a
 * divider and an age-based description. The chart is a classic Android view embedded through
 * AndroidView, with the recommended total laid over it. Rows whose duration is zero or less are
 * hidden.
 */
package com.syraren.healbegobe.ui.graph.compose.sleep.screens

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.Divider
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.compose.ui.graphics.Color
import androidx.core.content.ContextCompat
import androidx.navigation.NavController
import com.syraren.healbegobe.R
import com.syraren.healbegobe.ui.common.components.chart.RecommendationChartView
import com.syraren.healbegobe.ui.common.tools.quantityString
import com.syraren.healbegobe.ui.graph.compose.common.base.BaseComposeScreen
import com.syraren.healbegobe.ui.graph.compose.common.components.BaseCircleIcon
import com.syraren.healbegobe.ui.graph.compose.common.components.SyrarenAppBar
import com.syraren.healbegobe.ui.graph.compose.sleep.viewmodel.recommendation.RecommendationEvent
import com.syraren.healbegobe.ui.graph.compose.sleep.viewmodel.recommendation.RecommendationState
import com.syraren.healbegobe.ui.graph.compose.sleep.viewmodel.recommendation.RecommendationViewModel
import com.syraren.healbegobe.ui.graph.sleep.SleepRecommendationsConstants
import com.syraren.healbegobe.ui.theme.Black60
import com.syraren.healbegobe.ui.theme.BlackPrimary87
import com.syraren.healbesdk.business_api.healthdata.data.sleep.SleepRecommendations
import org.koin.androidx.compose.getViewModel
import com.syraren.healbegobe.ui.common.formatter.minutesAnnotatedString

/**
 * The view model defaults to one resolved by Koin's getViewModel, so callers pass only the
 * NavController. Back clicks go through onBackClicked, and popBackStack runs only when the view
 * model emits GoBack.
 */
@Composable
fun RecommendationScreen(
    navController: NavController,
    viewModel: RecommendationViewModel = getViewModel()
) = BaseComposeScreen(
    viewModel = viewModel,
    reactToEvent = { _, event ->
        reactToEvent(event) { navController.popBackStack() }
    },
    topBar = { state ->
        SyrarenAppBar(
            title = R.string.sleep_recommendation,
            elevation = 0.dp,
            onIconClick = { viewModel.onBackClicked() }
        )
    },
    content = { padding, state ->
        Content(padding, state)
    }
)

/**
 * Only GoBack triggers the callback, and it runs once for each such event; every other
 * RecommendationEvent is ignored here.
 */
private fun reactToEvent(event: RecommendationEvent, function: () -> Unit) {
    if (event is RecommendationEvent.GoBack) function()
}

@Composable
private fun Content(paddings: PaddingValues, state: RecommendationState) {
    // Nothing is shown until the recommendations are available
    val recommendation = state.recommendations.get() ?: return
    // Each block is a separate lazy item, so the top-to-bottom order here is the order on screen:
    // chart, base duration, activity, stress, divider, description.
    LazyColumn(
        modifier = Modifier.padding(paddings)
    ) {
        // The chart gets the whole recommendation object because it draws all three parts and the
        // recommended total.
        item {
            Chart(recommendation)
        }
        // The base row has no prefix, while the activity and stress rows below pass prefix = true
        // and so show a leading "+ ".
        item {
            RecommendationRow(
                duration = recommendation.baseDuration,
                title = stringResource(R.string.base_duration),
                iconId = R.drawable.icon_sleep,
                iconColor = colorResource(id = R.color.sleep_blue)
            )
        }
        item {
            RecommendationRow(
                duration = recommendation.lastDayActivity,
                title = stringResource(R.string.activities),
                prefix = true,
                iconId = R.drawable.icon_burned,
                iconColor = colorResource(id = R.color.main_purple)
            )
        }

        // Uses the same secondary_stress_orange color as the chart's third segment, so the row and
        // the segment match.
        item {
            RecommendationRow(
                duration = recommendation.lastDayStress,
                title = stringResource(R.string.stress_header),
                prefix = true,
                iconId = R.drawable.ic_stress,
                iconColor = colorResource(id = R.color.secondary_stress_orange)
            )
        }

        item {
            Divider()
        }

        // The description depends only on state.age, not on the recommendation values.
        item {
            Description(state.age)
        }
    }
}

@Composable
fun Description(age: Int) {
    val context = LocalContext.current
    // The format arguments are, in order: the recommended minimum, the recommended maximum, and a
    // plural of R.plurals.hours chosen by the maximum. For example, if the maximum were 9, the
    // plural form for 9 would be used after both numbers. getRecommendedMax is called twice with
    // the same age.
    val description = context.getString(
        R.string.recommendation_desc,
        SleepRecommendationsConstants.getRecommendedMin(age),
        SleepRecommendationsConstants.getRecommendedMax(age),
        context.quantityString(
            R.plurals.hours,
            SleepRecommendationsConstants.getRecommendedMax(age)
        )
    )

    Text(
        text = description,
        modifier = Modifier.padding(horizontal = 16.dp, vertical = 24.dp),
        style = MaterialTheme.typography.caption.copy(color = Black60)
    )
}

@Composable
fun RecommendationRow(
    duration: Int,
    title: String,
    prefix: Boolean = false,
    iconId: Int,
    iconColor: Color
) {
    // A duration of 0 or a negative value hides the whole row. If the value later crosses zero,
    // the row animates in or out instead of appearing or vanishing at once.
    AnimatedVisibility(visible = duration > 0) {
        Row(
            modifier = Modifier
                .padding(horizontal = 16.dp, vertical = 12.dp)
                .fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            // The icon sits at the start of the row, and the nested Row takes the remaining width
            // after 16dp of padding.
            BaseCircleIcon(iconId, iconColor)
            // SpaceBetween pushes the title to the start and the duration group to the end of the
            // available width.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = 16.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.SpaceBetween
            ) {
                Text(
                    text = title,
                    style = MaterialTheme.typography.subtitle1
                )

                Row(
                    verticalAlignment = Alignment.Top,
                    horizontalArrangement = Arrangement.Start
                ) {
                    // The plus sign is a separate Text before the duration, shown only when prefix
                    // is true.
                    if (prefix) {
                        Text(
                            text = "+ ",
                        )
                    }
                    // The duration in minutes is formatted into one annotated string using two
                    // span styles: body1 and a greyed body2. alignByBaseline lines this text up by
                    // its baseline inside the Row.
                    Text(
                        modifier = Modifier.alignByBaseline(),
                        text = minutesAnnotatedString(
                            duration,
                            MaterialTheme.typography.body1.toSpanStyle(),
                            MaterialTheme.typography.body2.copy(color = Black60).toSpanStyle()
                        )
                    )
                }
            }
        }
    }
}

@Composable
fun Chart(sleepRecommendations: SleepRecommendations) {
    Box(
        modifier = Modifier.padding(horizontal = 60.dp, vertical = 20.dp),
        contentAlignment = Alignment.Center
    ) {
        // Compose runs the factory when it creates the view, and that is the only place colors and
        // values are passed to the chart here.
        AndroidView(
            factory = { context ->
                RecommendationChartView(context).apply {
                    // The color order must match the value order below (base duration, activity,
                    // stress), so the index of each color pairs it with the value at the same
                    // index.
                    setColors(
                        intArrayOf(
                            ContextCompat.getColor(context, R.color.main_sleep_blue),
                            ContextCompat.getColor(context, R.color.main_purple),
                            ContextCompat.getColor(context, R.color.secondary_stress_orange)
                        )
                    )
                    val lastDayActivity = sleepRecommendations.lastDayActivity
                    val lastDayStress = sleepRecommendations.lastDayStress
                    // Durations are Ints, converted to Float because the chart takes a FloatArray.
                    setValues(
                        floatArrayOf(
                            sleepRecommendations.baseDuration.toFloat(),
                            lastDayActivity.toFloat(),
                            lastDayStress.toFloat()
                        )
                    )

                    // startAnimation is called last, after the colors and values have been set.
                    startAnimation()
                }
            }
        )

        // Box stacks its children, so this column is drawn over the chart and centered by the
        // Box's contentAlignment.
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The recommended total is shown large: h6 in BlackPrimary87 at 34sp for one span
            // style, and h5 for the other.
            Text(
                text = minutesAnnotatedString(
                    sleepRecommendations.recommendedSleepDuration,
                    MaterialTheme.typography.h6.copy(
                        color = BlackPrimary87,
                        fontSize = 34.sp
                    ).toSpanStyle(),
                    MaterialTheme.typography.h5.toSpanStyle()
                )
            )

            Text(
                text = stringResource(R.string.recommended_time_desc),
                textAlign = TextAlign.Center,
                style = MaterialTheme.typography.caption.copy(color = Black60)
            )
        }
    }
}
