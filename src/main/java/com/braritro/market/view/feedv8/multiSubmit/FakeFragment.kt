/*
 * Hosts Compose content inside a fragment that shows a title on a colored background, wrapped in a
 * KeyBoardLayout. newInstance puts the title and color into the arguments bundle, and the lazy
 * properties read them back. onCreateView builds a ComposeView whose content embeds the
 * KeyBoardLayout through AndroidView and places another ComposeView inside it. The companion also
 * exposes a fixed palette of resolved theme colors for callers to pick from.
 */
package com.braritro.market.view.feedv8.multiSubmit

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.fragment.app.Fragment

import com.braritro.market.R
import com.braritro.market.ThemeManager
import com.braritro.market.util.ResourceUtils
import com.braritro.market.widget.view.KeyBoardLayout

/**
 * 模拟纯 Compose Fragment
 */
class FakeFragment : Fragment() {

    companion object {
        /**
         * Resolved once, when the companion is first used, so ThemeManager's app context must
         * already be available, and later theme changes are not picked up.
         */
        private val colorResIds = arrayListOf(
            resolveColor(R.color.Feed_Material_P800),
            resolveColor(R.color.Feed_Binary_P800),
            resolveColor(R.color.Feed_Blue_P800),
            resolveColor(R.color.Photo_Red_P800),
            resolveColor(R.color.Feed_Material_P600),
            resolveColor(R.color.Feed_Gray_P800),
            resolveColor(R.color.Feed_Orange_P800),
            resolveColor(R.color.Feed_Material_P400),
            resolveColor(R.color.Feed_Green_P800),
            resolveColor(R.color.Feed_Lime_P800),
        )

        val colors get() = colorResIds

        private fun resolveColor(resId: Int): Int {
            return ResourceUtils.getColor(ThemeManager.getAppContext(), resId)
        }

        /**
         * The lazy title and color properties depend on the arguments set here, and
         * requireArguments throws for a fragment that has none.
         */
        fun newInstance(title: String, color: Int): FakeFragment {
            return FakeFragment()
                .apply {
                    val args = Bundle()
                    args.putString("title", title)
                    args.putInt("color", color)
                    arguments = args
                }
        }
    }

    /**
     * A missing title becomes an empty string, and a missing color reads as 0.
     */
    private val title: String by lazy { requireArguments().getString("title") ?: "" }
    private val color: Int by lazy { requireArguments().getInt("color") }

    @Composable
    private fun RenderContent() {
        // The factory builds the KeyBoardLayout once with the title. The update block then adds a
        // ComposeView that fills a Box with the stored color and centers the title in white text.
        AndroidView(
            factory = { context -> KeyBoardLayout(context, title) },
            modifier = Modifier
        ) { keyBoardLayout ->
            val context = requireContext()
            keyBoardLayout.addView(
                ComposeView(context).apply {
                    setContent {
                        Box(
                            modifier = Modifier.background(color = Color(color)),
                            contentAlignment = Alignment.Center
                        ) {
                            Text(
                                text = title,
                                color = Color.White,
                                fontSize = 20.sp
                            )
                        }
                    }
                }
            )
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        return ComposeView(requireContext())
            .apply {
                // Keeps the composition alive until the lifecycle owner of the view tree is
                // destroyed, rather than disposing it when the view is detached.
                setViewCompositionStrategy(
                    ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed
                )
                setContent {
                    RenderContent()
                }
            }
    }
}
