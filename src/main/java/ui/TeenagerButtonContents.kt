package ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable

/** The words on the teenager mode's buttons (the dialog's and the top bar's). */
object TeenagerButtonContents {
    val confirmContent: @Composable RowScope.() -> Unit = { Text("确定") }
    val dismissContent: @Composable RowScope.() -> Unit = { Text("退出青少年模式") }
    val actionContent: @Composable RowScope.() -> Unit = { Text("设置") }
}
