/*
 * Shows alerts, loading spinners and bottom sheets as platform dialogs whose content is a
 * ComposeView. The alert entry points turn a builder or a scope block into an AlertDialogBuilder
 * and go through show. show resolves the theme's accent, and AlertContent lays out the picture,
 * avatar, title, message, input and buttons. A chosen action first dismisses the dialog, then runs
 * its onClick. The async variants move to the main looper through onMainThread before touching a
 * dialog.
 */
package com.braritro.market.view.compose

import android.app.Dialog
import android.content.Context
import android.graphics.Color as AndroidColor
import android.graphics.drawable.ColorDrawable
import android.os.Handler
import android.os.Looper
import android.util.TypedValue
import androidx.appcompat.app.AppCompatDialog
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.material.TextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.google.android.material.bottomsheet.BottomSheetDialog
import kotlinx.coroutines.flow.StateFlow
import java.util.concurrent.FutureTask

/**
 * The app's dialogs drawn with Compose: alerts with actions, loading dialogs and bottom sheets.
 * Each returns the dialog it shows, so that the caller can dismiss it.
 */
object ComposeDialogs {

    /** Shows an alert; choosing an action closes it and runs the action's onClick. */
    @JvmStatic
    fun show(context: Context, builder: AlertDialogBuilder): Dialog {
        val dialog = AppCompatDialog(context)
        // The accent is resolved from the given context's theme on each call. A theme without
        // colorAccent gets resolveColor's fixed fallback.
        val accent = Color(resolveColor(context, androidx.appcompat.R.attr.colorAccent))
        dialog.setCancelable(builder.cancelable)
        dialog.setContentView(ComposeView(context).apply {
            setContent {
                // Dismissing before onClick means that no action can keep this dialog open.
                AlertContent(builder, accent) { action ->
                    dialog.dismiss()
                    action.onClick()
                }
            }
        })
        // The transparent window background lets the Surface's rounded corners show instead of the
        // window's default rectangle.
        dialog.window?.setBackgroundDrawable(ColorDrawable(AndroidColor.TRANSPARENT))
        dialog.show()
        return dialog
    }

    /** Shows an alert built step by step, e.g. `showAlertDialog(context) { title("..."); positiveButton("OK") { } }`. */
    @JvmStatic
    fun showAlertDialog(context: Context, block: AlertDialogBuilder.AlertDialogScope.() -> Unit): Dialog =
        show(context, AlertDialogBuilder.AlertDialogScope().apply(block).build())

    /** Shows an alert built step by step, closable by the back key when cancelable. */
    @JvmStatic
    @JvmOverloads
    fun alert(context: Context, cancelable: Boolean = true, block: AlertDialogBuilder.AlertDialogScope.() -> Unit): Dialog =
        show(context, AlertDialogBuilder.AlertDialogScope().apply { this.cancelable = cancelable }.apply(block).build())

    /** Shows a loading dialog with the message, which the back key doesn't close. */
    @JvmStatic
    fun loading(context: Context, message: String): LoadingDialog = showLoadingDialog(context, message, false)

    /** Shows a cancel/confirm alert from any thread; onConfirm runs when confirm is chosen. */
    @JvmStatic
    fun asyncShowAlertDialog(context: Context, title: String, message: String, onConfirm: () -> Unit) {
        // The block runs only on the main thread. Nothing is returned, so callers of this method
        // cannot dismiss the alert themselves.
        onMainThread {
            showAlertDialog(context) {
                title(title)
                message(message)
                // Cancel only closes the dialog; confirm closes it and then runs onConfirm.
                negativeButton("取消")
                positiveButton("确定", onConfirm)
            }
        }
    }

    /** Shows a loading dialog with the message, or with the text of textFlow as it changes. */
    @JvmStatic
    @JvmOverloads
    fun showLoadingDialog(
        context: Context,
        message: String? = null,
        cancelable: Boolean = true,
        textFlow: StateFlow<String>? = null,
    ): LoadingDialog = LoadingDialog(context, message, textFlow).also {
        // setCancelable is applied before show, so the back-key rule holds from the moment the
        // dialog appears.
        it.setCancelable(cancelable)
        it.show()
    }

    /** Like showLoadingDialog, callable from any thread: the dialog is made and shown on the main thread, and returned once it shows. */
    @JvmStatic
    @JvmOverloads
    fun asyncShowLoadingDialog(context: Context, message: String? = null, cancelable: Boolean = true): LoadingDialog {
        // The FutureTask lets the calling thread wait for the dialog that the main thread makes:
        // get() blocks until run has finished there. On the main thread the task runs at once.
        // Elsewhere the caller waits until the main looper reaches the posted task. A failure
        // while making the dialog comes back from get() as an ExecutionException.
        val dialog = FutureTask { LoadingDialog(context, message, null).also { it.setCancelable(cancelable); it.show() } }
        onMainThread(dialog::run)
        return dialog.get()
    }

    /** Shows Compose content in a bottom sheet. */
    @JvmStatic
    fun showBottomSheetDialog(context: Context, content: @Composable () -> Unit): Dialog {
        val dialog = BottomSheetDialog(context)
        // MaterialTheme wraps the content so that it gets theme defaults. No transparent
        // background is set here, so the sheet keeps its own background.
        dialog.setContentView(ComposeView(context).apply { setContent { MaterialTheme { content() } } })
        dialog.show()
        return dialog
    }

    private fun onMainThread(block: () -> Unit) {
        // Looper.myLooper() is null on a thread without a looper; that still differs from the main
        // looper, so the block is posted.
        if (Looper.myLooper() == Looper.getMainLooper()) block() else Handler(Looper.getMainLooper()).post(block)
    }

    private fun resolveColor(context: Context, attr: Int): Int {
        val value = TypedValue()
        // When the theme lacks the attribute, the fixed ARGB fallback is returned.
        return if (context.theme.resolveAttribute(attr, value, true)) value.data else 0xFF2196F3.toInt()
    }
}

/** A dialog with a spinner and a message that can change while it shows. */
class LoadingDialog(context: Context, message: String?, textFlow: StateFlow<String>?) : AppCompatDialog(context) {
    /**
     * Compose state, so setMessage redraws the text while the dialog shows.
     */
    private val messageState = mutableStateOf(message)

    init {
        setContentView(ComposeView(context).apply {
            setContent {
                // collectAsState follows textFlow while the content is composed. Because a
                // StateFlow<String> value is never null, any given flow wins over messageState,
                // and setMessage then has no visible effect.
                val flowText = textFlow?.collectAsState()?.value
                Surface(shape = RoundedCornerShape(12.dp)) {
                    Row(Modifier.padding(24.dp), verticalAlignment = Alignment.CenterVertically) {
                        CircularProgressIndicator(Modifier.size(32.dp))
                        val text = flowText ?: messageState.value
                        // Null or empty text drops both the spacer and the text, leaving the
                        // spinner alone.
                        if (!text.isNullOrEmpty()) {
                            Spacer(Modifier.width(16.dp))
                            Text(text, fontSize = 15.sp)
                        }
                    }
                }
            }
        })
        window?.setBackgroundDrawable(ColorDrawable(AndroidColor.TRANSPARENT))
    }

    fun setMessage(message: String?) {
        messageState.value = message
    }
}

private val DangerColor = Color(0xFFE53935)

@Composable
private fun AlertContent(builder: AlertDialogBuilder, accent: Color, onAction: (AlertAction) -> Unit) {
    Surface(shape = RoundedCornerShape(16.dp), modifier = Modifier.fillMaxWidth()) {
        Column(Modifier.padding(24.dp), horizontalAlignment = Alignment.CenterHorizontally) {
            // Each part appears only when its value is non-null, stacked in the order picture,
            // avatar, title, message, input.
            builder.imageUrl?.let {
                AsyncImage(model = it, contentDescription = null, modifier = Modifier.fillMaxWidth().height(140.dp).clip(RoundedCornerShape(8.dp)))
                Spacer(Modifier.height(16.dp))
            }
            builder.avatarUrl?.let {
                AsyncImage(model = it, contentDescription = null, modifier = Modifier.size(56.dp).clip(CircleShape).background(Color.LightGray))
                Spacer(Modifier.height(16.dp))
            }
            builder.title?.let { Text(it, fontSize = 17.sp, fontWeight = FontWeight.Bold, textAlign = TextAlign.Center) }
            builder.message?.let {
                Spacer(Modifier.height(12.dp))
                Text(it, fontSize = 15.sp, maxLines = builder.maxLines, textAlign = builder.textAlign, modifier = Modifier.fillMaxWidth())
            }
            // The field writes each change straight into the caller's StateFlow and reads it back
            // through collectAsState, so the flow always holds the current input.
            builder.inputState?.let { state ->
                val text by state.collectAsState()
                Spacer(Modifier.height(12.dp))
                TextField(value = text, onValueChange = { state.value = it }, placeholder = { builder.inputHint?.let { Text(it) } })
            }
            Spacer(Modifier.height(16.dp))
            // Vertical and RoundButton always stack the buttons. Auto stacks them only for more
            // than two actions: three buttons form a column, while two share one row at equal
            // weight.
            val vertical = builder.style == CoolapkAlertActionStyle.Vertical || builder.style == CoolapkAlertActionStyle.RoundButton ||
                (builder.style == CoolapkAlertActionStyle.Auto && builder.actions.size > 2)
            if (vertical) {
                Column(Modifier.fillMaxWidth()) { builder.actions.forEach { ActionButton(it, accent, Modifier.fillMaxWidth(), onAction) } }
            } else {
                Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceEvenly) {
                    builder.actions.forEach { ActionButton(it, accent, Modifier.weight(1f), onAction) }
                }
            }
        }
    }
}

@Composable
private fun ActionButton(action: AlertAction, accent: Color, modifier: Modifier, onAction: (AlertAction) -> Unit) {
    // Danger uses the fixed DangerColor, Accent uses the accent resolved in show, and Default uses
    // the current MaterialTheme's onSurface.
    val color = when (action.type) {
        CoolapkDialogActionType.Danger -> DangerColor
        CoolapkDialogActionType.Accent -> accent
        CoolapkDialogActionType.Default -> MaterialTheme.colors.onSurface
    }
    TextButton(onClick = { onAction(action) }, modifier = modifier) { Text(action.text, color = color) }
}
