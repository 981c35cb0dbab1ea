/*
 * Lets the user edit the profile signature on a Compose screen and submit it. The activity fills a
 * MutableStateFlow from the "signature" intent extra. The screen collects that flow, writes each
 * keystroke back into it, and passes its current value to onSave. submitSignature shows a loading
 * dialog while the change request runs and closes the dialog when the request ends either way. On
 * success it posts a profile event and closes the activity; on failure it shows a toast and stays
 * open.
 */
package com.braritro.market.view.settings

import event.ProfileEvent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Text
import androidx.compose.material.TextField
import androidx.compose.material.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.view.WindowCompat
import com.braritro.market.R
import com.braritro.market.ThemeManager
import com.braritro.market.manager.ApiManager
import com.braritro.market.model.UserProfile
import com.braritro.market.util.RxSchedulers
import com.braritro.market.view.compose.ComposeDialogs
import com.braritro.market.view.feedv8.FakeStatusBarActivity
import com.braritro.market.view.goodsRanking.LocalThemeColors
import com.braritro.market.view.goodsRanking.ThemeColors
import com.braritro.market.view.goodsRanking.ThemeLocals
import com.braritro.market.widget.ToastUtils2
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow

class EditSignatureActivity : FakeStatusBarActivity() {

    /**
     * The one text store shared by the activity and the screen. Both read it and the screen writes
     * it, so the field keeps its text only as long as this activity instance lives.
     */
    private var signatureFlow = MutableStateFlow("")
    private var signature: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If the extra is missing, the field starts empty instead of null.
        val initialSignature = intent.getStringExtra("signature").orEmpty()
        signatureFlow.value = initialSignature
        // The window is drawn edge to edge, so the screen pads for the status bar and keyboard
        // itself with statusBarsPadding and imePadding.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        setContent { SignatureScreenHost() }
    }

    @Composable
    private fun SignatureScreenHost() {
        // EditSignatureScreen reads LocalThemeColors, so it is composed inside
        // ThemeLocals.Provide.
        ThemeLocals.Provide {
            SignatureScreen()
        }
    }

    @Composable
    private fun SignatureScreen() {
        EditSignatureScreen(
            initialSignature = signatureFlow,
            onSave = ::submitSignature,
            onClose = ::finish,
        )
    }

    /**
     * Sends the text as given. Its length is not checked here, so the 60 limit is only shown by
     * the counter. doOnTerminate closes the dialog after either success or error, before the
     * matching callback runs.
     */
    private fun submitSignature(signature: String) {
        val loadingDialog = ComposeDialogs.showLoadingDialog(this, "正在提交...")
        ApiManager.getInstance()
            .changeSignature(signature)
            .compose(RxSchedulers.main())
            .doOnTerminate { loadingDialog.dismiss() }
            .subscribe(::onSubmitSuccess, ::onSubmitFailure)
    }

    /**
     * Posts the returned profile under "signature_event" so other listeners of ProfileEvent can
     * update, then closes the editor.
     */
    private fun onSubmitSuccess(response: UserProfile) {
        ProfileEvent.post("signature_event", response)
        ToastUtils2.show(this, "签名修改成功")
        finish()
    }

    /**
     * The dialog is already closed by doOnTerminate. The activity stays open so the user can
     * change the text and press save again.
     */
    private fun onSubmitFailure(throwable: Throwable) {
        ToastUtils2.showError(this, throwable)
    }

    companion object
}

/**
 * initialSignature is both the starting text and the live store: onValueChange writes into it, and
 * onSave receives its latest collected value.
 */
@Composable
fun EditSignatureScreen(
    initialSignature: MutableStateFlow<String>,
    onSave: (String) -> Unit,
    onClose: () -> Unit
) {
    val context = LocalContext.current
    val lifecycleScope = rememberCoroutineScope()
    // collectAsState recomposes the field, the counter and the save handler after every write to
    // the flow.
    val currentSignature by initialSignature.collectAsState()
    val theme = LocalThemeColors.current

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(theme.background())
            .imePadding(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Header
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .background(theme.headerBackground())
                .statusBarsPadding()
                .height(52.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Close button
            Image(
                painter = painterResource(R.drawable.ic_bottom_nav_cancel_mtrl_alpha),
                contentDescription = "",
                modifier = Modifier
                    .width(56.dp)
                    .height(52.dp)
                    .clickable { onClose() }
                    .padding(12.dp),
                colorFilter = ColorFilter.tint(
                    colorResource(
                        if (ThemeManager.theme().isNight) R.color.text_color_secondary_dark
                        else R.color.text_color_secondary_light
                    )
                )
            )
            Spacer(Modifier.width(4.dp))
            // The title and the close icon choose their colour from ThemeManager's night flag, not
            // from LocalThemeColors like the rest of the screen.
            Text(
                text = "修改签名",
                color = colorResource(
                    if (ThemeManager.theme().isNight) R.color.text_color_primary_dark
                    else R.color.text_color_primary_light
                ),
                fontSize = 20.sp,
                fontWeight = FontWeight.W500
            )
            // The weighted spacer takes all the width that is left, which pushes the save button
            // against the right edge, with a 16 dp gap after it.
            Spacer(Modifier.weight(1f))
            // Save button
            Box(
                modifier = Modifier
                    .background(theme.buttonBackground(), RoundedCornerShape(4.dp))
                    .clickable { onSave(currentSignature) }
                    .width(64.dp)
                    .height(32.dp),
                contentAlignment = Alignment.Center
            ) {
                Text(text = "确定", color = Color.White, fontSize = 14.sp)
            }
            Spacer(Modifier.width(16.dp))
        }

        // Content
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(12.dp)
                .clip(RoundedCornerShape(12.dp))
                .background(theme.cardBackground()),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // remember keeps the same FocusRequester across recompositions, so the one
            // LaunchedEffect below focuses the field that is actually attached.
            val focusRequester = remember { FocusRequester() }
            // The field is a fixed 120 dp high and shows at most 5 lines. Longer text scrolls
            // inside it.
            TextField(
                value = currentSignature,
                onValueChange = { initialSignature.value = it },
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 0.dp, vertical = 0.dp)
                    .height(120.dp)
                    .focusable()
                    .focusRequester(focusRequester),
                textStyle = TextStyle(
                    color = theme.textColor(),
                    fontSize = 16.sp
                ),
                placeholder = {
                    Text(
                        text = "一句话介绍一下自己吧～",
                        color = theme.textPrimary()
                    )
                },
                keyboardOptions = KeyboardOptions(
                    keyboardType = KeyboardType.Text
                ),
                maxLines = 5,
                colors = TextFieldDefaults.textFieldColors(
                    backgroundColor = theme.cardBackground(),
                    focusedIndicatorColor = Color.Transparent,
                    unfocusedIndicatorColor = Color.Transparent,
                    placeholderColor = theme.textPrimary()
                )
            )
            Box(
                modifier = Modifier.fillMaxWidth(),
                contentAlignment = Alignment.BottomEnd
            ) {
                // Counts characters against 60 without cutting the text. For example, 65
                // characters show "65/60" in the warning colour, and exactly 60 still uses the
                // normal colour.
                Text(
                    text = "${currentSignature.length}/60",
                    modifier = Modifier.padding(12.dp),
                    color = if (currentSignature.length > 60) theme.warningText()
                    else theme.textPrimary(),
                    fontSize = 12.sp
                )
            }

            // Auto-focus
            LaunchedEffect(Unit) {
                // Runs once when this content enters composition. It waits 300 ms and then puts
                // focus on the text field.
                delay(300)
                focusRequester.requestFocus()
            }
        }
    }
}

// The colours of the signature editor, from the app theme's (LocalThemeColors).
private fun ThemeColors.background() = background
private fun ThemeColors.headerBackground() = surface
private fun ThemeColors.cardBackground() = cardBackground
private fun ThemeColors.buttonBackground() = accentColor
private fun ThemeColors.textColor() = textColor
private fun ThemeColors.textPrimary() = textPrimary
/**
 * A fixed colour literal, so the over-limit counter looks the same in every theme.
 */
private fun ThemeColors.warningText() = Color(0xFFE53935)
