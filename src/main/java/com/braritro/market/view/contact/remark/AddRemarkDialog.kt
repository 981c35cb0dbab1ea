/*
 * Shows a remark-editing form as a ComposeView added on top of a given root view, and posts the
 * remark to the server. showRemarkDialog creates four Compose states: an open flag, an error flag,
 * a status code and feedback text. It hands the same instances to composeDialogHost and, through
 * the save callback, to submitRemark and its two result handlers, so each write recomposes the
 * form. A successful save closes the form, then stores or deletes the local remark row and posts a
 * UserRemarkEvent. A failure keeps the form open and shows the code and message of a
 * ClientException.
 */
package com.braritro.market.view.contact.remark

import android.app.Activity
import android.view.ViewGroup
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.platform.ComposeView
import androidx.lifecycle.lifecycleScope
import com.braritro.market.extend.ContextUtils
import com.braritro.market.manager.ApiManager
import com.braritro.market.manager.StatisticHelper
import com.braritro.market.model.UserRemark
import com.braritro.market.network.ClientException
import com.braritro.market.util.RxSchedulers
import com.braritro.market.view.goodsRanking.ThemeLocals
import com.braritro.market.widget.ApiErrorHelper
import com.braritro.market.widget.ToastUtils2
import com.braritro.market.ThemeManager
import kotlinx.coroutines.launch
import events.UserRemarkEvent
import org.greenrobot.eventbus.EventBus

object AddRemarkDialog {
    @Composable
    private fun composeDialogHost(
        dialogOpen: MutableState<Boolean>,
        saveFeedback: MutableState<String>,
        feedbackCode: MutableIntState,
        saveError: MutableState<Boolean>,
        uid: String,
        parent: Activity,
        nickName: String,
    ) {
        ThemeLocals.Provide {
            // Reading the open flag here subscribes this scope to it, so setting it to false from
            // any handler drops the form from composition.
            val open = readLoadingFlag(dialogOpen)
            if (open) {
                // Keyed on Unit, so the event is tracked once each time the form enters
                // composition, not on every recomposition.
                LaunchedEffect(Unit) { StatisticHelper.getTracker().trackEvent("设置备注") }
                val selfParent = parent
                // The form receives the current error flag, status code and feedback text, plus
                // the stored remark for uid as its starting value; the save callback passes the
                // same state objects on, so request results land back in this form.
                RemarkForm.show(
                    onDismiss = { this@AddRemarkDialog.dismissLoading(dialogOpen) },
                    onSave = { remark ->
                        val selfUid = uid
                        val selfOpen = dialogOpen
                        val error = saveError
                        this@AddRemarkDialog.submitRemark(selfUid, saveFeedback, feedbackCode, error, selfParent, selfOpen, remark)
                    },
                    error = readErrorFlag(saveError),
                    statusCode = readStatusCode(feedbackCode),
                    message = readRemarkText(saveFeedback),
                    userName = nickName,
                    remarkName = UserRemarkHelper.getRemarkNameByStringUid(uid),
                )
            }
        }
    }

    private fun readLoadingFlag(field: MutableState<Boolean>): Boolean = field.value
    private fun writeLoadingFlag(field: MutableState<Boolean>, value: Boolean) {
        field.value = value
    }
    private fun dismissLoading(field: MutableState<Boolean>) {
        writeLoadingFlag(field, false)
    }
    private fun readErrorFlag(field: MutableState<Boolean>): Boolean = field.value
    private fun writeErrorFlag(field: MutableState<Boolean>, value: Boolean) {
        field.value = value
    }
    private fun readStatusCode(field: MutableIntState): Int = field.intValue
    private fun writeStatusCode(field: MutableIntState, value: Int) {
        field.intValue = value
    }
    private fun readRemarkText(field: MutableState<String>): String = field.value
    private fun writeRemarkText(field: MutableState<String>, value: String) {
        field.value = value
    }

    fun showRemarkDialog(context: Activity, rootView: ViewGroup, uid: String, userName: String) {
        val dialogOpen = mutableStateOf(false)
        val saveError = mutableStateOf(false)
        val feedbackCode = mutableIntStateOf(0)
        val saveFeedback = mutableStateOf("")
        // The flag starts true so the first composition shows the form; the content below removes
        // the view once it turns false.
        writeLoadingFlag(dialogOpen, true)
        ComposeView(context).also { composeView ->
            composeView.setContent {
                this@AddRemarkDialog.composeDialogHost(dialogOpen, saveFeedback, feedbackCode, saveError, uid, context, userName)
                // Reading the flag in the outer content makes removal follow either a successful
                // save or onDismiss.
                if (!readLoadingFlag(dialogOpen)) {
                    // Removal runs in an effect rather than directly in the composable body, so
                    // the view hierarchy is not changed during composition itself.
                    LaunchedEffect(Unit) { rootView.removeView(composeView) }
                }
            }
            rootView.addView(composeView)
        }
    }

    private fun submitRemark(
        uid: String,
        saveFeedback: MutableState<String>,
        feedbackCode: MutableIntState,
        saveError: MutableState<Boolean>,
        parent: Activity,
        dialogOpen: MutableState<Boolean>,
        remark: String,
    ) {
        // Earlier feedback is cleared and the error flag set to true before the request, so a
        // failure always writes fresh values.
        writeRemarkText(saveFeedback, "")
        writeStatusCode(feedbackCode, 0)
        writeErrorFlag(saveError, true)
        // Results are observed on the main thread because both handlers write Compose state and
        // onRemarkSaved shows a toast.
        ApiManager.getApi().postRemark(uid, remark)
            .observeOn(RxSchedulers.mainThread())
            .subscribe(
                { msg ->
                    this@AddRemarkDialog.onRemarkSaved(parent, dialogOpen, remark, uid, msg)
                },
                { err ->
                    this@AddRemarkDialog.onRemarkError(dialogOpen, saveError, feedbackCode, saveFeedback, err)
                },
            )
    }

    private fun onRemarkSaved(
        parent: Activity,
        dialogOpen: MutableState<Boolean>,
        remark: String,
        uid: String,
        message: String,
    ) {
        // Closing first lets the view be removed while the database work below runs in the
        // parent's lifecycle scope; the toast at the end is shown without waiting for that work.
        writeLoadingFlag(dialogOpen, false)
        ContextUtils.lifecycleOwner(parent).lifecycleScope.launch {
            if (remark.isNotEmpty()) {
                // Both uids must be decimal integer strings, since toInt throws otherwise; the
                // timestamp is whole seconds, e.g. 12345 ms becomes 12.
                val remarkUid = uid.toInt()
                val selfUid = ApiManager.getApi().getLoginSession().getUid().toInt()
                val now = System.currentTimeMillis() / 1000
                val userRemark = UserRemark(0L, selfUid, remarkUid, remark, now)
                UserRemarkHelper.insertUserRemark(userRemark)
                // Subscribers receive the new remark text together with the uid only after the row
                // has been inserted.
                EventBus.getDefault().post(UserRemarkEvent(remark, uid))
                StatisticHelper.getTracker().trackEvent("保存备注成功")
            } else {
                // An empty remark removes the stored one, if there is any
                val oldRemark = UserRemarkHelper.getRemarkName(uid.toInt())
                if (oldRemark.isNotEmpty()) {
                    UserRemarkHelper.deleteByRemarkUid(uid)
                    // The deletion event carries the old remark text and a third argument true,
                    // which the save path omits; an empty save with no stored remark only tracks
                    // the event.
                    EventBus.getDefault().post(UserRemarkEvent(oldRemark, uid, true))
                    StatisticHelper.getTracker().trackEvent("保存空备注成功")
                } else {
                    StatisticHelper.getTracker().trackEvent("保存空备注成功")
                }
            }
        }
        // The message comes from the postRemark reply.
        ToastUtils2.show(ThemeManager.getContext(), message)
    }

    private fun onRemarkError(
        dialogOpen: MutableState<Boolean>,
        saveError: MutableState<Boolean>,
        feedbackCode: MutableIntState,
        saveFeedback: MutableState<String>,
        err: Throwable?,
    ) {
        // On failure the form stays open and the error flag goes back to false.
        writeLoadingFlag(dialogOpen, true)
        writeErrorFlag(saveError, false)
        // Only a ClientException after conversion updates the code and text, e.g. a 403 with a
        // null message shows code 403 and empty text; any other error, or a null one, leaves the 0
        // and empty values submitRemark set.
        val converted = err?.let { ApiErrorHelper.convert(it) }
        if (converted is ClientException) {
            writeStatusCode(feedbackCode, converted.statusCode)
            val msg = converted.message
            writeRemarkText(saveFeedback, msg ?: "")
        }
    }
}
