/*
 * Binds the page to GoodsDetailViewModel's live data. The goods from loadGoods fill the binding,
 * the toolbar and the subtitle. The status stream drives the loading overlay and error toasts. The
 * button reads whatever goods getGoods last holds.
 */
package com.braritro.market.view.goods.detail

import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import androidx.databinding.DataBindingUtil
import com.braritro.market.R
import com.braritro.market.databinding.GoodsDetailBinding
import com.braritro.market.manager.ActionManagerCompat
import com.braritro.market.view.feedv8.FeedBaseActivity
import com.braritro.market.widget.ToastUtils2

/**
 * A goods of the site (by its id, KEY_ID), which GoodsDetailViewModel loads: its cover, title,
 * category and price; the button opens the goods in its mall.
 */
class GoodsDetailActivity : FeedBaseActivity() {
    private val viewModel: GoodsDetailViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding: GoodsDetailBinding = DataBindingUtil.setContentView(this, R.layout.goods_detail)
        // Lets the layout's own bound expressions follow live data for this activity's lifecycle.
        binding.lifecycleOwner = this
        // A missing extra loads the empty id. A null value leaves the views as they were.
        viewModel.loadGoods(intent.getStringExtra(KEY_ID).orEmpty()).observe(this) { goods ->
            if (goods == null) return@observe
            binding.feedGoods = goods
            binding.toolbar.title = goods.title
            // A price of "¥99" with no mall gives "¥99"; with a mall, "¥99 · " plus its name.
            binding.subtitleView.text = listOfNotNull(goods.price, goods.mallName).joinToString(" · ")
        }
        viewModel.getStatus().observe(this) { status ->
            binding.loadingView.root.visibility = if (status.isLoading) View.VISIBLE else View.GONE
            // Every status that carries a message shows a toast, so the same error can show more
            // than once.
            if (status.errorMessage.isNotEmpty()) ToastUtils2.showToast(this, status.errorMessage)
        }
        binding.fab.setOnClickListener {
            // Taps before the goods has loaded do nothing.
            val goods = viewModel.getGoods().value ?: return@setOnClickListener
            ActionManagerCompat.openGoodsLink(this, goods.url, goods.mallName)
        }
    }

    companion object {
        const val KEY_ID = "goods_id"
    }
}
