/*
 * Supplies the button labels of the dialog samples page, each a composable row content that shows
 * one fixed text.
 */
package com.braritro.market.view.compose

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable

/** The button labels of the dialog samples page (CoolapkDialogTestScreen). */
object SheetItemUtils {
    /**
     * Each call builds a new lambda over the given text; the RowScope receiver lets it go straight
     * into a button's content slot.
     */
    private fun label(text: String): @Composable RowScope.() -> Unit = { Text(text) }

    fun testBsdiffLabel() = label("bsdiff 补丁测试")
    fun cancelConfirmLabel() = label("取消 + 确定")
    fun longTextLabel() = label("长消息文字")
    fun threeActionLabel() = label("三种 action")
    fun roundButtonLabel() = label("圆形按钮")
    fun imageLabel() = label("顶部图片")
    fun avatarLabel() = label("头像")
    fun inputLabel() = label("输入框")
    fun progressLabel() = label("进度对话框")
    fun uploadLabel() = label("上传进度对话框")
}
