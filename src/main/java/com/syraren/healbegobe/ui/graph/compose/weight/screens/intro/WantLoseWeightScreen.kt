/*
 * Shows an intro screen that asks whether the user wants to lose weight and offers a primary
 * button and a skip button. BaseComposeScreen receives the view model, a content lambda that draws
 * the layout, and an event lambda that hands each WantLoseEvent to reactToEvent. Button clicks
 * only call view model methods, and navigation happens only in reactToEvent, so the layout never
 * touches the NavController. Both lambdas ignore their first two arguments.
 */
package com.syraren.healbegobe.ui.graph.compose.weight.screens.intro

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import com.syraren.healbegobe.R
import com.syraren.healbegobe.ui.graph.compose.common.base.BaseComposeScreen
import com.syraren.healbegobe.ui.graph.compose.common.components.SyrarenButton
import com.syraren.healbegobe.ui.graph.compose.common.components.SyrarenTextButton
import com.syraren.healbegobe.ui.graph.compose.common.navigation.navigate
import com.syraren.healbegobe.ui.graph.compose.common.navigation.navigateAndClearBackStack
import com.syraren.healbegobe.ui.graph.compose.weight.navigation.WeightScreensCompose
import com.syraren.healbegobe.ui.graph.compose.weight.viewmodel.wantloose.WantLooseViewModel
import com.syraren.healbegobe.ui.graph.compose.weight.viewmodel.wantloose.WantLoseEvent
import org.koin.androidx.compose.getViewModel

/**
 * Want lose weight screen - it contains info about weight loss
 * @param navController controller for navigate to another screen
 * @param viewModel compose-view model - provides state of screen and method for interact with this state
 * */
@Composable
fun WantLoseWeightScreen(
    navController: NavController,
    viewModel: WantLooseViewModel = getViewModel()
) = BaseComposeScreen(
    viewModel = viewModel,
    content = { _, _ -> Content(viewModel) },
    reactToEvent = { _, event -> reactToEvent(event, navController) }
)


/**
 * Compose screen content
 * @param viewModel compose-view model - provides state of screen and method for interact with this state
 * */
@Composable
private fun Content(viewModel: WantLooseViewModel){
    // The outer column fills the whole screen with top arrangement, so the title and image stack
    // from the top. The side and bottom padding also inset the buttons below.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .fillMaxHeight()
            .padding(start = 16.dp, top = 32.dp, end = 16.dp, bottom = 16.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Top
    ) {
        // The title is centred and its bottom padding separates it from the image.
        Text(
            textAlign = TextAlign.Center,
            text = stringResource(id = R.string.want_lose_weight),
            style = MaterialTheme.typography.h5,
            modifier = Modifier.padding(bottom = 16.dp)
        )

        // The image has a fixed 219 by 196 dp size below a 126 dp top gap. Its null
        // contentDescription leaves it without a spoken label for accessibility services.
        Image(
            modifier = Modifier
                .padding(top = 126.dp)
                .height(196.dp)
                .width(219.dp),
            painter = painterResource(id = R.drawable.img_loose_weight),
            contentDescription = null
        )

        // Because fillMaxHeight here takes the height left after the title and image,
        // Arrangement.Bottom pins both buttons to the bottom of the screen.
        Column(
            modifier = Modifier.fillMaxHeight(),
            verticalArrangement = Arrangement.Bottom,
            horizontalAlignment = Alignment.Start
        ) {

            // The primary button only forwards the click to the view model and does not navigate
            // by itself.
            SyrarenButton(
                text = stringResource(id = R.string.lets_go),
                modifier = Modifier.fillMaxWidth(),
                onClick = { viewModel.onWantLooseClicked() }
            )

            // The skip button also only reports the click to the view model.
            SyrarenTextButton(
                modifier = Modifier.fillMaxWidth(),
                text = stringResource(id = R.string.skip),
                onClick = { viewModel.onSkipClicked() }
            )
        }
    }
}


/**
 * Event reactor - defines which action will be executed when specific event is occurred
 * @param controller controller for navigate to another screen
 * @param event model event for react
 * */
private fun reactToEvent(event: WantLoseEvent, controller: NavController){
    // WantLoose calls navigate with the WeightGoal route plus this screen's own route as a second
    // argument. Skip goes to WeightMain through navigateAndClearBackStack instead of navigate.
    when(event){
        is WantLoseEvent.WantLoose -> controller.navigate(
            WeightScreensCompose.WeightGoal.route,
            WeightScreensCompose.WantLoseWeight.route
        )
        is WantLoseEvent.Skip -> controller.navigateAndClearBackStack(WeightScreensCompose.WeightMain.route)
    }
}
