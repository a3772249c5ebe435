/*
 * Composables that draw small icons. One is a 24dp tappable icon that opens an alert dialog built
 * from string resources. Two overloads draw a 40dp circle in a given color with a centered white
 * icon, one from a drawable resource and one from an ImageVector. The dialog's visibility lives in
 * remembered local state: a tap sets it, and dismissing or pressing either button clears it before
 * the caller's callback runs.
 */
package com.syraren.healbegobe.ui.graph.compose.common.components

import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.AlertDialog
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.HelpOutline
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.rememberVectorPainter
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.syraren.healbegobe.R
import com.syraren.healbegobe.ui.theme.Black60
import com.syraren.healbegobe.ui.theme.PrimaryColor

@Composable
fun IconWithAlert(
	modifier: Modifier = Modifier,
	iconRes: Int,
	titleRes: Int? = null,
	textRes: Int,
	confirmRes: Int = R.string.understood,
	dismissRes: Int? = null,
	onDismissClicked: (() -> Unit)? = null,
	onConfirmClicked: (() -> Unit)? = null,
) {
	// Remembered per call site, so the dialog stays open across recompositions but resets if the
	// icon leaves composition.
	var openDialog by remember { mutableStateOf(false) }
	val icon = painterResource(iconRes)

	Icon(
		painter = icon,
		contentDescription = null,
		modifier = modifier
			.size(24.dp)
			.pointerInput(Unit) {
				// The trailing lambda is onTap, so only a completed tap opens the dialog; the
				// block is keyed on Unit and is not restarted when parameters change.
				detectTapGestures {
					openDialog = true
				}
			},
		tint = PrimaryColor
	)

	// The dialog is composed only while the flag is true.
	if (openDialog) {
		AlertDialog(
			onDismissRequest = { openDialog = false },
			confirmButton = {
				TextButton(onClick = {
					openDialog = false
					onConfirmClicked?.invoke()
				}) {
					// The label is uppercased when drawn, so the default confirm string shows in
					// capitals.
					Text(
						text = stringResource(confirmRes).uppercase(),
						color = PrimaryColor
					)
				}
			},
			dismissButton = dismissRes?.let {
				{
					// Shown only when dismissRes is non-null; onDismissClicked alone adds no
					// button.
					TextButton(onClick = {
						openDialog = false
						onDismissClicked?.invoke()
					}) {
						Text(
							text = stringResource(dismissRes).uppercase(),
							color = PrimaryColor
						)
					}
				}
			},
			title = titleRes?.let {
				{
					// The title slot is null when titleRes is null, leaving only the body text.
					Text(
						text = stringResource(titleRes),
						style = MaterialTheme.typography.subtitle1
					)
				}
			},
			text = {
				Text(
					text = stringResource(textRes),
					style = MaterialTheme.typography.body2.copy(color = Black60),
				)
			})
	}
}

@Composable
fun BaseCircleIcon(
	iconId: Int,
	backgroundColor: Color,
	modifier: Modifier = Modifier
) {
	// Clipping comes before the background, so the color fills only the circle.
	Box(
		modifier = modifier
			.clip(CircleShape)
			.size(40.dp)
			.background(backgroundColor),
		contentAlignment = Alignment.TopStart
	) {
		Icon(
			modifier = Modifier.align(Alignment.Center),
			painter = painterResource(iconId),
			contentDescription = null,
			tint = Color.White
		)
	}
}

@Composable
fun BaseCircleIcon(
	imageVector: ImageVector,
	backgroundColor: Color,
	modifier: Modifier = Modifier
) {
	Box(
		modifier = modifier
			.clip(CircleShape)
			.size(40.dp)
			.background(backgroundColor),
		contentAlignment = Alignment.TopStart
	) {
		// Same layout as the resource overload, but the painter comes from the vector.
		Icon(
			modifier = Modifier.align(Alignment.Center),
			painter = rememberVectorPainter(image = imageVector),
			contentDescription = null,
			tint = Color.White
		)
	}
}

/**
 * The help mark that graph app bars show; the button around it opens the help page.
 */
@Composable
fun Help() = Icon(
    imageVector = Icons.Outlined.HelpOutline,
    contentDescription = null,
    tint = Black60
)
