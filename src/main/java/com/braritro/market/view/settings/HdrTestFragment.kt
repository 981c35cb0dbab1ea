/*
 * Shows HdrTestScreen in a ComposeView and sets the activity title. When the fragment is
 * destroyed, it puts the host window's colour mode back to the default.
 */
package com.braritro.market.view.settings

import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.Fragment
import com.braritro.market.R

class HdrTestFragment : Fragment() {
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        requireActivity().setTitle(R.string.hdr_test)
        return ComposeView(requireContext()).apply {
            setContent { HdrTestScreen() }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Window.colorMode exists only from API 26, which is why the version check is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            requireActivity().window.colorMode = ActivityInfo.COLOR_MODE_DEFAULT
        }
    }
}
