/*
 * A Compose field for entering a fixed number of digits, drawn as one slot per digit with an
 * underline under each slot. The caller owns the text value and receives edits through
 * onValueChange. Any edit that would make the text longer than length is dropped. In password mode
 * the digits show as dots, except the digit just typed, which stays visible for 800 ms. That
 * timing comes from a coroutine job that sets and clears a shared partial flag, which the slot
 * drawing reads.
 */
package com.braritro.market.view.teenager

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActionScope
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.LocalTextStyle
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import theme.accentColor
import theme.dividerColor
import theme.textColor

import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@Composable
fun NumberInput(
    value: TextFieldValue,
    modifier: Modifier = Modifier,
    onValueChange: (TextFieldValue) -> Unit = {},
    length: Int = 4,
    password: Boolean = false,
    imeAction: ImeAction = ImeAction.Default,
    onDone: (KeyboardActionScope.() -> Unit) = {},
) {
    val textStyle = LocalTextStyle.current.copy(
        color = MaterialTheme.colors.textColor,
        fontSize = 30.sp,
        fontWeight = FontWeight.Bold,
        fontFamily = FontFamily.Monospace
    )

    // Both values are remembered across recompositions so the reveal timer survives redraws; job
    // keeps the last timer so the next edit can cancel it.
    val isPartial = remember { mutableStateOf(false) }
    val scope = rememberCoroutineScope()
    val job = remember { mutableStateOf<Job?>(null) }

    val focusRequester = remember { FocusRequester() }
    // Keyed on Unit, so focus is requested only once, when the field first enters composition.
    LaunchedEffect(Unit) { focusRequester.requestFocus() }

    BasicTextField(
        value = value,
        onValueChange = {
            if (it.text.length <= length) {
                // Every accepted edit cancels a running reveal and hides the digit at once. The
                // flag is cleared here because a cancelled coroutine never reaches its own reset
                // line.
                if (job.value != null) {
                    job.value?.cancel()
                    isPartial.value = false
                }
                // Only growth starts a timer. For example, "12" to "123" shows "3" for 800 ms,
                // while "123" to "12" starts none.
                if (it.text.length > value.text.length) { // added a character
                    job.value = scope.launch {
                        isPartial.value = true
                        delay(800L)
                        isPartial.value = false
                    }
                }
                // Only reached when the new text fits. With length 4, a paste that yields "12345"
                // is ignored entirely and the value stays unchanged.
                onValueChange(it)
            }
        },
        modifier = modifier.focusRequester(focusRequester),
        textStyle = textStyle,
        keyboardOptions = KeyboardOptions(
            autoCorrect = false,
            keyboardType = if (password) KeyboardType.NumberPassword else KeyboardType.Number,
            imeAction = imeAction
        ),
        keyboardActions = KeyboardActions(
            onDone = {
                if (value.text.length == length) {
                    // Checks the value passed in by the caller, so Done does nothing until every
                    // slot is filled.
                    onDone()
                }
            },
            onNext = {
                if (value.text.length == length) {
                    // Next uses the same full-length rule and calls the same onDone callback.
                    onDone()
                }
            }
        ),
        singleLine = true,
        cursorBrush = SolidColor(Color.Transparent),
        decorationBox = {
            // The inner text field is not drawn; each digit is rendered on its own with an underline
            val otherColor = MaterialTheme.colors.dividerColor
            val currentColor = MaterialTheme.colors.accentColor
            Row(
                horizontalArrangement = Arrangement.spacedBy(24.dp, Alignment.CenterHorizontally),
                verticalAlignment = Alignment.CenterVertically
            ) {
                for (i in 0 until length) {
                    // Marks the slot of the last entered character. For "12" with length 4, slot 1
                    // is highlighted. For empty text the coerced index is 0, but the isNotEmpty
                    // check leaves every slot unhighlighted.
                    val isCurrentDigit =
                        i == (value.text.length - 1).coerceAtLeast(0) && value.text.isNotEmpty()
                    val char = value.text.getOrNull(i)
                    val string =
                        if (char != null) {
                            // In password mode only the last character is shown, and only while
                            // isPartial is set; every other filled slot shows "•". Unfilled slots
                            // get an empty string.
                            if (password) if (i == value.text.length - 1 && isPartial.value) char.toString() else "•"
                            else char.toString()
                        } else ""

                    // The fixed 30 dp width keeps the slots evenly spaced whatever glyph each one
                    // shows.
                    Column(
                        modifier = Modifier.width(30.dp),
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        Text(text = string, style = textStyle)
                        Spacer(modifier = Modifier.height(8.dp))
                        Canvas(
                            modifier = Modifier
                                .width(30.dp)
                                .height(6.dp)
                        ) {
                            // The underline runs along the top edge of the canvas at y = 0. Its
                            // stroke width is 6 pixels, while the canvas height is 6 dp.
                            drawLine(
                                color = if (isCurrentDigit) currentColor else otherColor,
                                start = Offset(0f, 0f),
                                end = Offset(size.width, 0f),
                                strokeWidth = 6f,
                                cap = StrokeCap.Round
                            )
                        }
                    }
                }
            }
        }
    )
}
