package com.braritro.market.view.feedv8

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.FrameLayout
import com.braritro.market.R
import com.braritro.market.model.FeedMultiPart
import com.braritro.market.model.FeedUIConfig
import com.braritro.market.model.ImageUrl
import com.braritro.market.view.base.BaseActivity
import com.braritro.market.view.feedv8.multiSubmit.SubmitFeedV8Fragment

/**
 * The composer of one post: its page (SubmitFeedV8Fragment) written from the part and settings
 * that it is started with (a rating of a product, goods to share, a picked video...).
 */
class SubmitFeedV8Activity : BaseActivity() {

    /** Takes pictures picked elsewhere (dropped on the picture strip) into the post. */
    inner class PhotoController {
        fun addPhotos(photos: List<ImageUrl>) {
            fragment()?.contentHolder?.onImagesPicked(photos)
        }
    }

    private val photoController = PhotoController()

    fun getPhotoController(): PhotoController = photoController

    private fun fragment(): SubmitFeedV8Fragment? =
        supportFragmentManager.findFragmentById(R.id.content_frame) as? SubmitFeedV8Fragment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(FrameLayout(this).apply { id = R.id.content_frame })
        if (savedInstanceState == null) {
            val config: FeedUIConfig = intent.getParcelableExtra(EXTRA_UI_CONFIG) ?: return finish()
            val part: FeedMultiPart = intent.getParcelableExtra(EXTRA_MULTI_PART) ?: return finish()
            supportFragmentManager.beginTransaction()
                .replace(R.id.content_frame, SubmitFeedV8Fragment.newInstance(config, part))
                .commitNow()
        }
    }

    companion object {
        private const val EXTRA_UI_CONFIG = "UI_CONFIG"
        private const val EXTRA_MULTI_PART = "MULTI_PART"

        @JvmStatic
        fun createIntent(context: Context, uiConfig: FeedUIConfig, multiPart: FeedMultiPart): Intent =
            Intent(context, SubmitFeedV8Activity::class.java)
                .putExtra(EXTRA_UI_CONFIG, uiConfig)
                .putExtra(EXTRA_MULTI_PART, multiPart)
    }
}
