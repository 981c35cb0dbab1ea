/*
 * Renders the header of a topic screen inside a list: a blurred cover that fades in with a reveal
 * animation, a rounded logo, presenter text, an ad image, a stack of recommendation rows and a tab
 * strip that switches between a live list and the full list. The holder attaches itself and the
 * shared TopicViewModel to the generated binding once. After that, bindToContent reads
 * viewModel.topic rather than the passed item and fills each section in turn. The tabs and
 * recommendation rows are built only while their containers are still empty. The order label is
 * refreshed on every bind and whenever the view model reports property id 140, and clicks are
 * forwarded to TopicViewPresenter.
 */
package com.braritro.market.view.topic

import androidx.databinding.DataBindingUtil
import androidx.databinding.Observable
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.braritro.market.AppHolder
import com.braritro.market.R
import com.braritro.market.app.ImageLoaderOptions
import com.braritro.market.app.OnImageLoadListener
import com.braritro.market.binding.FragmentBindingComponent
import com.braritro.market.binding.TextViewBindingAdapters
import com.braritro.market.databinding.ItemTopicHeaderV8Binding
import com.braritro.market.databinding.TopicDetailDescriptionBinding
import com.braritro.market.databinding.TopicDetailHeadlineBinding
import com.braritro.market.extend.startAlphaRevealAnimation
import com.braritro.market.imageloader.GlideImageLoader
import com.braritro.market.manager.ActionManagerCompat
import com.braritro.market.manager.AppPictureSizeManager
import com.braritro.market.model.HolderItem
import com.braritro.market.model.Topic
import com.braritro.market.util.BlurTransform
import com.braritro.market.util.CircleRadiusTransform
import com.braritro.market.util.DisplayUtils
import com.braritro.market.util.ResourceUtils
import com.braritro.market.util.RxLogin
import com.braritro.market.util.UiUtils
import com.braritro.market.viewholder.GenericBindHolder
import com.flyco.tablayout.listener.CustomTabEntity
import com.flyco.tablayout.listener.OnTabSelectListener

/**
 * The HolderItem given to bindToContent is not read, so all displayed content comes from
 * viewModel.topic; the holder also writes viewModel.followState on follow clicks.
 */
open class NormalTopicHeaderViewHolder(itemView: View, component: FragmentBindingComponent, val viewModel: TopicViewModel, val presenter: TopicViewPresenter) : GenericBindHolder<ItemTopicHeaderV8Binding, HolderItem>(itemView, component, null) {

    init {
        binding.click = this
        binding.setViewModel(viewModel)
        val container = binding.headerContainer
        // Pushes the header below the status bar and action bar while keeping the other paddings:
        // a 63 px status bar plus a 147 px action bar gives a top padding of 210 px.
        container.setPadding(container.paddingLeft, UiUtils.getActionBarSize(container.context) + UiUtils.getStatusBarHeight(container.context), container.paddingRight, container.paddingBottom)
        // The logo loads in loadCover build a transform with the same arguments, so the
        // placeholder and the loaded logo get the same shape.
        binding.setTransformer(CircleRadiusTransform.getInstance(context, 12, false))

        // Only property id 140 is handled, by re-reading orderType into the label; every other
        // property change is ignored here.
        viewModel.addOnPropertyChangedCallback(object : Observable.OnPropertyChangedCallback() {
            override fun onPropertyChanged(observable: Observable?, i: Int) {
                if (i == 140) {
                    setupOrderView()
                }
            }
        })
    }

    /**
     * The model is set first so binding expressions see the topic, and executePendingBindings
     * applies them now rather than on the next frame.
     */
    override fun bindToContent(data: HolderItem) {
        val t = viewModel.topic
        binding.setModel(t)
        loadCover(t)
        setupContent(t)
        initRecommendFeed(t)
        initTabLayout(t)
        setupOrderView()
        binding.executePendingBindings()
    }

    override fun onClick(view: View) {
        super.onClick(view)
        when (view.id) {
            R.id.action_view -> {
                // The follow action runs only after the login request emits; the presenter
                // receives the value before it is toggled, and then the local flag flips.
                RxLogin.getInstance(context).requestLogin()
                        .subscribe {
                            presenter.followTag(viewModel.followState)
                            viewModel.followState = !viewModel.followState
                        }
            }
            R.id.order_view -> {
                presenter.showOrderMenu(view)
            }
        }
    }

    private fun setupOrderView() {
        // orderType is used as an index into FilterArgs in declaration order; a negative or too
        // large value makes getOrNull return null, which falls back to FILTER_BY_DATELINE_DESC.
        val textId = TopicViewPresenter.FilterArgs.values().getOrNull(viewModel.orderType)?.textId
                ?: TopicViewPresenter.FilterArgs.FILTER_BY_DATELINE_DESC.textId
        binding.orderText.setText(textId)
    }

    private fun setupContent(topic: Topic) {
        // With non-empty presenter text, its container shows and the arc layout takes the main
        // background; otherwise the container is hidden and the arc uses the content background.
        val text = viewModel.getPresentText()
        if (!TextUtils.isEmpty(text)) {
            TextViewBindingAdapters.setTextViewLinkable(binding.presenterView, text, Integer.MAX_VALUE, "textColorSecondary", null, null, null)
            binding.presenterViewContainer.visibility = View.VISIBLE
            binding.arcLayout.setBackgroundColor(AppHolder.getAppTheme().mainBackgroundColor)
        } else {
            binding.presenterViewContainer.visibility = View.GONE
            binding.arcLayout.setBackgroundColor(AppHolder.getAppTheme().contentBackgroundColor)
        }
        // Visibility depends only on the URL, while the size lookup below runs either way.
        val showAdView = !TextUtils.isEmpty(topic.adPicUrl)
        binding.adView.visibility = if (showAdView) View.VISIBLE else View.GONE
        val size = AppPictureSizeManager.getInstance().getSize(topic.adPicUrl)
        // When a stored size exists, the width is the screen minus 32 dp and the height keeps the
        // aspect ratio by integer math: 1080 px minus 96 px gives 984, and a 600x300 picture then
        // gets 492. With no stored size, the layout params stay as they were.
        if (size != null) {
            val width = DisplayUtils.getWidthPixels(context) - DisplayUtils.dp2px(context, 32f)
            binding.adView.layoutParams.width = width
            binding.adView.layoutParams.height = width * size.height / size.width
            binding.adView.requestLayout()
        }

    }

    private fun initTabLayout(topic: Topic) {
        // A non-empty strip means the tabs were built earlier for this view, so returning keeps
        // the current tab and listener across rebinds.
        if (binding.tabLayout.tabCount > 0) {
            return
        }
        binding.tabLayout.setTextsize(18f)
        binding.tabLayout.indicatorColor = AppHolder.getAppTheme().colorAccent
        binding.tabLayout.setTextSelectColor(AppHolder.getAppTheme().textColorPrimary)
        binding.tabLayout.setTextUnselectColor(AppHolder.getAppTheme().textColorSecondary)

        // A live topic puts the live tab first, and the topic tab added below is always last.
        val hasLive = topic.isLive > 0
        val tabItems = ArrayList<CustomTabEntity>(2)
        if (hasLive) {
            val liveName = context.getString(R.string.str_topic_detail_live)
            tabItems.add(CustomTab(liveName))
            // livingStatus -1 or lower picks the "after" text, 0 picks "before", and any positive
            // value shows the live name.
            val livingStatus = when {
                topic.livingStatus <= -1 -> context.getString(R.string.str_topic_detail_live_after)
                topic.livingStatus == 0 -> context.getString(R.string.str_topic_detail_live_before)
                else -> context.getString(R.string.str_topic_detail_live)
            }
            binding.livingStatus.text = livingStatus
        }
        tabItems.add(CustomTab("话题"))
        binding.tabLayout.setTabData(tabItems)
        // Selects the last tab: index 1 with a live tab, index 0 without. This runs before the
        // listener is attached, so presenter.setListType is not called for it.
        binding.tabLayout.currentTab = tabItems.size - 1
        binding.tabLayout.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                // The last tab shows the order control, hides the living status and asks for
                // "all"; the other tab does the reverse and asks for "live".
                val isLastTab = position == tabItems.size - 1
                binding.orderView.visibility = if (isLastTab) View.VISIBLE else View.GONE
                binding.livingStatus.visibility = if (isLastTab) View.GONE else View.VISIBLE
                presenter.setListType(if (isLastTab) "all" else "live")
            }

            override fun onTabReselect(position: Int) {
            }
        })
        // Relies on the strip's first child being a LinearLayout of tab views that each hold
        // tv_tab_title (the !! throws otherwise), and lifts every title by 2 dp.
        val linearLayout = binding.tabLayout.getChildAt(0) as LinearLayout
        val childCount = linearLayout.childCount
        for (i in 0 until childCount) {
            val child = linearLayout.getChildAt(i)
            val tv = child.findViewById<TextView>(R.id.tv_tab_title)!!
            tv.translationY = -DisplayUtils.dp2px(context, 2f).toFloat()
        }

    }

    /**
     * Tab entry with a title only; both icon ids are 0.
     */
    class CustomTab(title: String) : CustomTabEntity {

        internal var title: String

        init {
            this.title = title
        }

        override fun getTabTitle(): String {
            return title
        }

        override fun getTabSelectedIcon(): Int {
            return 0
        }

        override fun getTabUnselectedIcon(): Int {
            return 0
        }

    }

    private fun loadCover(topic: Topic) {
        val url = topic.logo
        val binding = this.binding
        // The cover stays hidden until the listener gets a drawable, and only then shows and
        // animates.
        binding.coverView.visibility = View.INVISIBLE
        // The activity is captured here so the listener can skip the reveal once the activity is
        // finishing.
        val container = (component as? FragmentBindingComponent)?.container
        val activity = container?.activity
        val listener = object : OnImageLoadListener {
            override fun onLoadComplete(s: String?, drawable: Drawable?, view: View?, b: Boolean, throwable: Throwable?) {
                // A GIF cover is shown as its first frame, as a still bitmap.
                if (drawable is GifDrawable) {
                    binding.coverView.setImageBitmap(drawable.firstFrame)
                }
                if (activity == null || activity.isFinishing) {
                    return
                }
                if (drawable != null) {
                    binding.coverView.visibility = View.VISIBLE
                    doCoverAnim()
                }
            }

        }
        val transformation = BlurTransform(context)
        // With no logo URL, both views load the placeholder drawable: the cover blurred and
        // reporting to the listener, the logo with the rounded transform. Nothing loads when the
        // container is null.
        if (TextUtils.isEmpty(url)) {
            (component as FragmentBindingComponent).container?.let {
                Glide.with(it)
                        .load(R.drawable.ic_topic_place_holder)
                        .apply(RequestOptions.bitmapTransform(transformation))
                        .listener(GlideImageLoader.RequestAdapter("", listener))
                        .into(binding.coverView)
                Glide.with(it)
                        .load(R.drawable.ic_topic_place_holder)
                        .apply(RequestOptions.bitmapTransform(CircleRadiusTransform.getInstance(context, 12, false)))
                        .into(binding.logoView)
            }
        } else {
            // With a URL, the cover is bitmap-only, blurred and has a primary-color placeholder,
            // while the logo load has no listener and uses the placeholder resource.
            val options = ImageLoaderOptions.newBuilder()
                    .bitmapOnly(true)
                    .placeHolder(ColorDrawable(AppHolder.getAppTheme().colorPrimary))
                    .build()
            AppHolder.getFragmentImageLoader().displayImage((component as FragmentBindingComponent).container, topic.logo, binding.coverView, options, listener, transformation, null)
            val logoOptions = ImageLoaderOptions.newBuilder()
                    .placeHolderRes(R.drawable.ic_topic_place_holder)
                    .build()
            AppHolder.getFragmentImageLoader()
                    .displayImage((component as FragmentBindingComponent).container,
                            topic.logo,
                            binding.logoView,
                            logoOptions,
                            null,
                            CircleRadiusTransform.getInstance(context, 12, false),
                            null)
        }
    }

    internal fun doCoverAnim() {
        val coverView = binding.coverView
        // Location in the window is only meaningful once attached, so the call waits for
        // attachment and then posts itself to run after layout.
        if (!coverView.isAttachedToWindow) {
            coverView.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
                override fun onViewAttachedToWindow(v: View) {
                    // Removed first so this listener fires only once.
                    coverView.removeOnAttachStateChangeListener(this)
                    coverView.post { doCoverAnim() }
                }

                override fun onViewDetachedFromWindow(v: View) {

                }
            })
            return
        }
        val container = (component as? FragmentBindingComponent)?.container ?: return
        val parentView = container.view ?: return
        // The reveal animation runs only once per fragment view
        if (parentView.getTag(R.id.has_show_header_animate) == true) {
            return
        }
        // The tag is set before the animation starts, so later binds of the same fragment view
        // skip the reveal.
        parentView.setTag(R.id.has_show_header_animate, true)
        binding.coverViewMask.visibility = View.VISIBLE
        // The reveal centers on the logo in window coordinates: a 96 px logo at (40, 300) gives
        // (88, 348).
        IntArray(2).let {
            binding.logoView.getLocationInWindow(it)
            val cx = it[0] + binding.logoView.width / 2
            val cy = it[1] + binding.logoView.height / 2
            binding.coverViewMask.startAlphaRevealAnimation(binding.coverView, cx, cy)
        }
    }

    private fun initRecommendFeed(topic: Topic) {
        val container = binding.infoViewContainer
        // Rows are built once per container, so later binds keep the existing views.
        if (container.childCount > 0) return
        container.removeAllViews()
        val inflater = LayoutInflater.from(context)
        // recommendRows must be non-null here; the !! throws otherwise.
        val recommendRows = topic.recommendRows!!
        if (!TextUtils.isEmpty(topic.intro)) {
            val root = DataBindingUtil.inflate<TopicDetailDescriptionBinding>(inflater,
                    R.layout.topic_detail_description, container, true)
            root.textView.text = topic.intro
            // The divider under the intro appears only when rows follow it.
            root.dividerView.visibility = if (recommendRows.isNotEmpty()) View.VISIBLE else View.GONE
        }

        for (i in recommendRows.indices) {
            val recommend = recommendRows[i]
            // Rows with no type name are skipped, but i still counts them, so the margin rules
            // below use positions in the full list.
            if (recommend.entityTypeName == null) {
                continue
            }
            val root = DataBindingUtil.inflate<TopicDetailHeadlineBinding>(inflater,
                    R.layout.topic_detail_headline, container, true)
            root.model = recommend
            root.clickView.setOnClickListener { ActionManagerCompat.startActivityByUrl(context, recommend.url, recommend.title, recommend.subTitle) }
            // The two fixed type names get orange and red, and any other name gets the theme
            // accent.
            when (recommend.entityTypeName) {
                "推荐" -> root.textView.setTextColor(ResourceUtils.getColorInt(context, R.color.orange))
                "热门" -> root.textView.setTextColor(ResourceUtils.getColorInt(context, R.color.red))
                else -> root.textView.setTextColor(AppHolder.getAppTheme().colorAccent)
            }

            // Row 0 is pulled up 6 dp and the last row gets a 6 dp bottom margin, so a single row
            // gets both; if row 0 is skipped, no row is pulled up.
            when (i) {
                0 -> {
                    val lp = root.root.layoutParams as ViewGroup.MarginLayoutParams
                    lp.topMargin = -DisplayUtils.dp2px(context, 6f)
                }
            }

            when (i) {
                recommendRows.size - 1 -> {
                    val lp = root.root.layoutParams as ViewGroup.MarginLayoutParams
                    lp.bottomMargin = DisplayUtils.dp2px(context, 6f)
                }
            }

        }

        // Children drawn outside the container's bounds, such as a row shifted up by the negative
        // margin, are not clipped.
        container.clipChildren = false
        container.visibility = View.VISIBLE
    }

    companion object {

        /**
         * Layout id for inflating this holder's item view; it has to be the layout
         * ItemTopicHeaderV8Binding is generated from.
         */
        val LAYOUT_ID = R.layout.item_topic_header_v8
    }
}
