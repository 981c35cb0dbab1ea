package com.braritro.market.view.webview

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import androidx.activity.compose.setContent
import com.braritro.market.extend.setFullscreen
import com.braritro.market.view.feedv8.FakeStatusBarActivity

class SharePicActivity : FakeStatusBarActivity() {

    companion object

    private val filePath: String? by lazy { intent.getStringExtra("key_file_path") }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The fake status bar is enabled before super.onCreate runs.
        enableFakeStatusBar(true)
        super.onCreate(savedInstanceState)
        window.apply {
            setFullscreen()
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
        setContent {
            // A missing "key_file_path" extra is passed on as an empty path.
            showImageContent(this, filePath ?: "")
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }
}
