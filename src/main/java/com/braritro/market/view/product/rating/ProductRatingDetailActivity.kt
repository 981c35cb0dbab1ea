/*
 * Shows a product's rating detail: a collapsing header with the title, release info and a rating
 * icon, plus a pager of user-rating lists. The product comes in as the "data" Parcelable extra and
 * is handed to the view model; a coroutine waits for the first non-null product, then runs
 * setupLogo, setupViewPager and setupHeader once. A theme color comes from the product's bgColor,
 * from the logo image, or after one second from a resource, and is published through the view
 * model's color flow. That flow tints the system-bar frame and feeds the Compose tab strip, which
 * also follows the view model's page flow, kept in step with the pager.
 */
package com.braritro.market.view.product.rating

import android.graphics.Color
import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.activity.viewModels
import androidx.compose.foundation.background
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.requiredSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color as ComposeColor
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import androidx.viewpager.widget.ViewPager
import com.bumptech.glide.Priority
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.braritro.market.R
import com.braritro.market.binding.ContextBindingComponent
import com.braritro.market.databinding.ProductNodeToolbarContentBinding
import com.braritro.market.databinding.ProductRatingDetailBinding
import com.braritro.market.extend.applyTabMode
import com.braritro.market.extend.applyToolbarPadding
import com.braritro.market.extend.bindPager
import com.braritro.market.extend.getRatingScore
import com.braritro.market.extend.isOwnerProduct
import com.braritro.market.extend.ProductRatingMapper
import com.braritro.market.imageloader.ImageLoader
import com.braritro.market.imageloader.ImageDrawable
import com.braritro.market.model.Product
import com.braritro.market.ThemeManager
import com.braritro.market.util.ResourceUtils
import com.braritro.market.util.StatusBarUtils
import com.braritro.market.util.ContextUtils
import com.braritro.market.util.ColorUtils3
import com.braritro.market.util.DensityUtils
import com.braritro.market.util.StringUtils2
import com.braritro.market.util.ScoreFormatter
import com.braritro.market.util.AppLogger
import com.braritro.market.view.base.FragmentStatePagerAdapter
import com.braritro.market.view.feedv8.FakeStatusBarActivity
import com.braritro.market.view.feedv8.ratingv14.RatingItem
import com.braritro.market.view.goodsRanking.ThemeLocals
import com.braritro.market.view.node.CornerTransform
import com.braritro.market.view.node.ThemeColorTarget
import com.braritro.market.view.product.RatingStars
import com.braritro.market.view.product.TypefaceUtils
import com.braritro.market.widget.VisibilityHelper
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.tabs.TabLayout
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch
import androidx.fragment.app.Fragment
import kotlin.math.roundToInt

/**
 * Hosts the rating screen; all UI state that outlives a single callback lives in the view model's
 * product, color and page flows.
 */
class ProductRatingDetailActivity : FakeStatusBarActivity() {

    companion object

    private lateinit var binding: ProductRatingDetailBinding
    private val viewModel: ProductRatingViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        enableFakeStatusBar(true)
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(
            activity,
            R.layout.product_rating_detail,
            ContextBindingComponent(this)
        )
        binding.coordinator.setStatusBarBackgroundColor(Color.TRANSPARENT)
        setSupportActionBar(binding.toolbar)
        binding.toolbar.applyToolbarPadding()
        binding.toolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp)
        binding.toolbar.setNavigationOnClickListener(::onNavigationClick)
        binding.toolbar.title = " "
        title = " "
        // finish() does not return from onCreate, so the listeners and collectors below are still
        // set up even when the extra is missing.
        val productInfoBundle = intent.getParcelableExtra<Product>("data")
        if (productInfoBundle != null) {
            viewModel.updateProduct(productInfoBundle)
        } else {
            finish()
        }
        // Each non-null color pushed through updateColor (from bgColor, the logo or the timed
        // fallback) repaints the system-bar frame behind the status bar.
        lifecycleScope.launch {
            viewModel.color.filterNotNull().collectLatest { color ->
                binding.systemBarFrameLayout.setBackgroundColor(color)
            }
        }
        // Runs setupLogo first, so color resolution starts as early as possible; setupViewPager
        // then replaces the inset listener set at the end of onCreate; setupHeader adds the header
        // listeners and toolbar content.
        viewModel.viewModelScope.launch {
            viewModel.product.filterNotNull().collectLatest { data ->
                binding.product = data
                setupLogo(data)
                setupViewPager(data)
                setupHeader(data)
                // the views are built once, so stop listening after the first product
                this@launch.cancel()
            }
        }
        // setupViewPager calls setOnInsetsChangedListener again once the first product arrives,
        // with a handler that also adjusts the min height.
        binding.systemBarFrameLayout.setOnInsetsChangedListener(::adjustToolbarInset)
    }

    override fun onStatusBarReady() {
        StatusBarUtils.initStatusBar(activity)
    }

    override fun onStatusBarDelay(delay: Int) {
        StatusBarUtils.applyStatusBar(activity, false, delay)
    }

    private fun onNavigationClick(view: View) {
        finish()
    }

    /**
     * Moves the toolbar down by the top inset and sizes the spacer to match. For example, with
     * rect.top = 0 and a 72 px status bar, the margin is 0 and the spacer is 72 px tall.
     */
    private fun adjustToolbarInset(rect: Rect) {
        val layoutParams = binding.toolbar.layoutParams as ViewGroup.MarginLayoutParams
        layoutParams.topMargin = rect.top
        binding.toolbar.layoutParams = layoutParams
        // The existing params object is changed in place, so the explicit requestLayout below is
        // what makes the new height take effect.
        binding.spacerView.layoutParams.height = rect.top + ContextUtils.getStatusBarHeight(activity)
        binding.spacerView.requestLayout()
    }

    /**
     * Builds the compact title row (logo, title, stars and score) that setupHeader adds to the
     * toolbar and reveals only when the header is collapsed.
     */
    private fun createToolbarContentView(data: Product): View {
        val toolbarBinding = DataBindingUtil.inflate<ProductNodeToolbarContentBinding>(
            LayoutInflater.from(activity),
            R.layout.product_node_toolbar_content,
            null,
            false
        )
        toolbarBinding.toolbarActionView.visibility = View.GONE
        toolbarBinding.titleView.text = data.title
        toolbarBinding.scoreViewContainer.visibility = View.VISIBLE
        // For a product that isOwnerProduct reports as owned, the owner's star count decides
        // whether a score is shown; otherwise the all-users count does.
        val starTotalCount = if (data.isOwnerProduct()) data.ownerStarTotalCount else data.starTotalCount
        // A count of 0 or less shows the placeholder label in the hint color and an empty star row
        // instead of a score.
        if (starTotalCount > 0) {
            toolbarBinding.starComposeView.setContent {
                ThemeLocals {
                    RatingStars(TypefaceUtils.toStarValue(data.getRatingScore()), 12.dp)
                }
            }
            toolbarBinding.scoreView.text = ScoreFormatter.format(data.getRatingScore())
            toolbarBinding.scoreView.setTextColor(ResourceUtils.getColor(activity, R.color.theme_product_score_color))
        } else {
            // An empty composition, so no stars are drawn for a product without ratings.
            toolbarBinding.starComposeView.setContent {
            }
            toolbarBinding.scoreView.text = "暂无评分"
            toolbarBinding.scoreView.setTextColor(ResourceUtils.getColor(activity, R.color.text_color_hint))
        }
        // Caches the decoded, transformed image on disk and shows the placeholder until the logo
        // arrives.
        ImageLoader.with(toolbarBinding.logoView)
            .load(data.logo)
            .placeholder(R.drawable.ic_image_placeholder)
            .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
            .into(toolbarBinding.logoView)
        val layoutParams = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        layoutParams.leftMargin = DensityUtils.dp2px(activity, 60f)
        layoutParams.rightMargin = DensityUtils.dp2px(activity, 60f)
        toolbarBinding.root.layoutParams = layoutParams
        return toolbarBinding.root
    }

    /**
     * Wires the two app-bar scroll reactions and fills the expanded header from the product.
     */
    private fun setupHeader(data: Product) {
        binding.appBarLayout.addOnOffsetChangedListener(object : AppBarLayout.OnOffsetChangedListener {
            override fun onOffsetChanged(appBarLayout: AppBarLayout?, verticalOffset: Int) {
                // verticalOffset is 0 when expanded and negative while collapsing, so the positive
                // translation cancels the app bar's scroll and keeps the toolbar in place.
                binding.toolbar.translationY = -verticalOffset.toFloat()
                AppLogger.d("verticalOffset=$verticalOffset, totalScrollRange=${appBarLayout?.totalScrollRange} ")
                val offset = Math.abs(verticalOffset).toFloat()
                // Fades the header in step with the scroll. With totalScrollRange 300 and
                // verticalOffset -150, alpha is 1 - 150/300 = 0.5; at -300 it reaches 0.
                binding.headerContentView.alpha = 1 - offset / binding.appBarLayout.totalScrollRange
            }
        })
        binding.titleView.text = data.title
        // A null release time becomes an empty string before the suffix is applied; the row is
        // hidden whenever the resulting text is empty.
        binding.publishInfo.text = StringUtils2.appendSuffix(data.releaseTime ?: "", "上市")
        binding.publishInfo.visibility = if (binding.publishInfo.text.isNotEmpty()) View.VISIBLE else View.GONE
        // The second argument is true only for a product that is both owner-rated and released.
        val ratingSummary = ProductRatingMapper.map(data, data.isOwnerProduct() && data.isReleased)
        // Rounds the star value to pick an entry in both rating arrays; for example, 3.6 becomes
        // index 4. The rounded value must fall inside both arrays, or the lookups below throw.
        val starIndex = TypefaceUtils.toStarValue(ratingSummary.score).roundToInt()
        val ratingIcon = RatingItem.ratingIcons[starIndex]
        val ratingText = RatingItem.ratingTexts[starIndex]
        binding.ratingTextView.text = ratingText
        binding.ratingIconView.setImageResource(ratingIcon)
        val toolbarContentView = createToolbarContentView(data)
        binding.toolbar.addView(
            toolbarContentView,
            ViewGroup.LayoutParams.MATCH_PARENT,
            DensityUtils.dp2px(activity, 52f)
        )
        // Starts hidden; the listener below switches it on when the header is almost fully
        // collapsed.
        toolbarContentView.visibility = View.GONE
        // shows the compact toolbar content once the header is nearly collapsed
        binding.appBarLayout.addOnOffsetChangedListener(object : AppBarLayout.OnOffsetChangedListener {
            private val visibilityHelper = VisibilityHelper(toolbarContentView)

            override fun onOffsetChanged(appbar: AppBarLayout, verticalOffset: Int) {
                // Counts as collapsed when less than 2 dp of scroll remains. For example, with
                // totalScrollRange 300, a 2 dp value of 6 px and verticalOffset -295, the
                // remaining 5 is under 6.
                val collapsed = appbar.totalScrollRange - Math.abs(verticalOffset) <
                        DensityUtils.dp2px(activity, 2f)
                visibilityHelper.setVisible(collapsed)
            }
        })
    }

    /**
     * Resolves the theme color: a parseable bgColor wins at once, otherwise the color is taken
     * from the logo image, and a resource color is used if neither has arrived after one second.
     */
    private fun setupLogo(data: Product) {
        val color = ColorUtils3.parseColorOrNull(data.bgColor)
        if (color != null) {
            viewModel.updateColor(color)
            // Returning here skips both the logo color extraction and the one-second fallback.
            return
        }
        // Loads the logo with rounded corners at immediate priority, only to sample its colors;
        // the coordinator is the target view.
        ImageLoader.with(activity)
            .`as`(ImageDrawable::class.java)
            .load(data.logo)
            .transform(CornerTransform(24, 24))
            .priority(Priority.IMMEDIATE)
            .into(
                ThemeColorTarget(
                    view = binding.coordinator,
                    autoUpdate = true,
                    onColorChanged = { light, dark ->
                        val scrimColor = if (ThemeManager.get().isDarkTheme) {
                            // In the dark theme the dark color sampled from the logo is blended
                            // under a black scrim with more opacity than the one used in the light
                            // theme.
                            Color.parseColor("#99000000")
                        } else {
                            Color.parseColor("#33000000")
                        }
                        viewModel.updateColor(ColorUtils3.blend(scrimColor, dark))
                    }
                )
            )
        // The fallback fires only if no color has been published within 1000 ms, so a slow or
        // failed logo load still leaves a theme color.
        viewModel.viewModelScope.launch {
            delay(1000)
            if (viewModel.color.value == null) {
                viewModel.updateColor(ResourceUtils.getColor(activity, R.color.theme_product_primary_color))
            }
        }
    }

    /**
     * Builds one pager page per entry: an owner tab (flag true) before the all-users tab, but only
     * when ownerStarTotalCount is above 0.
     */
    private fun setupViewPager(data: Product) {
        val roleIdAndIsOwnRoleIdPairs = if (data.ownerStarTotalCount > 0) {
            listOf(
                "机主评分" to true,
                "全部用户评分" to false
            )
        } else {
            listOf(
                "全部用户评分" to false
            )
        }
        val pagerAdapter: FragmentStatePagerAdapter =
            object : FragmentStatePagerAdapter(supportFragmentManager) {
                override fun getCount(): Int {
                    return roleIdAndIsOwnRoleIdPairs.size
                }

                // Creates a fresh ProductAllUserRatingFragment for each position; a null product
                // id is sent as an empty string, and is_owner comes from the entry's boolean.
                override fun getItem(position: Int): Fragment {
                    val fragment = ProductAllUserRatingFragment()
                    val args = Bundle()
                    args.putString("target_id", data.id ?: "")
                    args.putString("target_type", "7")
                    args.putString("target_version", null)
                    args.putBoolean("is_owner", roleIdAndIsOwnRoleIdPairs[position].second)
                    fragment.arguments = args
                    return fragment
                }

                override fun getItemTag(position: Int): String {
                    // Uses Pair's "(first, second)" text plus the position, so the owner tab at
                    // position 0 gets a tag ending in "true)_0".
                    return "${roleIdAndIsOwnRoleIdPairs[position]}_$position"
                }

                override fun getPageTitle(position: Int): String {
                    return roleIdAndIsOwnRoleIdPairs[position].first
                }
            }
        binding.viewPager.tag = roleIdAndIsOwnRoleIdPairs
        binding.viewPager.visibility = View.VISIBLE
        binding.viewPager.adapter = pagerAdapter
        binding.viewPager.addOnPageChangeListener(object :
            ViewPager.SimpleOnPageChangeListener() {

            // Publishing the page index lets TabBar redraw which half carries the accent color.
            override fun onPageSelected(position: Int) {
                viewModel.updatePage(position)
            }

        })
        // With a single tab the TabLayout is hidden and only an 8 dp strip is drawn. The minimum
        // height adds the same 8 dp, while the two-tab layout reserves the TabBar's 42 dp.
        if (roleIdAndIsOwnRoleIdPairs.size == 1) {
            binding.tabs.visibility = View.GONE
            binding.composeView.setContent {
                TabIndicator()
            }
            binding.systemBarFrameLayout.setOnInsetsChangedListener { rect ->
                adjustToolbarInset(rect)
                adjustMinHeightWithStatusBar(rect)
            }
        } else {
            binding.systemBarFrameLayout.setOnInsetsChangedListener { rect ->
                adjustToolbarInset(rect)
                adjustMinHeightWithTabs(rect)
            }
            binding.tabs.run {
                applyTabMode(TabLayout.MODE_FIXED)
                tabGravity = TabLayout.GRAVITY_FILL
                setupWithViewPager(binding.viewPager)
                bindPager(binding.viewPager)
                // The negative bottom margin pulls the indicator 7.5 dp below the tab's bottom
                // edge.
                tabIndicatorMarginBottom = DensityUtils.dp2px(context, -7.5f)
                // Unselected tab text is white and the selected tab uses the theme's secondary
                // text color.
                setTabTextColors(ComposeColor.White.toArgb(), ThemeManager.get().textColorSecondary)
                setSelectedTabIndicatorColor(ThemeManager.get().accentColor)
            }
            binding.composeView.setContent {
                TabBar()
            }
        }
    }

    /**
     * Draws nothing until a color exists. The first background fills the strip with the product
     * color, and the clip then applies only to the accent fill, so the accent's rounded top
     * corners show the product color behind them.
     */
    @Composable
    private fun TabIndicator() {
        val color by viewModel.color.collectAsState()
        if (color != null) {
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(8.dp)
                    .background(ComposeColor(color!!))
                    .clip(RoundedCornerShape(topStart = 8.dp, topEnd = 8.dp))
                    .background(ComposeColor(ThemeManager.get().accentColor))
            )
        }
    }

    /**
     * Status bar height plus the top inset plus the 8 dp of the single-tab strip.
     */
    private fun adjustMinHeightWithStatusBar(rect: Rect) {
        binding.ignoreInsetFrameLayout.minimumHeight = ContextUtils.getStatusBarHeight(activity)
                .plus(rect.top)
                .plus(DensityUtils.dp2px(activity, 8f))
    }

    /**
     * Status bar height plus the 42 dp TabBar plus the top inset.
     */
    private fun adjustMinHeightWithTabs(rect: Rect) {
        binding.ignoreInsetFrameLayout.minimumHeight = ContextUtils.getStatusBarHeight(activity)
                .plus(DensityUtils.dp2px(activity, 42f))
                .plus(rect.top)
    }

    /**
     * Paints the two-tab background: the half for the selected page is the accent color and the
     * other half is the product color. The tinted curve image sits on the accent half's inner
     * edge, so the two halves join with a shaped edge.
     */
    @Composable
    private fun TabBar() {
        val color by viewModel.color.collectAsState()
        if (color != null) {
            val page by viewModel.page.collectAsState()
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(42.dp)
                    .clip(RoundedCornerShape(topStart = 8.dp, topEnd = 8.dp)),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                // Page 0 puts the accent on the left with the curve at its end; any other page
                // puts the accent on the right with the mirrored curve at its start.
                if (page == 0) {
                    Box(
                        modifier = Modifier
                            .fillMaxHeight()
                            .weight(1f)
                            .background(ComposeColor(ThemeManager.get().accentColor))
                    ) {
                        Image(
                            modifier = Modifier
                                .requiredSize(42.dp, 42.dp)
                                .align(Alignment.CenterEnd),
                            painter = painterResource(id = R.drawable.ic_product_rating_tab_background_end),
                            contentDescription = "",
                            alignment = Alignment.CenterEnd,
                            contentScale = ContentScale.FillHeight,
                            colorFilter = ColorFilter.tint(ComposeColor(color!!))
                        )
                    }
                    Box(
                        modifier = Modifier
                            .fillMaxHeight()
                            .weight(1f)
                            .background(ComposeColor(color!!))
                    )
                } else {
                    // The color!! calls rely on the null check at the top of TabBar.
                    Box(
                        modifier = Modifier
                            .fillMaxHeight()
                            .weight(1f)
                            .background(ComposeColor(color!!))
                    )
                    // The right half takes the accent color when the second page is selected.
                    Box(
                        modifier = Modifier
                            .fillMaxHeight()
                            .weight(1f)
                            .background(ComposeColor(ThemeManager.get().accentColor))
                    ) {
                        // mirrored copy of the end-side tab background
                        Image(
                            modifier = Modifier
                                .requiredSize(42.dp, 42.dp)
                                .align(Alignment.CenterStart)
                                .graphicsLayer(scaleX = -1f, scaleY = 1f),
                            painter = painterResource(id = R.drawable.ic_product_rating_tab_background_end),
                            contentDescription = "",
                            alignment = Alignment.CenterEnd,
                            contentScale = ContentScale.FillHeight,
                            colorFilter = ColorFilter.tint(ComposeColor(color!!))
                        )
                    }
                }

            }
        }
    }
}
