package com.braritro.market.view.node

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.braritro.market.imageloader.ImageLoader
import com.braritro.market.manager.ActionManagerCompat
import com.braritro.market.model.Entity
import com.braritro.market.widget.view.IndicatorView
import com.youth.banner.Banner
import com.youth.banner.loader.ImageLoaderInterface

/** The parts of a node page's head: its rows of recommended links and its banner of pictures. */
object NodeHelper {
    /** A row (a tap opens its page) for each recommended entity; none hides the rows. */
    @JvmStatic
    fun bindRows(container: LinearLayout, rows: List<Entity>?) {
        container.removeAllViews()
        container.visibility = if (rows.isNullOrEmpty()) View.GONE else View.VISIBLE
        rows.orEmpty().forEach { entity ->
            val row = TextView(container.context)
            row.text = entity.title
            row.setPadding(0, 12, 0, 12)
            row.setOnClickListener { ActionManagerCompat.openUrl(it.context, entity.url, entity.title) }
            container.addView(row)
        }
    }

    /** The pictures (their addresses through the provider) in the banner, the indicator following it. */
    @JvmStatic
    fun bindBanner(banner: Banner, indicator: IndicatorView, pictures: List<String>, provider: (String) -> String) {
        val shown = pictures.filter { it.isNotEmpty() }
        indicator.setTotalIndicatorCount(shown.size)
        indicator.setSelectedIndex(0)
        banner.setImageLoader(object : ImageLoaderInterface<ImageView> {
            override fun displayImage(context: Context, path: Any, imageView: ImageView) =
                ImageLoader.getInstance().displayImage(context, provider(path.toString()), imageView)

            override fun createImageView(context: Context) = ImageView(context).apply { scaleType = ImageView.ScaleType.CENTER_CROP }
        }).setImages(shown).setOnPageChangeListener(object : androidx.viewpager.widget.ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) = indicator.setSelectedIndex(position)
        }).start()
    }
}
