/*
 * Builds pulse and blood-pressure readouts as styled Text. Each composable formats a localized
 * string, finds where the numbers sit inside it, and applies body1 to the numbers and subtitle2 to
 * the text around them through span styles on an AnnotatedString. The pulse version finds the
 * number by searching for the formatted value. The pressure version scans for the first and last
 * digit.
 */
package com.syraren.healbegobe.ui.graph.compose.pulse.widgets

import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.buildAnnotatedString
import com.syraren.healbegobe.R
import com.syraren.healbegobe.ui.common.formatter.pulseValue
@Composable
fun PulseBoldBpmText(
    pulse: Int,
    modifier: Modifier = Modifier
)
{
    val pulseString = pulseValue(pulse)
    val string = stringResource(id = R.string.bpm)
    val value = stringResource(id = R.string.value_and_units_short, pulseString, string)
    
    val annotatedString = buildAnnotatedString {
        append(value)
        
        // indexOf gives -1 when the formatted value does not appear in the localized string, and
        // then the text is shown with no added styles.
        with(value.indexOf(pulseString)) {
            if (this >= 0) {
                // The prefix style stops one character before the number, which leaves out a
                // separator. At index 1 the range would be empty, so that case is skipped.
                if (this > 1) {
                    addStyle(
                        style = MaterialTheme.typography.subtitle2.toSpanStyle(),
                        start = 0,
                        end = this-1
                    )
                }
                
                // BPM value style
                val end = (this + pulseString.length).coerceAtMost(value.length)
                addStyle(
                    style = MaterialTheme.typography.body1.toSpanStyle(),
                    start = this,
                    end = end
                )
                
                // BPM measure style
                if(end+1 < value.length) {
                    // The unit style starts one past the number, which skips a separator. For "72
                    // bpm", the number covers 0 to 2 and the units cover 3 to 6.
                    addStyle(
                        style = MaterialTheme.typography.subtitle2.toSpanStyle(),
                        start = end+1,
                        end = value.length
                    )
                }
            }
        }
    }
    
    Text(
        text = annotatedString,
        modifier = modifier
    )
}

@Composable
fun PressureBoldText(
    systolic: Int,
    diastolic: Int,
    modifier: Modifier? = null
)
{
    val pressureString = stringResource(id = R.string.pressure_pattern, systolic, diastolic)
    var pressureIntStart = -1
    // Finds the index of the first digit. It stays -1 if the pattern has no digits.
    for (index in pressureString.indices) {
        val symbol = pressureString[index]
        if (symbol.isDigit()) {
            pressureIntStart = index
            break
        }
    }
    
    var pressureIntEnd = -1
    val lastIndex = pressureString.length-1
    for (i in lastIndex downTo 0) {    // lastIndex == pressureString.indices.last
        val symbol = pressureString[i]
        if (symbol.isDigit()) {
            pressureIntEnd = i
            break
        }
    }
    pressureIntEnd ++ // Exclusive end, just past the last digit
    
    val annotatedString = buildAnnotatedString {
        append(pressureString)
        // For "BP: 120/80 mmHg", the first digit is at 4, so the prefix covers 0 to 3 and leaves
        // out the space. The last digit is at 9, so the end is 10. Body1 then spans "120/80",
        // including the slash, and the units span 10 to 15, including their leading space.
        if (pressureIntStart > 1) {
            addStyle(
                style = MaterialTheme.typography.subtitle2.toSpanStyle(),
                start = 0,
                end = pressureIntStart-1
            )
        }
        
        // Systolic and diastolic values style
        addStyle(
            style = MaterialTheme.typography.body1.toSpanStyle(),
            start = pressureIntStart,
            end = pressureIntEnd
        )
        
        // Units style
        addStyle(
            style = MaterialTheme.typography.subtitle2.toSpanStyle(),
            start = pressureIntEnd,
            end = pressureString.length
        )
    }
    
    // A null modifier falls back to the empty Modifier.
    Text(
        text = annotatedString,
        modifier = modifier ?: Modifier
    )
}
