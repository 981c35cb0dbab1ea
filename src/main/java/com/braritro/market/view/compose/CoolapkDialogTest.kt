/*
 * A Compose test screen stacks buttons that each run one demonstration: a local bsdiff patch run
 * whose result is written to the log, several alert dialogs that differ in action list, style,
 * header image, avatar or input field, and two loading dialogs. Each button calls a private
 * top-level function, which either builds an AlertDialogBuilder and passes it with the context to
 * ComposeDialogs.show, or calls ComposeDialogs.showLoadingDialog. The context is read once during
 * composition and captured by the click lambdas. The input demo shares one MutableStateFlow
 * between the dialog's input field and its confirm action. The upload demo uses a scope remembered
 * by the composition to write progress text into a flow that it passes to the loading dialog.
 */
package com.braritro.market.view.compose

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.braritro.market.util.AppLogger
import com.braritro.market.util.BsDiffPatcher
import com.braritro.market.util.FileDigester
import com.braritro.market.widget.ToastUtils2
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

/**
 * 对话框测试页面
 */
@Composable
fun CoolapkDialogTestScreen() {
    // LocalContext can only be read inside a composable, and onClick lambdas are not composable,
    // so the context is read here and captured by each handler that shows a dialog.
    val context = LocalContext.current
    // Top arrangement and Start alignment stack the buttons from the top, aligned to the leading
    // edge; every button is followed by an 8.dp Spacer, which gives the gaps between rows.
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // This handler needs no context, and the patch run, file checks and md5 all happen
        // synchronously inside the click before it returns. Each button's visible label is the
        // content slot returned by the matching SheetItemUtils function.
        TextButton(
            onClick = { runBsdiffPatchTest() },
            content = SheetItemUtils.testBsdiffLabel(),
        )

        // The same 8.dp gap separates every pair of buttons, so changing the spacing means editing
        // each Spacer.
        Spacer(Modifier.height(8.dp))

        // Shows a two-action dialog: a default-type cancel action followed by a Danger-type
        // confirm action.
        TextButton(
            onClick = { showCancelConfirmDialog(context) },
            content = SheetItemUtils.cancelConfirmLabel(),
        )

        Spacer(Modifier.height(8.dp))

        // Shows the long, multi-line message with start alignment, for testing wrapping and
        // scrolling of the message area.
        TextButton(
            onClick = { showLongTextDialog(context) },
            content = SheetItemUtils.longTextLabel(),
        )

        Spacer(Modifier.height(8.dp))

        // Shows three actions, one each of the default, Danger and Accent types, in the default
        // action style.
        TextButton(
            onClick = { showThreeActionDialog(context) },
            content = SheetItemUtils.threeActionLabel(),
        )

        Spacer(Modifier.height(8.dp))

        // Shows the same three action types as the previous button, but with the RoundButton
        // action style and an uncapped line count.
        TextButton(
            onClick = { showRoundButtonDialog(context) },
            content = SheetItemUtils.roundButtonLabel(),
        )

        Spacer(Modifier.height(8.dp))

        // Adds a header image URL to the three-action dialog; no other options change.
        TextButton(
            onClick = { showImageDialog(context) },
            content = SheetItemUtils.imageLabel(),
        )

        Spacer(Modifier.height(8.dp))

        // Adds an avatar URL to the three-action dialog instead of an image.
        TextButton(
            onClick = { showAvatarDialog(context) },
            content = SheetItemUtils.avatarLabel(),
        )

        Spacer(Modifier.height(8.dp))

        // Shows a dialog with an input field whose text the confirm action reads back as a toast.
        TextButton(
            onClick = { showInputDialog(context) },
            content = SheetItemUtils.inputLabel(),
        )
        Spacer(Modifier.height(8.dp))

        // Plain cancelable loading dialog with no progress text flow.
        TextButton(
            onClick = {
                showProgressDialog(context)
            },
            content = SheetItemUtils.progressLabel(),
        )
        // Gap before the upload demo; the scope below is remembered by the composition, so the
        // same scope is returned on recomposition.
        Spacer(Modifier.height(8.dp))

        //上传带进度的 ProgressDialog
        val scope = rememberCoroutineScope()
        // The scope is passed in because a coroutine can only be launched from a non-composable
        // click handler through a scope created during composition; work launched in it is
        // cancelled when this screen leaves the composition.
        TextButton(
            onClick = { showUploadProgressDialog(scope, context) },
            content = SheetItemUtils.uploadLabel(),
        )
        // This trailing Spacer follows the last button, so the column ends with an 8.dp gap.
        Spacer(Modifier.height(8.dp))
    }
}

/**
 * 本地测试 bsdiff 补丁
 */
private fun runBsdiffPatchTest() {
    // Every file lives in one fixed directory under the app's external files area; the old file
    // and the patch must already be there, because nothing in this function creates them.
    val Root = "/storage/emulated/0/Android/data/com.braritro.market/files/test-bsdiff"
    // Input to the patch; it is read but not modified by this test.
    val old = "$Root/oldfile.txt"
    // Output path; it is deleted first, so that a later existence check reflects only what this
    // run produced.
    val new = "$Root/newfile2.txt"
    // Patch file applied to the old file to produce the new one.
    val patch = "$Root/patchfile.txt"

    // 1. 删除旧 new 文件
    File(new).delete()

    // 2. 检查三个文件是否存在
    AppLogger.info("PATCH? old= ${File(old).exists()}")
    // If the patch file is missing, this logs false, and the patch step below has nothing valid to
    // apply.
    AppLogger.info("PATCH? patch= ${File(patch).exists()}")
    // Logged after the delete, so this should be false. File.delete returns false instead of
    // throwing when there is nothing to remove. The final log line then shows exists() false,
    // rather than a stale file's md5, when the patch writes no output.
    AppLogger.info("PATCH? new= ${File(new).exists()}")

    // 3. 执行补丁
    BsDiffPatcher.patch(old, new, patch)

    // 4. 校验生成结果
    AppLogger.info("PATCH? ${File(new).exists()}, md5=${FileDigester.md5(new)}")
}

/**
 * 带 取消(普通) + 确定(危险) 的对话框
 */
private fun showCancelConfirmDialog(context: Context) {
    // Int.MAX_VALUE, the largest Int, is passed as maxLines, so no practical cap on message lines
    // is requested. Actions are listed in display order, with the Danger confirm last. Both
    // onClick lambdas are empty, so pressing either action does nothing of its own.
    ComposeDialogs.show(
        context,
        AlertDialogBuilder(
            title = "对话框标题",
            message = "sfda",
            maxLines = Int.MAX_VALUE,
            actions = listOf(
                AlertAction(
                    text = "取消",
                    onClick = {},
                ),
                AlertAction(
                    text = "确定",
                    type = CoolapkDialogActionType.Danger,
                    onClick = {},
                ),
            ),
        )
    )
}

/**
 * 长消息文字，左对齐
 */
private fun showLongTextDialog(context: Context) {
    // 长消息文字

    ComposeDialogs.show(
        context,
        AlertDialogBuilder(
            title = "对话框标题",
            message = "\u544a\u77e5\u5f53\u524d\u72b6\u6001\u3001\u4fe1\u606f\u548c\u89e3\u51b3\u65b9\u6cd5\uff0c\u7b49\u5185\u5bb9\u3002\u63cf\u8ff0\u6587\u6848\u5c3d\u53ef\u80fd\u63a7\u5236\u5728\u4e09\u884c\u5185\n\u6362\u884c\u540e\u7684\u5185\u5bb9\u6362\u884c\u540e\u7684\u5185\u5bb9\u6362\u884c\u540e\u7684\u5185\u5bb9\u6362\u884c\u540e\u7684\u5185\u5bb9\u6362\u884c\u540e\u7684\u6848\u5c3d\u53ef\u80fd\u63a7\u5236\u5728\u4e09\u884c\u5185\n\u6362\u884c\u540e\u7684\u5185\u5bb9\u6362\u884c\u540e\u7684\u5185\u5bb9\u6362\u884c\u540e\u7684\u5185\u5bb9\u6362\u884c\u540e\u7684\u5185\u5bb9\u6362\u884c\u540e\u7684\u6848\u5c3d\u53ef\u80fd\u63a7\u5236\u5728\u4e09\u884c\u5185\n\u6362\u884c\u540e\u7684\u5185\u5bb9\u6362\u884c\u540e\u7684\u5185\u5bb9\u6362\u884c\u540e\u7684\u5185\u5bb9\u6362\u884c\u540e\u7684\u5185\u5bb9\u6362\u884c\u540e\u7684\u6848\u5c3d\u53ef\u80fd\u63a7\u5236\u5728\u4e09\u884c\u5185\n\u6362\u884c\u540e\u7684\u5185\u5bb9\u6362\u884c\u540e\u7684\u5185\u5bb9\u6362\u884c\u540e\u7684\u5185\u5bb9\u6362\u884c\u540e\u7684\u5185\u5bb9\u6362\u884c\u540e\u7684\u6848\u5c3d\u53ef\u80fd\u63a7\u5236\u5728\u4e09\u884c\u5185\n\u6362\u884c\u540e\u7684\u5185\u5bb9\u6362\u884c\u540e\u7684\u5185\u5bb9\u6362\u884c\u540e\u7684\u5185\u5bb9\u6362\u884c\u540e\u7684\u5185\u5bb9\u6362\u884c\u540e\u7684\u6848\u5c3d\u53ef\u80fd\u63a7\u5236\u5728\u4e09\u884c\u5185\n\u6362\u884c\u540e\u7684\u5185\u5bb9\u6362\u884c\u540e\u7684\u5185\u5bb9\u6362\u884c\u540e\u7684\u5185\u5bb9\u6362\u884c\u540e\u7684\u5185\u5bb9\u6362\u884c\u540e\u7684\u6848\u5c3d\u53ef\u80fd\u63a7\u5236\u5728\u4e09\u884c\u5185\n\u6362\u884c\u540e\u7684\u5185\u5bb9\u6362\u884c\u540e\u7684\u5185\u5bb9\u6362\u884c\u540e\u7684\u5185\u5bb9\u6362\u884c\u540e\u7684\u5185\u5bb9\u6362\u884c\u540e\u7684\u6848\u5c3d\u53ef\u80fd\u63a7\u5236\u5728\u4e09\u884c\u5185\n\u6362\u884c\u540e\u7684\u5185\u5bb9\u6362\u884c\u540e\u7684\u5185\u5bb9\u6362\u884c\u540e\u7684\u5185\u5bb9\u6362\u884c\u540e\u7684\u5185\u5bb9\u6362\u884c\u540e\u7684\u6848\u5c3d\u53ef\u80fd\u63a7\u5236\u5728\u4e09\u884c\u5185\n\u6362\u884c\u540e\u7684\u5185\u5bb9\u6362\u884c\u540e\u7684\u5185\u5bb9\u6362\u884c\u540e\u7684\u5185\u5bb9\u6362\u884c\u540e\u7684\u5185\u5bb9\u6362\u884c\u540e\u7684\u6848\u5c3d\u53ef\u80fd\u63a7\u5236\u5728\u4e09\u884c\u5185\n\u6362\u884c\u540e\u7684\u5185\u5bb9\u6362\u884c\u540e\u7684\u5185\u5bb9\u6362\u884c\u540e\u7684\u5185\u5bb9\u6362\u884c\u540e\u7684\u5185\u5bb9\u6362\u884c\u540e\u7684\u6848\u5c3d\u53ef\u80fd\u63a7\u5236\u5728\u4e09\u884c\u5185\n\u6362\u884c\u540e\u7684\u5185\u5bb9\u6362\u884c\u540e\u7684\u5185\u5bb9\u6362\u884c\u540e\u7684\u5185\u5bb9\u6362\u884c\u540e\u7684\u5185\u5bb9\u6362\u884c\u540e\u7684\u6848\u5c3d\u53ef\u80fd\u63a7\u5236\u5728\u4e09\u884c\u5185\n\u6362\u884c\u540e\u7684\u5185\u5bb9\u6362\u884c\u540e\u7684\u5185\u5bb9\u6362\u884c\u540e\u7684\u5185\u5bb9\u6362\u884c\u540e\u7684\u5185\u5bb9\u6362\u884c\u540e\u7684\u6848\u5c3d\u53ef\u80fd\u63a7\u5236\u5728\u4e09\u884c\u5185\n\u6362\u884c\u540e\u7684\u5185\u5bb9\u6362\u884c\u540e\u7684\u5185\u5bb9\u6362\u884c\u540e\u7684\u5185\u5bb9\u6362\u884c\u540e\u7684\u5185\u5bb9\u6362\u884c\u540e\u7684\u6848\u5c3d\u53ef\u80fd\u63a7\u5236\u5728\u4e09\u884c\u5185\n\u6362\u884c\u540e\u7684\u5185\u5bb9\u6362\u884c\u540e\u7684\u5185\u5bb9\u6362\u884c\u540e\u7684\u5185\u5bb9\u6362\u884c\u540e\u7684\u5185\u5bb9\u6362\u884c\u540e\u7684\u6848\u5c3d\u53ef\u80fd\u63a7\u5236\u5728\u4e09\u884c\u5185\n\u6362\u884c\u540e\u7684\u5185\u5bb9\u6362\u884c\u540e\u7684\u5185\u5bb9\u6362\u884c\u540e\u7684\u5185\u5bb9\u6362\u884c\u540e\u7684\u5185\u5bb9\u6362\u884c\u540e\u7684\u6848\u5c3d\u53ef\u80fd\u63a7\u5236\u5728\u4e09\u884c\u5185\n\u6362\u884c\u540e\u7684\u5185\u5bb9\u6362\u884c\u540e\u7684\u5185\u5bb9\u6362\u884c\u540e\u7684\u5185\u5bb9\u6362\u884c\u540e\u7684\u5185\u5bb9\u6362\u884c\u540e\u7684\u6848\u5c3d\u53ef\u80fd\u63a7\u5236\u5728\u4e09\u884c\u5185\n\u6362\u884c\u540e\u7684\u5185\u5bb9\u6362\u884c\u540e\u7684\u5185\u5bb9\u6362\u884c\u540e\u7684\u5185\u5bb9\u6362\u884c\u540e\u7684\u5185\u5bb9\u6362\u884c\u540e\u7684\u6848\u5c3d\u53ef\u80fd\u63a7\u5236\u5728\u4e09\u884c\u5185\n\u6362\u884c\u540e\u7684\u5185\u5bb9\u6362\u884c\u540e\u7684\u5185\u5bb9\u6362\u884c\u540e\u7684\u5185\u5bb9\u6362\u884c\u540e\u7684\u5185\u5bb9\u6362\u884c\u540e\u7684\u6848\u5c3d\u53ef\u80fd\u63a7\u5236\u5728\u4e09\u884c\u5185\n\u6362\u884c\u540e\u7684\u5185\u5bb9\u6362\u884c\u540e\u7684\u5185\u5bb9\u6362\u884c\u540e\u7684\u5185\u5bb9\u6362\u884c\u540e\u7684\u5185\u5bb9\u6362\u884c\u540e\u7684\u6848\u5c3d\u53ef\u80fd\u63a7\u5236\u5728\u4e09\u884c\u5185\n\u6362\u884c\u540e\u7684\u5185\u5bb9\u6362\u884c\u540e\u7684\u5185\u5bb9\u6362\u884c\u540e\u7684\u5185\u5bb9\u6362\u884c\u540e\u7684\u5185\u5bb9\u6362\u884c\u540e\u7684\u6848\u5c3d\u53ef\u80fd\u63a7\u5236\u5728\u4e09\u884c\u5185\n\u6362\u884c\u540e\u7684\u5185\u5bb9\u6362\u884c\u540e\u7684\u5185\u5bb9\u6362\u884c\u540e\u7684\u5185\u5bb9\u6362\u884c\u540e\u7684\u5185\u5bb9\u6362\u884c\u540e\u7684\u6848\u5c3d\u53ef\u80fd\u63a7\u5236\u5728\u4e09\u884c\u5185\n\u6362\u884c\u540e\u7684\u5185\u5bb9\u6362\u884c\u540e\u7684\u5185\u5bb9\u6362\u884c\u540e\u7684\u5185\u5bb9\u6362\u884c\u540e\u7684\u5185\u5bb9\u6362\u884c\u540e\u7684\u6848\u5c3d\u53ef\u80fd\u63a7\u5236\u5728\u4e09\u884c\u5185\n\u6362\u884c\u540e\u7684\u5185\u5bb9\u6362\u884c\u540e\u7684\u5185\u5bb9\u6362\u884c\u540e\u7684\u5185\u5bb9\u6362\u884c\u540e\u7684\u5185\u5bb9\u6362\u884c\u540e\u7684\u6848\u5c3d\u53ef\u80fd\u63a7\u5236\u5728\u4e09\u884c\u5185\n\u6362\u884c\u540e\u7684\u5185\u5bb9\u6362\u884c\u540e\u7684\u5185\u5bb9\u6362\u884c\u540e\u7684\u5185\u5bb9\u6362\u884c\u540e\u7684\u5185\u5bb9\u6362\u884c\u540e\u7684\u6848\u5c3d\u53ef\u80fd\u63a7\u5236\u5728\u4e09\u884c\u5185\n\u6362\u884c\u540e\u7684\u5185\u5bb9\u6362\u884c\u540e\u7684\u5185\u5bb9\u6362\u884c\u540e\u7684\u5185\u5bb9\u6362\u884c\u540e\u7684\u5185\u5bb9\u6362\u884c\u540e\u7684\u5185\u5bb9\u6362\u884c\u540e\u7684\u5185\u5bb9\u6362\u884c\u540e\u7684\u5185\u5bb9\n\u7ee7\u7eed\u822a\u8f6f\u822a\u7ee7\u7eed\u822a\u8f6f\u822a\u7ee7\u7eed\u822a\u8f6f\u822a\u7ee7\u7eed\u822a\u8f6f\u822a\u7ee7\u7eed\u822a\u8f6f\u822a\u7ee7\u7eed\u822a\u8f6f\u822a",
            maxLines = Int.MAX_VALUE,
            textAlign = TextAlign.Start,
            actions = listOf(
                AlertAction(onClick = {}, text = "取消"),
                AlertAction(
                    onClick = {},
                    text = "确定",
                    type = CoolapkDialogActionType.Danger,
                ),
            ),
        )
    )
}

/**
 * 三种action
 */
private fun showThreeActionDialog(context: Context) {
    // 三种action

    ComposeDialogs.show(
        context,
        AlertDialogBuilder(
            title = "对话框标题",
            message = "告知当前状态、信息和解决方法，等内容。描述文案尽可能控制在三行决方法，等内容。描述文案尽可能控制在三行决方法，等内容。描述文案尽可能控制在三行决方法，等内容。描述文案尽可能控制在三行决方法，等内容。描述文案尽可能控制在三行决方法，等内容。描述文案尽可能控制在三行内",
            actions = listOf(
                AlertAction(onClick = {}, text = "十五字十五字普通"),
                AlertAction(
                    onClick = {},
                    text = "十五字危险",
                    type = CoolapkDialogActionType.Danger,
                ),

                AlertAction(
                    onClick = {},
                    text = "十五字确认",
                    type = CoolapkDialogActionType.Accent,

                    ),
            ),
        )
    )
}

/**
 * 圆形按钮样式测试
 */
private fun showRoundButtonDialog(context: Context) {
    // 圆形按钮样式测试

    ComposeDialogs.show(
        context,
        AlertDialogBuilder(
            title = "对话框标题",
            message = "\u544a\u77e5\u5f53\u524d\u72b6\u6001\u3001\u4fe1\u606f\u548c\u89e3\u51b3\u65b9\u6cd5\uff0c\u7b49\u5185\u5bb9\u3002\u63cf\u8ff0\u6587\u6848\u5c3d\u53ef\u80fd\u63a7\u5236\u5728\u4e09\u884c\u51b3\u65b9\u6cd5\uff0c\u7b49\u5185\u5bb9\u3002\uff0c\u7b49\u5185\u5bb9\u3002\u63cf\u8ff0\u6587\u6848\u5c3d\u53ef\u80fd\u63a7\u5236\u5728\u4e09\u884c\u51b3\u65b9\u6cd5\uff0c\u7b49\u5185\u5bb9\u3002\uff0c\u7b49\u5185\u5bb9\u3002\u63cf\u8ff0\u6587\u6848\u5c3d\u53ef\u80fd\u63a7\u5236\u5728\u4e09\u884c\u51b3\u65b9\u6cd5\uff0c\u7b49\u5185\u5bb9\u3002\uff0c\u7b49\u5185\u5bb9\u3002\u63cf\u8ff0\u6587\u6848\u5c3d\u53ef\u80fd\u63a7\u5236\u5728\u4e09\u884c\u51b3\u65b9\u6cd5\uff0c\u7b49\u5185\u5bb9\u3002\uff0c\u7b49\u5185\u5bb9\u3002\u63cf\u8ff0\u6587\u6848\u5c3d\u53ef\u80fd\u63a7\u5236\u5728\u4e09\u884c\u51b3\u65b9\u6cd5\uff0c\u7b49\u5185\u5bb9\u3002\uff0c\u7b49\u5185\u5bb9\u3002\u63cf\u8ff0\u6587\u6848\u5c3d\u53ef\u80fd\u63a7\u5236\u5728\u4e09\u884c\u51b3\u65b9\u6cd5\uff0c\u7b49\u5185\u5bb9\u3002\uff0c\u7b49\u5185\u5bb9\u3002\u63cf\u8ff0\u6587\u6848\u5c3d\u53ef\u80fd\u63a7\u5236\u5728\u4e09\u884c\u51b3\u65b9\u6cd5\uff0c\u7b49\u5185\u5bb9\u3002\uff0c\u7b49\u5185\u5bb9\u3002\u63cf\u8ff0\u6587\u6848\u5c3d\u53ef\u80fd\u63a7\u5236\u5728\u4e09\u884c\u51b3\u65b9\u6cd5\uff0c\u7b49\u5185\u5bb9\u3002\uff0c\u7b49\u5185\u5bb9\u3002\u63cf\u8ff0\u6587\u6848\u5c3d\u53ef\u80fd\u63a7\u5236\u5728\u4e09\u884c\u51b3\u65b9\u6cd5\uff0c\u7b49\u5185\u5bb9\u3002\uff0c\u7b49\u5185\u5bb9\u3002\u63cf\u8ff0\u6587\u6848\u5c3d\u53ef\u80fd\u63a7\u5236\u5728\u4e09\u884c\u51b3\u65b9\u6cd5\uff0c\u7b49\u5185\u5bb9\u3002\uff0c\u7b49\u5185\u5bb9\u3002\u63cf\u8ff0\u6587\u6848\u5c3d\u53ef\u80fd\u63a7\u5236\u5728\u4e09\u884c\u51b3\u65b9\u6cd5\uff0c\u7b49\u5185\u5bb9\u3002\uff0c\u7b49\u5185\u5bb9\u3002\u63cf\u8ff0\u6587\u6848\u5c3d\u53ef\u80fd\u63a7\u5236\u5728\u4e09\u884c\u51b3\u65b9\u6cd5\uff0c\u7b49\u5185\u5bb9\u3002\uff0c\u7b49\u5185\u5bb9\u3002\u63cf\u8ff0\u6587\u6848\u5c3d\u53ef\u80fd\u63a7\u5236\u5728\u4e09\u884c\u51b3\u65b9\u6cd5\uff0c\u7b49\u5185\u5bb9\u3002\uff0c\u7b49\u5185\u5bb9\u3002\u63cf\u8ff0\u6587\u6848\u5c3d\u53ef\u80fd\u63a7\u5236\u5728\u4e09\u884c\u51b3\u65b9\u6cd5\uff0c\u7b49\u5185\u5bb9\u3002\uff0c\u7b49\u5185\u5bb9\u3002\u63cf\u8ff0\u6587\u6848\u5c3d\u53ef\u80fd\u63a7\u5236\u5728\u4e09\u884c\u51b3\u65b9\u6cd5\uff0c\u7b49\u5185\u5bb9\u3002\uff0c\u7b49\u5185\u5bb9\u3002\u63cf\u8ff0\u6587\u6848\u5c3d\u53ef\u80fd\u63a7\u5236\u5728\u4e09\u884c\u51b3\u65b9\u6cd5\uff0c\u7b49\u5185\u5bb9\u3002\uff0c\u7b49\u5185\u5bb9\u3002\u63cf\u8ff0\u6587\u6848\u5c3d\u53ef\u80fd\u63a7\u5236\u5728\u4e09\u884c\u51b3\u65b9\u6cd5\uff0c\u7b49\u5185\u5bb9\u3002\uff0c\u7b49\u5185\u5bb9\u3002\u63cf\u8ff0\u6587\u6848\u5c3d\u53ef\u80fd\u63a7\u5236\u5728\u4e09\u884c\u51b3\u65b9\u6cd5\uff0c\u7b49\u5185\u5bb9\u3002\u63cf\u8ff0\u6587\u6848\u5c3d\u63cf\u8ff0\u6587\u6848\u5c3d\u53ef\u80fd\u63a7\u5236\u5728\u4e09\u884c\u51b3\u65b9\u6cd5\uff0c\u7b49\u5185\u5bb9\u3002\u63cf\u8ff0\u6587\u6848\u5c3d\u63cf\u8ff0\u6587\u6848\u5c3d\u53ef\u80fd\u63a7\u5236\u5728\u4e09\u884c\u51b3\u65b9\u6cd5\uff0c\u7b49\u5185\u5bb9\u3002\u63cf\u8ff0\u6587\u6848\u5c3d\u63cf\u8ff0\u6587\u6848\u5c3d\u53ef\u80fd\u63a7\u5236\u5728\u4e09\u884c\u51b3\u65b9\u6cd5\uff0c\u7b49\u5185\u5bb9\u3002\u63cf\u8ff0\u6587\u6848\u5c3d\u63cf\u8ff0\u6587\u6848\u5c3d\u53ef\u80fd\u63a7\u5236\u5728\u4e09\u884c\u51b3\u65b9\u6cd5\uff0c\u7b49\u5185\u5bb9\u3002\u63cf\u8ff0\u6587\u6848\u5c3d\u63cf\u8ff0\u6587\u6848\u5c3d\u53ef\u80fd\u63a7\u5236\u5728\u4e09\u884c\u51b3\u65b9\u6cd5\uff0c\u7b49\u5185\u5bb9\u3002\u63cf\u8ff0\u6587\u6848\u5c3d\u63cf\u8ff0\u6587\u6848\u5c3d\u53ef\u80fd\u63a7\u5236\u5728\u4e09\u884c\u51b3\u65b9\u6cd5\uff0c\u7b49\u5185\u5bb9\u3002\u63cf\u8ff0\u6587\u6848\u5c3d\u63cf\u8ff0\u6587\u6848\u5c3d\u53ef\u80fd\u63a7\u5236\u5728\u4e09\u884c\u51b3\u65b9\u6cd5\uff0c\u7b49\u5185\u5bb9\u3002\u63cf\u8ff0\u6587\u6848\u5c3d\u63cf\u8ff0\u6587\u6848\u5c3d\u53ef\u80fd\u63a7\u5236\u5728\u4e09\u884c\u51b3\u65b9\u6cd5\uff0c\u7b49\u5185\u5bb9\u3002\u63cf\u8ff0\u6587\u6848\u5c3d\u53ef\u80fd\u63a7\u5236\u5728\u4e09\u884c\u51b3\u65b9\u6cd5\uff0c\u7b49\u5185\u5bb9\u3002\u63cf\u8ff0\u6587\u6848\u5c3d\u53ef\u80fd\u63a7\u5236\u5728\u4e09\u884c\u51b3\u65b9\u6cd5\uff0c\u7b49\u5185\u5bb9\u3002\u63cf\u8ff0\u6587\u6848\u5c3d\u53ef\u80fd\u63a7\u5236\u5728\u4e09\u884c\u51b3\u65b9\u6cd5\uff0c\u7b49\u5185\u5bb9\u3002\u63cf\u8ff0\u6587\u6848\u5c3d\u53ef\u80fd\u63a7\u5236\u5728\u4e09\u884c\u51b3\u65b9\u6cd5\uff0c\u7b49\u5185\u5bb9\u3002\u63cf\u8ff0\u6587\u6848\u5c3d\u53ef\u80fd\u63a7\u5236\u5728\u4e09\u884c\u5185",
            maxLines = Int.MAX_VALUE,
            style = CoolapkAlertActionStyle.RoundButton,
            actions = listOf(
                AlertAction(onClick = {}, text = "十五字十五字普通"),
                AlertAction(
                    onClick = {},
                    text = "十五字危险",
                    type = CoolapkDialogActionType.Danger,
                ),
                AlertAction(
                    onClick = {},
                    text = "十五字确认",
                    type = CoolapkDialogActionType.Accent,
                ),
            ),
        )
    )
}

/**
 * 顶部图片测试
 */
private fun showImageDialog(context: Context) {
    // 顶部图片测试

    ComposeDialogs.show(
        context,
        AlertDialogBuilder(
            title = "对话框标题",
            message = "告知当前状态、信息和解决方法，等内容。描述文案尽可能控制在三行决方法，等内容。描述文案尽可能控制在三行决方法，等内容。描述文案尽可能控制在三行决方法，等内容。描述文案尽可能控制在三行决方法，等内容。描述文案尽可能控制在三行决方法，等内容。描述文案尽可能控制在三行内",
            imageUrl = "https://image.example/feed/sample_600x317.png.m.jpg",
            actions = listOf(
                AlertAction(onClick = {}, text = "十五字十五字普通"),
                AlertAction(
                    onClick = {},
                    text = "十五字危险",
                    type = CoolapkDialogActionType.Danger,
                ),
                AlertAction(
                    onClick = {},
                    text = "十五字确认",
                    type = CoolapkDialogActionType.Accent,
                ),
            ),
        )
    )
}

/**
 * 头像测试
 */
private fun showAvatarDialog(context: Context) {
    // 头像测试

    ComposeDialogs.show(
        context,
        AlertDialogBuilder(
            title = "对话框标题",
            message = "告知当前状态、信息和解决方法，等内容。描述文案尽可能控制在三行决方法，等内容。描述文案尽可能控制在三行决方法，等内容。描述文案尽可能控制在三行决方法，等内容。描述文案尽可能控制在三行决方法，等内容。描述文案尽可能控制在三行决方法，等内容。描述文案尽可能控制在三行内",
            avatarUrl = "http://avatar.example/data/sample_avatar_middle.jpg",
            actions = listOf(
                AlertAction(onClick = {}, text = "十五字十五字普通"),
                AlertAction(
                    onClick = {},
                    text = "十五字危险",
                    type = CoolapkDialogActionType.Danger,
                ),
                AlertAction(
                    onClick = {},
                    text = "十五字确认",
                    type = CoolapkDialogActionType.Accent,
                ),
            ),
        )
    )
}

/**
 * 输入框测试
 */
private fun showInputDialog(context: Context) {
    // 输入框测试
    val ts = MutableStateFlow("")
    // The flow starts empty and is passed as inputState, and the confirm action reads ts.value
    // only when clicked. Typing "abc" before confirming therefore toasts "input : abc", and
    // confirming without typing toasts "input : " with nothing after it. Each call creates a fresh
    // flow, so text from an earlier dialog never carries over. The hint text is passed separately
    // as inputHint.
    ComposeDialogs.show(
        context,
        AlertDialogBuilder(
            title = "对话框标题",
            message = "告知当前状态、信息和解决方法，等内容。描述文案尽可能控制在三行决方法，等内容。描述文案尽可能控制在三行决方法，等内容。描述文案尽可能控制在三行决方法，等内容。描述文案尽可能控制在三行决方法，等内容。描述文案尽可能控制在三行决方法，等内容。描述文案尽可能控制在三行内",
            style = CoolapkAlertActionStyle.RoundButton,
            actions = listOf(
                AlertAction(
                    text = "十五字确认",
                    type = CoolapkDialogActionType.Accent,
                    onClick = {
                        ToastUtils2.showToast(context, "input : ${ts.value}")
                    },
                ),
            ),

            inputState = ts,
            inputHint = "松松松松",


            ),
    )
}

/**
 * 进度对话框
 */
private fun showProgressDialog(context: Context) {
    // cancelable = true is the only option set; no textFlow is passed here, unlike the upload demo
    // below.
    ComposeDialogs.showLoadingDialog(context, cancelable = true)
}

/**
 * 上传带进度的 ProgressDialog
 */
private fun showUploadProgressDialog(scope: CoroutineScope, context: Context) {
    // 上传带进度的 ProgressDialog
    val ts = MutableStateFlow("上传中")
    // The counter is launched in the caller's scope before the dialog is shown, so its lifetime
    // follows that scope, not the dialog.
    scope.launch {
        // 0..100 is inclusive, so the loop runs 101 times and ends on 100%.
        for (i in 0..100) {
            // The delay comes before each update, so "上传中" alone stays visible for the first 100
            // ms, then 0% appears; 101 delays of 100 ms bring the text to "上传中 100%" after about
            // 10.1 seconds.
            delay(100)
            // Each assignment replaces the StateFlow value. StateFlow conflates, so a slow
            // collector may skip some percentages, but it always ends on the latest one.
            ts.value = "上传中 $i%"
        }
    }
    // The same flow is handed over as textFlow, so the dialog starts with the initial "上传中" text
    // and then gets the values written by the loop above.
    ComposeDialogs.showLoadingDialog(
        context = context,
        cancelable = true,
        textFlow = ts,
    )
}
