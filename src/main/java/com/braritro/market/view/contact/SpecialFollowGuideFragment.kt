/*
 * Hosts SpecialFollowGuideScreen inside a fragment by returning a ComposeView as the fragment's
 * view.
 */
package com.braritro.market.view.contact

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.internal.StabilityInferred
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.Fragment

@StabilityInferred(parameters = 0)
class SpecialFollowGuideFragment : Fragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val context = requireContext()
        // The composition is created with the fragment's context, which requireContext throws for
        // if the fragment is not attached.
        return ComposeView(context).apply {
            setContent {
                SpecialFollowGuideScreen()
            }
        }
    }
}
