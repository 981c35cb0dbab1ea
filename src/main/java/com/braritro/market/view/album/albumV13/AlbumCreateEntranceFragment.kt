/*
 * Shows a screen of two tappable cards, built with Compose inside a Fragment. One card opens an
 * album-creation dialog and the other starts a backup. Each click handler first logs a statistics
 * event and then ends the host activity. The album path finishes the activity only once its dialog
 * is dismissed, while the backup path finishes it right after UserActionHelper.backup returns.
 * Card colours come from the app theme in AppHolder and from ThemeColors.
 */
package com.braritro.market.view.album.albumV13

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.fragment.app.Fragment
import com.braritro.market.AppHolder
import com.braritro.market.R
import com.braritro.market.manager.StatisticHelper
import com.braritro.market.manager.UserActionHelper
import com.braritro.market.view.album.AlbumCreatedDialog
import theme.ThemeColors

class AlbumCreateEntranceFragment : Fragment() {
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return ComposeView(requireContext()).apply {
            // The composition is disposed when the view tree's lifecycle owner is destroyed, not
            // when the view leaves the window, so its lifetime follows the fragment's view.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                // statusBarsPadding keeps the cards below the status bar, and the extra 52dp top
                // padding is added beneath that inset.
                Column(
                    modifier = Modifier
                        .statusBarsPadding()
                        .padding(start = 16.dp, top = 52.dp, end = 16.dp)
                        .fillMaxWidth(),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // The first card's tint comes from a colour resource, whereas the second card
                    // reads the theme accent colour at composition time.
                    CreateCard(
                        title = "应用集",
                        content = "创建并向酷友分享你优质、有趣、个性的应用集，并介绍每款应用的美妙之处",
                        iconRes = R.drawable.ic_vd_album_sticker_white_24dp,
                        tint = colorResource(id = R.color.album_entrance_tint),
                        onClick = { onAlbumCreateClick() }
                    )
                    Spacer(modifier = Modifier.height(16.dp))
                    CreateCard(
                        title = "备份单",
                        content = "个人私密的云应用备份列表，不做应用过滤，让你的App列表不再怕丢失",
                        iconRes = R.drawable.ic_vd_backup_24dp,
                        tint = Color(AppHolder.getAppTheme().accentColor),
                        onClick = { onBackupClick() }
                    )
                }
            }
        }
    }

    /**
     * The Box stacks the text column and the icon. Because the Image is declared after the column,
     * it is drawn over the text, but at 10% alpha, so it reads as a faint watermark.
     */
    @Composable
    fun CreateCard(title: String, content: String, iconRes: Int = 0, tint: Color, onClick: () -> Unit) {
        // Remembering the interaction source keeps the same instance across recompositions, so an
        // in-progress ripple is not lost.
        val interactionSource = remember { MutableInteractionSource() }
        // clip comes before clickable and background, so both the ripple and the card fill are cut
        // to the 8dp rounded corners.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(8.dp))
                .height(183.dp)
                .clickable(
                    interactionSource = interactionSource,
                    indication = ripple(),
                    onClick = { onClick() }
                )
                .background(
                    color = Color(AppHolder.getAppTheme().primaryCardBackgroundColor)
                ),
            contentAlignment = Alignment.TopStart
        ) {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = 28.dp, end = 28.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                // This 72dp spacer starts the title partway down the icon's area. The icon spans
                // 24dp to 116dp from the top, so the two overlap.
                Spacer(modifier = Modifier.height(72.dp))
                Text(
                    text = title,
                    modifier = Modifier.fillMaxWidth(),
                    color = ThemeColors.titleTextColor(MaterialTheme.colors),
                    fontSize = 18.sp,
                    fontWeight = FontWeight.W800,
                    textAlign = TextAlign.Center,
                    lineHeight = 25.sp
                )
                Spacer(modifier = Modifier.height(12.dp))
                Text(
                    text = content,
                    color = ThemeColors.contentTextColor(MaterialTheme.colors),
                    textAlign = TextAlign.Center,
                    lineHeight = 25.sp
                )
            }
            // The 116dp size is set before the 24dp top padding, so the drawable gets 116 by 92dp
            // and, when scaled to fit, draws about 92dp square.
            Image(
                painter = painterResource(id = iconRes),
                contentDescription = "",
                modifier = Modifier
                    .size(116.dp)
                    .padding(top = 24.dp)
                    .align(alignment = Alignment.TopCenter)
                    .alpha(0.1f),
                colorFilter = ColorFilter.tint(tint)
            )
        }
    }

    /**
     * The dialog is shown on the activity's fragment manager with no tag. Its dismiss callback
     * finishes the activity, so this screen stays open until the dialog closes.
     */
    private fun onAlbumCreateClick() {
        StatisticHelper.getInstance().onEvent("点击应用集")
        AlbumCreatedDialog.newInstance().run {
            setDismissCallback { finishActivity() }
            // The qualified this is needed because, inside run, plain this refers to the dialog.
            show(this@AlbumCreateEntranceFragment.requireActivity().supportFragmentManager, null)
        }
    }

    private fun finishActivity() {
        requireActivity().finish()
    }

    /**
     * Unlike the album path, this finishes the activity immediately after the backup call, without
     * waiting for any dialog or result.
     */
    private fun onBackupClick() {
        StatisticHelper.getInstance().onEvent("点击备份单")
        UserActionHelper.backup(requireActivity())
        requireActivity().finish()
    }
}
