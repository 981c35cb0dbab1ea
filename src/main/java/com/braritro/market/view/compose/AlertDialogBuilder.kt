package com.braritro.market.view.compose

import androidx.compose.ui.text.style.TextAlign
import kotlinx.coroutines.flow.MutableStateFlow

/** One button of a dialog; choosing it closes the dialog and runs onClick. */
data class AlertAction(
    val text: String,
    val type: CoolapkDialogActionType = CoolapkDialogActionType.Default,
    val onClick: () -> Unit = {},
)

/**
 * What an alert dialog shows: a title, a message (at most maxLines lines), an optional picture or
 * avatar above them, an optional input field written to inputState, and its actions laid out as
 * style says.
 */
data class AlertDialogBuilder(
    val title: String? = null,
    val message: String? = null,
    val maxLines: Int = 3,
    val textAlign: TextAlign = TextAlign.Center,
    val style: CoolapkAlertActionStyle = CoolapkAlertActionStyle.Auto,
    val actions: List<AlertAction> = emptyList(),
    val imageUrl: String? = null,
    val avatarUrl: String? = null,
    val inputState: MutableStateFlow<String>? = null,
    val inputHint: String? = null,
    val cancelable: Boolean = true,
) {
    /** Builds a dialog step by step: negative buttons are plain, positive ones in the accent colour. */
    class AlertDialogScope {
        var title: String? = null
        var message: String? = null
        var cancelable: Boolean = true
        var inputState: MutableStateFlow<String>? = null
        var inputHint: String? = null
        private val actions = mutableListOf<AlertAction>()

        /** An input field that shows and writes state. */
        fun content(state: MutableStateFlow<String>) {
            inputState = state
        }

        fun hint(text: String) {
            inputHint = text
        }

        fun title(text: String) {
            title = text
        }

        @JvmName("titleText")
        fun setTitle(text: String) = title(text)

        @JvmName("messageText")
        fun setMessage(text: String) = message(text)

        fun message(text: String) {
            message = text
        }

        fun negativeButton(text: String, onClick: () -> Unit = {}) {
            actions += AlertAction(text, CoolapkDialogActionType.Default, onClick)
        }

        fun positiveButton(text: String, onClick: () -> Unit = {}) {
            actions += AlertAction(text, CoolapkDialogActionType.Accent, onClick)
        }

        fun build() = AlertDialogBuilder(
            title = title,
            message = message,
            maxLines = Int.MAX_VALUE,
            actions = actions.toList(),
            inputState = inputState,
            inputHint = inputHint,
            cancelable = cancelable,
        )
    }
}

/** A plain button of the dialog (cancel). */
fun AlertDialogBuilder.AlertDialogScope.cancelButton(text: String, onClick: () -> Unit = {}) = negativeButton(text, onClick)

/** A button in the accent colour (confirm). */
fun AlertDialogBuilder.AlertDialogScope.confirmButton(text: String, onClick: () -> Unit = {}) = positiveButton(text, onClick)

fun AlertDialogBuilder.AlertDialogScope.setPositiveButton(text: String, onClick: () -> Unit = {}) = positiveButton(text, onClick)

/** The buttons of an alert built step by step, for the screens that add them through a helper. */
object AlertDialogHelper {
    @JvmStatic
    fun positiveButton(scope: AlertDialogBuilder.AlertDialogScope, text: String, onClick: () -> Unit = {}) =
        scope.positiveButton(text, onClick)
}
