package com.braritro.market.view.feedv8

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.databinding.DataBindingUtil
import com.braritro.market.R
import com.braritro.market.ThemeManager
import com.braritro.market.databinding.SubmitRelativeInfoBinding
import com.braritro.market.model.FeedMultiPart
import com.braritro.market.model.FeedUIConfig

/** Whether the part holds the value of a product's board (battery hours, scores, a feedback level). */
val FeedMultiPart.hasSubData: Boolean get() = !subData().isNullOrEmpty()

/**
 * The row of the article editor's top that tells where the post goes: the product, app or topic with
 * its logo and title, the product's board (its sub tab), and buttons to clear it or to pick one.
 */
class RelativeInfoPresenter {
    lateinit var binding: SubmitRelativeInfoBinding
        private set

    private var onClear: () -> Unit = {}
    private var onAddPublish: () -> Unit = {}
    private var onProductSubTab: () -> Unit = {}

    fun inflate(inflater: LayoutInflater, parent: ViewGroup): View {
        binding = DataBindingUtil.inflate(inflater, R.layout.submit_relative_info, parent, false)
        binding.clearView.setOnClickListener { onClear() }
        binding.addPublishView.setOnClickListener { onAddPublish() }
        binding.subTabView.setOnClickListener { onProductSubTab() }
        setProductMode(false)
        return binding.root
    }

    fun setOnClearClick(block: () -> Unit) {
        onClear = block
    }

    fun setOnAddPublishClick(block: () -> Unit) {
        onAddPublish = block
    }

    fun setOnProductSubTabClick(block: () -> Unit) {
        onProductSubTab = block
    }

    fun setVisible(isVisible: Boolean) {
        binding.root.isVisible = isVisible
    }

    /** Shows the config's target, or the button that picks one when it has none. */
    fun bind(config: FeedUIConfig) {
        val title = config.relativeTitle().orEmpty()
        binding.relativeRow.isVisible = title.isNotEmpty()
        binding.addPublishView.isVisible = title.isEmpty()
        binding.titleView.text = title
        val logo = config.relativeLogo()
        if (!logo.isNullOrEmpty()) {
            ThemeManager.imageLoader().displayImage(binding.root.context, logo, binding.logoView)
        } else {
            binding.logoView.setImageDrawable(null)
        }
    }

    /** A product's post can go to one of its boards: the board button shows. */
    fun setProductMode(isProduct: Boolean) {
        binding.subTabView.isVisible = isProduct
    }

    /** The board picked (null: the product's main board). */
    fun setSubTitle(subTitle: String?) {
        binding.subTabView.text = subTitle ?: "选择板块"
    }
}
