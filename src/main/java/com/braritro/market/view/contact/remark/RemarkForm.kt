package com.braritro.market.view.contact.remark

import androidx.compose.foundation.layout.Column
import androidx.compose.material.AlertDialog
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.material.TextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue

/** The form of AddRemarkDialog: the remark name of a user, saved or cleared (an empty name). */
object RemarkForm {
    /**
     * @param error true while a save runs (the save button waits); statusCode and message tell of
     * the last failure (shown under the field).
     */
    @Composable
    fun show(
        onDismiss: () -> Unit,
        onSave: (String) -> Unit,
        error: Boolean,
        statusCode: Int,
        message: String,
        userName: String,
        remarkName: String,
    ) {
        var text by remember { mutableStateOf(remarkName) }
        AlertDialog(
            onDismissRequest = onDismiss,
            title = { Text("设置备注") },
            text = {
                Column {
                    Text(userName)
                    TextField(value = text, onValueChange = { text = it }, singleLine = true, placeholder = { Text("备注名") })
                    if (message.isNotEmpty()) Text(message, color = MaterialTheme.colors.error)
                }
            },
            confirmButton = { TextButton(onClick = { if (!error) onSave(text.trim()) }) { Text("保存") } },
            dismissButton = { TextButton(onClick = onDismiss) { Text("取消") } },
        )
    }
}
