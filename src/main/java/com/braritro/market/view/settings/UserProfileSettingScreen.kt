/*
 * Draws the profile rows from the view model's uiState flow, with an error line above them while
 * errorText is not empty. A local dialog key chooses which alert, if any, is shown after the
 * column. Gender and place rows set that key, and a pick in the alert calls the matching view
 * model save with the context, then clears the key. The signature row passes the current signature
 * as an extra. The name and birthday rows take no tap.
 */
package com.braritro.market.view.settings

import android.content.Intent
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.AlertDialog
import androidx.compose.material.Divider
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.material.TextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import theme.pageBackgroundColor

/**
 * The profile editor's rows: avatar, name, gender, birthday, signature and place. A choice of
 * gender or place is saved at once (the view model); the signature opens its editor.
 */
@Composable
fun UserProfileSettingScreen(viewModel: UserProfileSettingViewModel) {
    val context = LocalContext.current
    // collectAsState recomposes the screen on each new uiState value.
    val state by viewModel.uiState.collectAsState()
    // Holds "gender", "location" or null. It is kept across recompositions but not across a
    // configuration change, since remember is not saveable.
    var dialog by remember { mutableStateOf<String?>(null) }
    Column(Modifier.fillMaxSize().background(MaterialTheme.colors.pageBackgroundColor)) {
        if (state.errorText.isNotEmpty()) Text(state.errorText, Modifier.padding(16.dp), color = MaterialTheme.colors.error)
        ProfileRow("用户名", state.userName)
        ProfileRow("性别", state.getGenderText(context)) { dialog = "gender" }
        ProfileRow("生日", state.birthText)
        ProfileRow("签名", state.signature) {
            context.startActivity(Intent(context, EditSignatureActivity::class.java).putExtra("signature", state.signature))
        }
        ProfileRow("地区", state.getDisplayLocation()) { dialog = "location" }
    }
    when (dialog) {
        "gender" -> AlertDialog(
            onDismissRequest = { dialog = null },
            title = { Text("性别") },
            text = {
                Column {
                    // Gender codes as passed to saveGender: 1 is labelled 男 and 0 is labelled 女.
                    // Tapping one saves it and closes the dialog in the same click.
                    listOf(1, 0).forEach { gender ->
                        Text(
                            if (gender == 1) "男" else "女",
                            Modifier.fillMaxWidth().clickable { viewModel.saveGender(context, gender); dialog = null }.padding(12.dp)
                        )
                    }
                }
            },
            buttons = {},
        )
        "location" -> {
            // The drafts are seeded from state when the location branch enters composition and
            // keep edits across recompositions. They are forgotten once the dialog leaves, so
            // reopening starts again from state.
            var province by remember { mutableStateOf(state.province) }
            var city by remember { mutableStateOf(state.city) }
            // Save trims both drafts before passing them on. Cancel and an outside tap only clear
            // the key, discarding the drafts.
            AlertDialog(
                onDismissRequest = { dialog = null },
                title = { Text("地区") },
                text = {
                    Column {
                        TextField(province, { province = it }, placeholder = { Text("省份") }, singleLine = true)
                        TextField(city, { city = it }, placeholder = { Text("城市") }, singleLine = true)
                    }
                },
                confirmButton = {
                    TextButton(onClick = { viewModel.saveAddress(context, province.trim(), city.trim()); dialog = null }) { Text("保存") }
                },
                dismissButton = { TextButton(onClick = { dialog = null }) { Text("取消") } },
            )
        }
    }
}

@Composable
private fun ProfileRow(title: String, value: String, onClick: (() -> Unit)? = null) {
    // Only rows given a handler get the clickable modifier. Since clickable comes before padding,
    // the whole padded row is the touch target.
    Row(
        Modifier.fillMaxWidth().let { if (onClick != null) it.clickable(onClick = onClick) else it }.padding(16.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(title, Modifier.weight(1f))
        Text(value)
    }
    // Each row, including the last, is followed by a divider.
    Divider()
}
