package com.braritro.market.view.settings.components

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.Fragment
import com.braritro.market.view.goodsRanking.ThemeLocals

/** A settings page drawn with Compose in the app theme: subclasses give the content. */
abstract class ComposeFragment : Fragment() {

    open fun createComposeUI(): @Composable () -> Unit = getComposeContent()

    /** The content, under the name that the settings entrance gives it. */
    open fun getComposeContent(): @Composable () -> Unit = {}

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        ComposeView(requireContext()).apply {
            val content = createComposeUI()
            setContent { ThemeLocals.Provide { content() } }
        }
}
