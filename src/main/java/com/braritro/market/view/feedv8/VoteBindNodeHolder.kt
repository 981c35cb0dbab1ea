/*
 * Renders a single 48dp topic-binding row inside a ComposeView, switching between an empty prompt
 * row and a row that shows a bound title and logo. bindViewIn sets the content. It copies the
 * holder's uiConfig into a Compose state and replaces that state whenever the holder's observable
 * reports property id 300. It then derives the title from the state. A null or empty title picks
 * RelativeEmptyView; otherwise RelativeInfoView is shown, with its close button wired to
 * VoteActions.bindTopic. In both branches a tap on the row goes to UserActionHelper.requestLogin.
 */
package com.braritro.market.view.feedv8

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.databinding.Observable
import androidx.fragment.app.Fragment
import com.braritro.market.R
import com.braritro.market.manager.UserActionHelper
import com.braritro.market.model.FeedUIConfig
import com.braritro.market.view.goodsRanking.CoolapkImage
import com.braritro.market.view.goodsRanking.ThemeLocals
import com.braritro.market.view.feedv8.multiSubmit.hostActivity

class VoteBindNodeHolder(val composeView: ComposeView) {

    @Composable
    fun RelativeEmptyView(modifier: Modifier) {
        Row(
            Modifier
                .fillMaxWidth()
                .height(48.dp)
                .then(modifier),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The leading icon uses the same colour resource as the label, so both follow the
            // theme together.
            Image(
                painterResource(R.drawable.mtrl_ic_grain),
                contentDescription = "",
                modifier = Modifier
                    .padding(horizontal = 16.dp)
                    .size(24.dp),
                colorFilter = ColorFilter.tint(colorResource(id = R.color.generic_text_color_1))
            )

            Text(
                "绑定话题",
                color = colorResource(id = R.color.generic_text_color_1),
                fontSize = 16.sp,
            )

            // The weighted spacer takes all remaining width, which pushes the chevron to the end
            // of the row.
            Spacer(modifier = Modifier.weight(1f))

            Image(
                painterResource(R.drawable.ic_verify_navigate_next_24),
                contentDescription = "",
                modifier = Modifier
                    .padding(end = 8.dp)
                    .wrapContentSize(),

                colorFilter = ColorFilter.tint(colorResource(id = R.color.generic_text_color_1))
            )
        }
    }

    @Composable
    fun RelativeInfoView(
        modifier: Modifier,
        title: String,
        logo: String,
        onClick: (() -> Unit)? = null
    ) {
        Row(
            Modifier
                .fillMaxWidth()
                .height(48.dp)
                .then(modifier)
                .padding(horizontal = 12.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            CoolapkImage(
                Modifier
                    .size(32.dp)
                    .clip(RoundedCornerShape(6.dp)),
                logo,
                R.drawable.ic_image_placeholder_64dp,
            )

            Spacer(Modifier.width(10.dp))

            Text(
                title,
                color = ThemeLocals.current.textColor,
                fontSize = 16.sp,
            )

            Spacer(modifier = Modifier.weight(1f))

            // The close button is drawn only when onClick is supplied; with null, the row has no
            // trailing control.
            if (onClick != null) {
                val isDarkTheme = isSystemInDarkTheme()

                // Modifier order sets the sizes: 32dp overall, minus 7dp padding on each side,
                // leaves an 18dp round background. The further 2dp inner padding leaves 14dp for
                // the icon.
                IconButton(
                    onClick = onClick,
                    modifier = Modifier
                        .size(32.dp)
                        .padding(7.dp)
                        .background(
                            color = Color(if (isDarkTheme) 0xFF838383 else 0xFFBDBDBD),
                            shape = RoundedCornerShape(50)
                        )
                        .padding(2.dp),
                ) {
                    Icon(
                        painterResource(R.drawable.ic_close_24dp),
                        contentDescription = "删除话题绑定",
                        Modifier.wrapContentSize(),
                        tint = colorResource(id = R.color.generic_text_color_1),
                    )
                }
            }
        }
    }

    fun bindViewIn(contentHolder: VoteContentHolder) {
        // Each call replaces the whole content. Both action lambdas are remembered with
        // contentHolder as the key, so they are rebuilt only for a different holder.
        composeView.setContent {
            ThemeLocals.Provide {
                val onBindTopic = remember(contentHolder) {
                    {
                        // The close action calls bindTopic with two empty strings.
                        VoteActions.bindTopic(contentHolder, "", "")
                    }
                }

                val onLogoClick = remember(contentHolder) {
                    {
                        // A Fragment holder is passed straight to requestLogin; any other value is
                        // passed through its hostActivity. Both calls use the same tag and request
                        // code.
                        val activity = contentHolder.activity
                        if (activity is Fragment) {
                            UserActionHelper.requestLogin(activity, "vote", 1345)
                        } else {
                            UserActionHelper.requestLogin(
                                activity.hostActivity,
                                "vote",
                                1345
                            )
                        }
                    }
                }

                // This is a snapshot of uiConfig taken at first composition. Afterwards it changes
                // only through the callback below, so holder changes that don't report property
                // 300 are not shown.
                val configState = remember { mutableStateOf(contentHolder.uiConfig) }

                // Keyed on Unit, the callback is registered once when this content enters
                // composition. It is removed in onDispose when the content leaves, so the
                // observable stops writing into a discarded state.
                DisposableEffect(Unit) {
                    // Refresh the config whenever the holder reports a change of its UI config property
                    val propertyChangedCallback = object : Observable.OnPropertyChangedCallback() {
                        override fun onPropertyChanged(sender: Observable?, propertyId: Int) {
                            // Every other property id is ignored. The new config is re-read from
                            // the holder, not from sender.
                            if (propertyId == 300) {
                                configState.updateConfig(contentHolder.uiConfig)
                            }
                        }
                    }

                    contentHolder.observable.addOnPropertyChangedCallback(propertyChangedCallback)
                    onDispose {
                        contentHolder.observable.removeOnPropertyChangedCallback(
                            propertyChangedCallback
                        )
                    }
                }

                // derivedStateOf reads configState, so the title is recomputed on every config
                // replacement. Readers are notified only when the resulting string actually
                // differs.
                val title by remember {
                    derivedStateOf {
                        configState.getConfig().extraViewTitle()
                    }
                }

                // Null and empty both count as unbound; for example, a title of "" shows the empty
                // prompt row.
                if (title.isNullOrEmpty()) {
                    RelativeEmptyView(Modifier.clickable(onClick = onLogoClick))
                } else {
                    // The config is read again here instead of reusing title. The elvis fallbacks
                    // hand non-null strings to the composable.
                    RelativeInfoView(
                        Modifier.clickable(onClick = onLogoClick),
                        configState.getConfig().extraViewTitle() ?: "",
                        configState.getConfig().extraViewLogoUrl() ?: "",
                        onBindTopic
                    )
                }
            }
        }
    }

    /**
     * These private helpers read and write the state's value. A write schedules recomposition of
     * every scope that read it.
     */
    companion object {
        private fun MutableState<FeedUIConfig>.getConfig(): FeedUIConfig {
            return this.value
        }

        private fun MutableState<FeedUIConfig>.updateConfig(config: FeedUIConfig) {
            this.value = config
        }
    }

}
