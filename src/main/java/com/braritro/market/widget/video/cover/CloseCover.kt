/*
 * Builds a video cover from the video_close layout and sends receiver event -101 when its close
 * view is clicked.
 */
package com.braritro.market.widget.video.cover

import android.content.Context
import androidx.databinding.DataBindingUtil
import android.view.LayoutInflater
import android.view.View
import com.braritro.market.R
import com.braritro.market.databinding.VideoCloseBinding

class CloseCover(context: Context) : ThemeableCover(context) {

    override fun onCreateCoverView(context: Context): View {
        // With a null parent and attachToParent false, the inflated root stays detached and is
        // returned for the caller to place.
        val closeBinding: VideoCloseBinding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.video_close, null, false)
        // The cover is the listener, so clicks arrive in onClick below.
        closeBinding.closeView.setOnClickListener(this)
        return closeBinding.root
    }

    override fun onClick(view: View) {
        super.onClick(view)
        when (view.id) {
            // close request event sent to the receivers
            R.id.close_view -> notifyReceiverEvent(-101, null)
        }
    }

    override fun getCoverLevel(): Int {
        return levelMedium(10)
    }
}
