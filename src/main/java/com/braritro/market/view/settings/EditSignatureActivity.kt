package com.braritro.market.view.settings

import analytics.Analytics
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.runtime.Composable
import androidx.core.view.WindowCompat
import com.braritro.market.manager.ApiManager
import com.braritro.market.model.UserProfile
import com.braritro.market.util.RxSchedulers
import com.braritro.market.view.compose.ComposeDialogs
import com.braritro.market.view.feedv8.FakeStatusBarActivity
import com.braritro.market.view.goodsRanking.ThemeLocals
import com.braritro.market.widget.ToastUtils2
import kotlinx.coroutines.flow.MutableStateFlow

class EditSignatureActivity : FakeStatusBarActivity() {

    /**
     * Seeded in onCreate from the "signature" extra; the screen reads and edits this flow.
     */
    private var signatureFlow = MutableStateFlow("")
    private var signature: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing extra becomes an empty string, so the editor starts blank.
        val initialSignature = intent.getStringExtra("signature").orEmpty()
        signatureFlow.value = initialSignature
        // Content is laid out edge to edge behind the system bars.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        setContent { SignatureScreenHost() }
    }

    @Composable
    private fun SignatureScreenHost() {
        ThemeLocals.Themed {
            SignatureScreen()
        }
    }

    @Composable
    private fun SignatureScreen() {
        EditSignatureScreen(
            signatureFlow = signatureFlow,
            onSubmit = ::submitSignature,
            onBack = ::finish,
        )
    }

    private fun submitSignature(signature: String) {
        // Shown before the request starts, so the user cannot submit twice while it is pending.
        val loadingDialog = ComposeDialogs.show(this, "正在提交...")
        ApiManager.getInstance()
            .changeSignature(signature)
            .ԭ(RxSchedulers.main())
            .އ { loadingDialog.dismiss() }
            .ࡤ(::onSubmitSuccess, ::onSubmitFailure)
    }

    /**
     * Only success closes the screen. On failure the activity stays open with the edited text, so
     * the user can retry.
     */
    private fun onSubmitSuccess(response: UserProfile) {
        Analytics.trackEvent("signature_event", response)
        ToastUtils2.show(this, "签名修改成功")
        finish()
    }

    private fun onSubmitFailure(throwable: Throwable) {
        ToastUtils2.showError(this, throwable)
    }

    companion object
}
