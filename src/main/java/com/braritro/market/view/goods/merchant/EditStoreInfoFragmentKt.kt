/*
 * Renders a Compose screen for editing a store's avatar, name and description. MyFragmentContent
 * reads the store from the view model's userStore flow and shows one ListItem row per field.
 * Tapping the avatar row starts an image picker through UserActionHelper. The name and description
 * rows record which field is selected, copy its current value into editText and open a
 * bottom-sheet editor. The sheet's submit button passes the typed text and the selected field
 * index to onSubmit, then closes the sheet.
 */
package com.braritro.market.view.goods.merchant

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.material.TextField
import androidx.compose.material.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.fragment.app.Fragment
import com.bumptech.glide.integration.compose.ExperimentalGlideComposeApi
import com.bumptech.glide.integration.compose.GlideImage
import com.braritro.market.manager.UserActionHelper
import com.braritro.market.model.Feed
import com.braritro.market.view.goodsRanking.ThemeLocals
import com.braritro.market.widget.BottomSheetDialog
import com.braritro.market.widget.BottomSheetOptions
import theme.ThemeColors

/**
 * Shared text style for the rows: 20sp line height, one line by default, and the theme's secondary
 * text colour unless a colour is passed.
 */
@Composable
fun LabelText(
    text: String,
    maxLines: Int = 1,
    color: Color = ThemeColors.secondaryTextColor(MaterialTheme.colors)
) {
    Text(text = text, color = color, lineHeight = 20.sp, maxLines = maxLines)
}

/**
 * Only one trailing item is shown: a subtitle wins over cover. When both are null, only the title
 * appears.
 */
@OptIn(ExperimentalGlideComposeApi::class)
@Composable
fun ListItem(
    title: String,
    subtitle: String? = null,
    cover: String? = null,
    onClick: () -> Unit
) {
    Row(
        modifier = Modifier
            .clickable { onClick.invoke() }
            .padding(16.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        LabelText(title, color = ThemeColors.primaryTextColor(MaterialTheme.colors))
        // The weighted spacer takes all leftover width, which pushes the subtitle or image against
        // the row's end edge.
        Spacer(modifier = Modifier.weight(1f))
        // The avatar row passes a null subtitle, so its cover URL is loaded with Glide into a 56dp
        // image with rounded corners.
        if (subtitle != null) {
            LabelText(subtitle, maxLines = 2, color = ThemeColors.secondaryTextColor(MaterialTheme.colors))
        } else if (cover != null) {
            GlideImage(
                model = cover,
                contentDescription = "",
                modifier = Modifier
                    .size(56.dp)
                    .clip(RoundedCornerShape(8.dp))
            )
        }
    }
}

/**
 * State lives in this composable. The row click handlers fill selectedItem, dialogTitle and
 * editText before they set showEditSheet, so the sheet always opens with values that match the
 * tapped row.
 */
@ExperimentalMaterialApi
@Composable
fun MyFragmentContent(
    fragment: Fragment,
    viewModel: UserStoreViewModel,
    onSubmit: (string: String, type: Int) -> Unit,
) {
    // Field being edited: 0 = avatar, 1 = store name, 2 = description
    var selectedItem by rememberSaveable { mutableIntStateOf(-1) }
    var dialogTitle by remember { mutableStateOf("请输入文字") }
    val userStore by viewModel.userStore.collectAsState()
    // Saveable, so the value captured on click survives recreation. fieldValue is not saveable,
    // but it is rebuilt from editText whenever the field gains focus.
    var editText by rememberSaveable { mutableStateOf("") }
    var fieldValue by remember { mutableStateOf(TextFieldValue("")) }
    var showEditSheet by remember { mutableStateOf(false) }
    // The sheet content leaves the composition when this flag is false, so focusRequester and
    // fieldFocused start fresh each time the sheet opens.
    if (showEditSheet) {
        BottomSheetDialog(
            onDismiss = { showEditSheet = false },
            options = BottomSheetOptions(false, cornerRadius = true, isFitWidth = true, isWhiteBackground = true)
        ) {
            Surface(
                modifier = Modifier.imePadding(),
                shape = RoundedCornerShape(topStart = 16.dp, topEnd = 16.dp)
            ) {
                val themeColors = ThemeLocals.LocalThemeColors.current
                val accentColor = themeColors.accentColor
                val focusRequester = remember { FocusRequester() }
                var fieldFocused by remember { mutableStateOf(false) }
                val keyboard = LocalSoftwareKeyboardController.current
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(MaterialTheme.colors.background)
                        .padding(16.dp)
                ) {
                    TextField(
                        value = fieldValue,
                        onValueChange = {
                            fieldValue = TextFieldValue(it.text, TextRange(it.text.length))
                        },
                        modifier = Modifier
                            .fillMaxWidth()
                            .focusRequester(focusRequester)
                            .onFocusChanged { h ->
                                if (h.hasFocus) {
                                    keyboard?.show()
                                    // On gaining focus, the field is loaded from the value
                                    // captured on click. Losing focus stores the typed text back
                                    // into editText, so submit and refocus keep it.
                                    fieldValue = TextFieldValue(editText, TextRange(editText.length))
                                    fieldFocused = true
                                } else {
                                    // onFocusChanged also reports the starting unfocused state
                                    // before any focus is gained. Without this guard, that first
                                    // report would copy the still-empty fieldValue over editText
                                    // before the value captured on click could be loaded.
                                    if (fieldFocused) editText = fieldValue.text
                                }
                            },
                        label = { Text(text = dialogTitle) },
                        shape = RoundedCornerShape(8.dp),
                        colors = TextFieldDefaults.textFieldColors(
                            backgroundColor = themeColors.background,
                            cursorColor = accentColor,
                            focusedIndicatorColor = Color.Transparent,
                            unfocusedIndicatorColor = Color.Transparent,
                            focusedLabelColor = accentColor,
                            unfocusedLabelColor = themeColors.textHint
                        )
                    )
                    // Keyed on Unit, so it runs once each time the sheet content enters the
                    // composition. The focus it requests sets off the keyboard and the load of
                    // editText above.
                    LaunchedEffect(Unit) {
                        focusRequester.requestFocus()
                    }
                    Spacer(modifier = Modifier.height(8.dp))
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.End,
                        verticalAlignment = Alignment.Top
                    ) {
                        TextButton(onClick = { showEditSheet = false }) {
                            Text("取消", color = accentColor)
                        }
                        // Sends fieldValue.text rather than editText, so text typed since the last
                        // focus change is included. selectedItem is 1 or 2 here, because only
                        // those rows open the sheet.
                        TextButton(onClick = { onSubmit(fieldValue.text, selectedItem); showEditSheet = false }) {
                            Text("提交", color = accentColor)
                        }
                    }
                }
            }
        }
    }
    Column(
        modifier = Modifier
            .background(MaterialTheme.colors.background)
            .statusBarsPadding()
    ) {
        // The avatar row sets selectedItem to 0 but never opens the text sheet; it only records
        // the field before the picker starts.
        ListItem("头像", null, userStore.cover) {
            selectedItem = 0
            UserActionHelper.pickImage(fragment, 1, ArrayList())
        }
        ListItem("店铺名称", userStore.storeName) {
            selectedItem = 1
            dialogTitle = "修改店铺名称"
            // The current name is copied at click time. For example, a store named "A" opens the
            // sheet with "A" in the field and the cursor at 1.
            editText = userStore.storeName
            showEditSheet = true
        }
        ListItem("店铺简介", userStore.description) {
            selectedItem = 2
            dialogTitle = "修改店铺简介"
            editText = userStore.description
            showEditSheet = true
        }
    }
}

/**
 * True only when feedType is exactly "goods" or "trade", with case counted. Any other value, null
 * included, gives false.
 */
fun Feed.isGoodsOrTradeFeed() = feedType == "goods" || feedType == "trade"
