/*
 * Shows the rating detail screen for one topic: the Topic comes from the intent's "data" extra and
 * goes to the view model, and the header, background and pager are built once topicFlow emits it.
 * The view model's colorFlow paints the root background and the Compose strip above the pager.
 * That color comes from the topic's bgColor, else from the loaded logo, else from a
 * card-background fallback after one second. App bar offset changes fade the header content and
 * reveal a compact toolbar view near full collapse, while insets listeners position the toolbar
 * and status-bar spacers.
 */
package com.braritro.market.view.node.topic.rating

import android.graphics.Color
import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.activity.viewModels
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color as ComposeColor
import androidx.compose.ui.unit.dp
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import androidx.viewpager.widget.ViewPager
import com.bumptech.glide.Priority
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.braritro.market.R
import com.braritro.market.ThemeManager
import com.braritro.market.binding.ContextBindingComponent
import com.braritro.market.databinding.ProductNodeToolbarContentBinding
import com.braritro.market.databinding.TopicRatingDetailBinding
import com.braritro.market.extend.ProductRatingSummary
import com.braritro.market.extend.applyToolbarStyle
import com.braritro.market.imageloader.ImageLoader
import com.braritro.market.imageloader.LogoDrawable
import com.braritro.market.model.Topic
import com.braritro.market.util.ColorUtils3
import com.braritro.market.util.ContextUtils
import com.braritro.market.util.DensityUtils
import com.braritro.market.util.ResourceUtils
import com.braritro.market.util.ScoreFormatter
import com.braritro.market.util.StatusBarUtils
import com.braritro.market.util.StringUtils2
import com.braritro.market.util.AppLogger
import com.braritro.market.view.base.FragmentStatePagerAdapter
import com.braritro.market.view.feedv8.FakeStatusBarActivity
import com.braritro.market.view.feedv8.ratingv14.RatingItem
import com.braritro.market.view.goodsRanking.ThemeLocals
import com.braritro.market.view.node.CornerTransformation
import com.braritro.market.view.node.CoordinatorBackgroundTarget
import com.braritro.market.view.product.RatingStars
import com.braritro.market.view.product.TypefaceUtils
import com.braritro.market.widget.ScrollVisibilityHelper
import com.google.android.material.appbar.AppBarLayout
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch
import kotlin.math.abs
import kotlin.math.roundToInt

class TopicRatingDetailActivity : FakeStatusBarActivity() {

    /**
     * Activity-scoped view model holding the topic, color and page flows that the setup methods
     * below read and write.
     */
    private val viewModel: TopicRatingViewModel by viewModels()

    /**
     * Assigned in onCreate before any collector or listener can touch it.
     */
    private lateinit var binding: TopicRatingDetailBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        enableFakeStatusBar(true)
        super.onCreate(savedInstanceState)
        val bindingComponent = ContextBindingComponent(this)
        binding = DataBindingUtil.setContentView(
            activity,
            R.layout.topic_rating_detail,
            bindingComponent
        )
        binding.coordinator.setStatusBarBackgroundColor(Color.TRANSPARENT)
        setSupportActionBar(binding.toolbar)
        binding.toolbar.applyToolbarStyle()
        binding.toolbar.setNavigationIcon(com.braritro.market.R.drawable.action_back)
        binding.toolbar.setNavigationOnClickListener(::onNavigationClick)
        // A single-space title on both the toolbar and the activity leaves no visible title text
        // on the action bar.
        binding.toolbar.title = " "
        title = " "

        val topic = intent.getParcelableExtra<Topic>("data")
        // Without a topic the activity finishes, but the collectors below are still launched; the
        // header setup only runs if topicFlow emits a non-null topic.
        if (topic == null) {
            finish()
        } else {
            viewModel.setTopic(topic)
        }

        // Tied to the activity lifecycle; filterNotNull skips the initial null, and collectLatest
        // repaints the root frame on every later color.
        lifecycleScope.launch {
            viewModel.colorFlow
                .filterNotNull()
                .collectLatest {
                    binding.rootFrame.setBackgroundColor(it)
                }
        }

        // The header is built once for the first topic, then the collecting coroutine stops
        viewModel.viewModelScope.launch {
            viewModel.topicFlow
                .filterNotNull()
                .collectLatest {
                    // Binding the topic first lets layout expressions read it before the setup
                    // methods add views and listeners.
                    binding.topic = it
                    setupLogoAndBackground(it)
                    setupViewPager(it)
                    setupHeader(it)
                    cancel()
                }
        }

        binding.rootFrame.setInsetsListener(::applyToolbarInset)
    }

    /**
     * Pushes the toolbar below the top inset and sizes the status-bar spacer to inset plus status
     * bar height, e.g. an inset of 0 and a 24px status bar give a 24px spacer.
     */
    private fun applyToolbarInset(rect: Rect) {
        val toolbar = binding.toolbar
        val params = toolbar.layoutParams as ViewGroup.MarginLayoutParams
        params.topMargin = rect.top
        toolbar.layoutParams = params

        binding.statusBarView.layoutParams.height =
            rect.top + ContextUtils.getStatusBarHeight(activity)
        binding.statusBarView.requestLayout()
    }

    /**
     * Registers two app bar offset listeners: one pins the toolbar and fades the header content,
     * the other toggles the compact toolbar view.
     */
    private fun setupHeader(topic: Topic) {
        binding.appBar.addOnOffsetChangedListener(object : AppBarLayout.OnOffsetChangedListener {
            override fun onOffsetChanged(appBarLayout: AppBarLayout?, verticalOffset: Int) {
                // verticalOffset is 0 when expanded and negative while collapsing, so negating it
                // moves the toolbar down by the same amount the bar scrolled, keeping it in place
                // on screen.
                binding.toolbar.translationY = (-verticalOffset).toFloat()
                AppLogger.debug("verticalOffset=" + verticalOffset + ", totalScrollRange=" + appBarLayout?.totalScrollRange + " ")
                // Alpha falls linearly with scroll, e.g. offset -100 over a 400px range gives 1 -
                // 100/400 = 0.75, reaching 0 when fully collapsed.
                val alpha = 1 - abs(verticalOffset) * 1f / binding.appBar.totalScrollRange
                binding.contentLayout.alpha = alpha
            }
        })

        // A null release time becomes an empty string before the suffix is appended, and
        // visibility then follows whatever text appendSuffix produced.
        binding.publishInfo.text = StringUtils2.appendSuffix(topic.releaseTime ?: "", "发布")
        binding.publishInfo.visibility = if (binding.publishInfo.text.isNotEmpty()) {
            View.VISIBLE
        } else {
            View.GONE
        }

        val rating = ProductRatingSummary(
            topic.star1Count,
            topic.star2Count,
            topic.star3Count,
            topic.star4Count,
            topic.star5Count,
            topic.starAverageScore,
            topic.starAverageScore,
            topic.starTotalCount,
        )

        // The average score is mapped to a star value and rounded to an index, e.g. 3.6 becomes 4,
        // so the result must stay within the bounds of RatingItem.icons and RatingItem.labels.
        val stars = TypefaceUtils.scoreToStars(rating.averageScore).roundToInt()

        val icon = RatingItem.icons[stars]

        val label = RatingItem.labels[stars]

        binding.subtitleView.text = label
        binding.shareView.setImageResource(icon)

        // The compact title/score view is added at 52dp height and starts hidden, and the offset
        // listener below decides when it shows.
        val toolbarView = createToolbarContentView(topic)

        binding.toolbar.addView(
            toolbarView,
            ViewGroup.LayoutParams.MATCH_PARENT,
            DensityUtils.dpToPx(activity, 52f)
        )
        toolbarView.visibility = View.GONE

        // Shows the compact toolbar content once the app bar is almost fully collapsed
        val visibilityHelper = ScrollVisibilityHelper(toolbarView)
        binding.appBar.addOnOffsetChangedListener(object : AppBarLayout.OnOffsetChangedListener {
            override fun onOffsetChanged(appbar: AppBarLayout, verticalOffset: Int) {
                // Shown when less than 2dp of scroll remains, e.g. a 400px range at offset -399
                // leaves 1px, which is below 2dp on any density of 0.5 or more.
                val shown = appbar.totalScrollRange - abs(verticalOffset) <
                        DensityUtils.dpToPx(activity, 2f)

                visibilityHelper.setShown(shown)
            }
        })
    }


    private fun onNavigationClick(view: View) {
        finish()
    }

    /**
     * An explicit bgColor wins. Otherwise the rounded logo is loaded at immediate priority, and
     * its target reports extracted colors to updateHeaderColor.
     */
    private fun setupLogoAndBackground(topic: Topic) {
        val primaryColor = ColorUtils3.parseColor(topic.bgColor)
        if (primaryColor != null) {
            viewModel.setColor(primaryColor)
        } else {
            ImageLoader.with(activity)
                .`as`(LogoDrawable::class.java)
                .load(topic.logo)
                .transform(CornerTransformation(24, 24))
                .priority(Priority.IMMEDIATE)
                .into(CoordinatorBackgroundTarget(binding.coordinator, null, true) { logoColor, simpleColor ->
                    updateHeaderColor(logoColor, simpleColor)
                })

            // Falls back to the card background if no color was extracted from the logo in time
            viewModel.viewModelScope.launch {
                // After one second with no color set, the card background is used; a logo color
                // reported later still goes through setColor.
                delay(1000L)
                if (viewModel.colorFlow.value == null) {
                    val intColor = ResourceUtils.getColor(activity, R.color.cardBackground)
                    viewModel.setColor(intColor)
                }
            }
        }
    }

    /**
     * Darkens the extracted simple color with a translucent black mask, heavier in dark mode, so
     * the header stays darker than the raw logo color.
     */
    private fun updateHeaderColor(logoColor: Int, simpleColor: Int) {
        val themeMask = if (ThemeManager.getInstance().isDarkMode) {
            Color.parseColor("#99000000")
        } else {
            Color.parseColor("#33000000")
        }
        val blendColor = ColorUtils3.blend(themeMask, simpleColor)
        viewModel.setColor(blendColor)
    }

    private fun setupViewPager(topic: Topic) {
        // Each entry pairs a page title with the is_owner flag passed to that page's fragment;
        // there is a single page here.
        val data = listOf(
            Pair("全部用户评分", false),
        )
        val adapter = object : FragmentStatePagerAdapter(supportFragmentManager) {
            override fun getCount(): Int {
                return data.size
            }

            // Each call builds a fresh fragment whose arguments carry the topic id (empty when
            // null), a fixed target type, no version and the page's owner flag.
            override fun getItem(position: Int): Fragment {
                val fragment = TopicUserRatingFragment()
                val arguments = Bundle()
                arguments.putString(
                    "target_id",
                    topic.id ?: ""
                )
                arguments.putString(
                    "target_type",
                    "3"
                )
                arguments.putString("target_version", null)
                arguments.putBoolean(
                    "is_owner",
                    data[position].second
                )
                fragment.arguments = arguments
                return fragment
            }

            // Tags combine the pair's string form and position, e.g. "(全部用户评分, false)_0", so each
            // page keeps a distinct fragment tag.
            override fun getItemTag(position: Int): String {
                return data[position].toString() + "_" + position
            }

            override fun getPageTitle(position: Int): String {
                return data[position].first
            }
        }

        binding.viewPager.tag = data
        binding.viewPager.visibility = View.VISIBLE
        binding.viewPager.adapter = adapter
        binding.viewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {

            // Reports the selected page index to the view model.
            override fun onPageSelected(position: Int) {
                viewModel.setPage(position)
            }
        })

        // Tabs stay hidden because there is only one page to choose.
        binding.tabs.visibility = View.GONE

        // Draws nothing until a color exists. The 8dp box fills with the header color, then clips
        // to rounded top corners and fills with the theme background, giving a rounded sheet edge
        // over the color.
        binding.composeView.setContent {
            val color by viewModel.colorFlow.collectAsState()
            color?.let {
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(8.dp)
                        .background(ComposeColor(it))
                        .clip(shape = RoundedCornerShape(8.dp, 8.dp))
                        .background(ComposeColor(ThemeManager.getInstance().backgroundColor))
                )
            }
        }

        // The spacer frame's minimum height is status bar height plus top inset plus 8dp, e.g.
        // 24px + 0 + 8dp.
        binding.rootFrame.setInsetsListener { rect ->
            binding.ignoreInsetFrame.minimumHeight =
                ContextUtils.getStatusBarHeight(activity) +
                        rect.top + DensityUtils.dpToPx(activity, 8f)
        }
    }

    /**
     * Loading indicators are delegated to StatusBarUtils for this activity.
     */
    override fun showProgress() {
        StatusBarUtils.showLoading(activity)
    }

    override fun showProgressDelayed(delay: Int) {
        StatusBarUtils.showLoadingDelayed(activity, false, delay)
    }

    /**
     * Inflates the compact toolbar content with the topic title, score row and logo, detached from
     * any parent until setupHeader adds it to the toolbar.
     */
    private fun createToolbarContentView(topic: Topic): View {
        val toolbarBinding = DataBindingUtil.inflate<ProductNodeToolbarContentBinding>(
            LayoutInflater.from(activity),
            R.layout.product_node_toolbar_content,
            null,
            false
        )
        toolbarBinding.toolbarActionView.visibility = View.GONE
        toolbarBinding.titleView.text = topic.title
        toolbarBinding.scoreViewContainer.visibility = View.VISIBLE

        // With at least one rating the stars and formatted average are shown in the score color.
        // Otherwise the Compose content is cleared and a no-rating text uses the supplementary
        // text color.
        if (topic.starTotalCount > 0) {
            toolbarBinding.composeView.setContent {
                composeToolbarContent(topic)
            }

            toolbarBinding.scoreView.text = ScoreFormatter.format(topic.starAverageScore)
            toolbarBinding.scoreView.setTextColor(
                ResourceUtils.getColor(activity, R.color.productScoreColor)
            )
        } else {
            toolbarBinding.composeView.setContent {}
            toolbarBinding.scoreView.text = "暂无评分"
            toolbarBinding.scoreView.setTextColor(
                ResourceUtils.getColor(activity, R.color.primaryTextColorSupplement)
            )
        }

        ImageLoader.with(toolbarBinding.logoView)
            .load(topic.logo)
            .placeholder(R.drawable.product_place_holder)
            .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
            .into(toolbarBinding.logoView)

        val toolbarParams = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        // 60dp side margins keep the compact content inset from both toolbar edges.
        toolbarParams.leftMargin = DensityUtils.dpToPx(activity, 60f)
        toolbarParams.rightMargin = DensityUtils.dpToPx(activity, 60f)
        toolbarBinding.root.layoutParams = toolbarParams

        return toolbarBinding.root
    }

    @Composable
    private fun composeToolbarContent(topic: Topic) {
        // Star rendering runs inside ThemeLocals.Provide so RatingStars sees the provided theme
        // values.
        ThemeLocals.Provide {
            composeRatingStars(topic)
        }
    }

    @Composable
    private fun composeRatingStars(topic: Topic) {
        // Uses the same score-to-stars mapping as the header label, without rounding, at a 12dp
        // size argument.
        RatingStars(TypefaceUtils.scoreToStars(topic.starAverageScore), 12.dp)
    }

    companion object
}
