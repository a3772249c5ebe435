/*
 * Provides shared Compose text-field pieces: an editable field, a String overload of it, a
 * read-only variant, a dropdown built on the read-only field, and a percent label. The String and
 * read-only variants delegate to the TextFieldValue version, so colors, text style, the error line
 * below the field and autofocus are set in one place. The editable field keeps its own
 * TextFieldValue and reports only text to the caller. The dropdown keeps its open flag and shown
 * item in remembered state and reports each pick to its caller.
 */
package com.syraren.healbegobe.ui.graph.compose.common.components

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.DropdownMenu
import androidx.compose.material.DropdownMenuItem
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.TextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.syraren.healbegobe.R
import com.syraren.healbegobe.ui.theme.BlackPrimary87
import com.syraren.healbegobe.ui.theme.Error
import com.syraren.healbegobe.ui.common.formatter.percentAnnotatedString

/**
 * Tapping the field toggles the menu, and picking an item closes the menu, shows that item and
 * passes it to onClickCallback. When startValue is omitted, menuItems must be non-empty, because
 * the default calls first().
 */
@Composable
fun SyrarenDropdownTextField(
    modifier: Modifier = Modifier,
    menuItems: List<String>,
    startValue: String = menuItems.first(),
    isExpandByStart: Boolean = false,
    onClickCallback: (String) -> Unit,
) {
    Column(
        modifier = modifier.height(IntrinsicSize.Min),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Remembered without a key, so isExpandByStart only sets the first state, and later
        // changes to it are ignored.
        var isExpand by remember { mutableStateOf(isExpandByStart) }
        // Keyed on startValue, so a new startValue from the caller replaces a local pick. If the
        // caller later sends the same startValue, the shown item stays as picked. For example,
        // pick "B", then the caller sends "C", and the field shows "C".
        var value by remember(startValue) { mutableStateOf(startValue) }

        // The clickable modifier is applied to the Column that wraps the field, so the tap area
        // also covers any error text.
        SyrarenReadOnlyTextField(
            modifier = Modifier.clickable { isExpand = !isExpand },
            value = value,
            trailingIcon = {
                Icon(
                    painter = painterResource(R.drawable.arrow_dropdown_icon),
                    contentDescription = null
                )
            }
        )

        // Dismissal flips isExpand instead of setting it false, so it closes the menu only because
        // the menu requests dismissal while it is open.
        DropdownMenu(
            expanded = isExpand,
            onDismissRequest = { isExpand = !isExpand }
        ) {
            // menuItems[index] is the same element as menuItem, so the shown text, local value and
            // callback all get the tapped item.
            menuItems.forEachIndexed { index, menuItem ->
                DropdownMenuItem(
                    onClick = {
                        isExpand = false
                        value = menuItems[index]
                        onClickCallback(menuItems[index])
                    },
                    contentPadding = PaddingValues(horizontal = 6.dp, vertical = 0.dp)
                ) {
                    Text(text = menuItem)
                }
            }
        }
    }
}

@Composable
fun SyrarenTextField(
    modifier: Modifier = Modifier,
    readOnly: Boolean = false,
    enabled: Boolean = true,
    maxLines: Int = 1,
    isSingleLine: Boolean = true,
    value: TextFieldValue,
    isAutoFocus: Boolean = false,
    errorText: String? = null,
    isError: Boolean = false,
    placeholder: @Composable() (() -> Unit)? = null,
    leadingIcon: @Composable() (() -> Unit)? = null,
    trailingIcon: @Composable() (() -> Unit)? = null,
    onValueChange: (String) -> Unit,
    keyboardOptions: KeyboardOptions = KeyboardOptions.Default,
    label: String? = null
) {
    // Attached to the TextField below and used only by the autofocus effect.
    val focusRequester = remember { FocusRequester() }

    // Local copy keeps cursor, selection and composition between keystrokes; a different value from
    // the caller replaces it, including its selection, unless it only repeats the text typed here.
    var textFieldValueState by remember { mutableStateOf(value) }
    // The block runs during composition only when value differs from the last one by equals. For
    // TextFieldValue, equals compares text, selection and composition.
    remember(value) { if (value.text != textFieldValueState.text) textFieldValueState = value }

    Column(
        modifier = modifier
            .height(IntrinsicSize.Min),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // The full value, with cursor and selection, is stored before the caller sees it. A move
        // of the cursor alone still calls onValueChange, with unchanged text.
        TextField(
            value = textFieldValueState,
            onValueChange = {
                textFieldValueState = it
                onValueChange(it.text)
            },
            modifier = Modifier
                .fillMaxWidth()
                .focusRequester(focusRequester),
            enabled = enabled,
            readOnly = readOnly,
            label = label?.let { { Text(it, maxLines = 1) } },
            placeholder = placeholder,
            leadingIcon = leadingIcon,
            trailingIcon = trailingIcon,
            isError = isError,
            keyboardOptions = keyboardOptions,
            singleLine = isSingleLine,
            maxLines = maxLines,
            colors = TextFieldSyrarenColors(),
            textStyle = MaterialTheme.typography.subtitle1.copy(color = BlackPrimary87, fontSize = 16.sp)
        )

        // Shown whenever errorText has characters, whether or not isError is set. Both null and ""
        // hide it.
        if (!errorText.isNullOrEmpty()) {
            Text(
                modifier = Modifier.padding(start = 16.dp, top = 4.dp),
                text = errorText,
                style = MaterialTheme.typography.caption.copy(color = Error)
            )
        }
    }

    // LaunchedEffect(Unit) requests focus once when this branch enters composition. If isAutoFocus
    // later becomes true, the effect starts then. The effect runs after composition, so the
    // focusRequester modifier is already attached.
    if (isAutoFocus) {
        LaunchedEffect(Unit) {
            focusRequester.requestFocus()
        }
    }
}

/**
 * Wraps the String in a TextFieldValue with the cursor at the end, so "abc" gets selection 3. A
 * new String from the caller builds a new TextFieldValue, which passes the text check above only
 * when the text differs from what was typed locally.
 */
@Composable
fun SyrarenTextField(
    modifier: Modifier = Modifier,
    readOnly: Boolean = false,
    enabled: Boolean = true,
    maxLines: Int = 1,
    isSingleLine: Boolean = true,
    value: String,
    isAutoFocus: Boolean = false,
    errorText: String? = null,
    isError: Boolean = false,
    placeholder: @Composable() (() -> Unit)? = null,
    leadingIcon: @Composable() (() -> Unit)? = null,
    trailingIcon: @Composable() (() -> Unit)? = null,
    onValueChange: (String) -> Unit,
    keyboardOptions: KeyboardOptions = KeyboardOptions.Default,
    label: String? = null
) {
    SyrarenTextField(
        modifier = modifier,
        readOnly = readOnly,
        enabled = enabled,
        maxLines = maxLines,
        isSingleLine = isSingleLine,
        value = TextFieldValue(text = value, selection = TextRange(value.length)),
        isAutoFocus = isAutoFocus,
        errorText = errorText,
        isError = isError,
        placeholder = placeholder,
        leadingIcon = leadingIcon,
        trailingIcon = trailingIcon,
        onValueChange = { onValueChange(it) },
        keyboardOptions = keyboardOptions,
        label = label
    )
}

/**
 * The selection sits at 0, and onValueChange is a no-op, because the field never accepts input.
 */
@Composable
fun SyrarenReadOnlyTextField(
    modifier: Modifier = Modifier,
    maxLines: Int = 1,
    isSingleLine: Boolean = true,
    value: String,
    errorText: String? = null,
    placeholder: @Composable() (() -> Unit)? = null,
    leadingIcon: @Composable() (() -> Unit)? = null,
    trailingIcon: @Composable() (() -> Unit)? = null,
    keyboardOptions: KeyboardOptions = KeyboardOptions.Default,
    label: String? = null
) {
    // Always disabled and read-only with no Error styling; errorText is still shown below the
    // field.
    SyrarenTextField(
        modifier = modifier,
        readOnly = true,
        enabled = false,
        maxLines = maxLines,
        isSingleLine = isSingleLine,
        value = TextFieldValue(text = value, selection = TextRange(0)),
        isAutoFocus = false,
        errorText = errorText,
        isError = false,
        placeholder = placeholder,
        leadingIcon = leadingIcon,
        trailingIcon = trailingIcon,
        onValueChange = {},
        keyboardOptions = keyboardOptions,
        label = label
    )
}

@Composable
fun LevelPercentValueText(value: UByte) {
    // Zero shows the lower_than_percent string instead of a number. Any value from 1 to 255 is
    // formatted by percentAnnotatedString, with body1 passed as the span style inside subtitle1
    // text.
    if (value > 0u)
        Text(
            text = percentAnnotatedString(
                percent = value,
                percentSpanStyle = MaterialTheme.typography.body1.toSpanStyle()
            ),
            style = MaterialTheme.typography.subtitle1
        )
    else Text(text = stringResource(R.string.lower_than_percent))
}
