/*
 * Hosts a Compose settings screen inside a fragment: onCreateView fills a new ComposeView with the
 * content from SettingsComposables.serviceContent(), and the create and destroy callbacks each
 * write a DebugLog line.
 */
package com.braritro.market.view.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import com.braritro.market.view.base.BaseFragment
import com.braritro.market.manager.DebugLog
import common.SettingsComposables

/**
 * 酷安服务设置页（Compose 版）
 */
class CoolapkServiceFragment : BaseFragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        DebugLog.log("CoolapkServiceFragment onCreateView")
        // The view is built on requireActivity(), which throws if the fragment is not attached at
        // this point.
        val composeView = ComposeView(requireActivity())
        composeView.setContent(SettingsComposables.serviceContent())
        return composeView
    }

    override fun onDestroy() {
        super.onDestroy()
        DebugLog.log("CoolapkServiceFragment onDestroy")
    }
}
