/*
 * Shows a hidden-reply list in a bottom panel that slides up over a dimmed mask and closes by
 * sliding away. onCreate binds the layout, wires the panel callback, then adds the list fragment
 * with the feed id and list type from the intent extras. As the panel moves, its callback drives
 * the status bar color, the fake status bar, the mask tint and the panel's rounded background.
 * Once the panel is dismissed, the callback finishes the activity without a transition. Back
 * presses dismiss the panel instead of closing the activity directly.
 */
package com.braritro.market.view.feed

import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import androidx.databinding.DataBindingUtil
import com.braritro.market.R
import com.braritro.market.ThemeManager
import com.braritro.market.databinding.FeedReplyDetailBinding
import com.braritro.market.extend.DimensionUtils
import com.braritro.market.util.ColorUtils2
import com.braritro.market.util.DensityUtils
import com.braritro.market.util.StatusBarUtils
import com.braritro.market.view.feed.reply.HiddenReplyListFragment
import com.braritro.market.view.feedv8.FakeStatusBarActivity
import com.braritro.market.widget.view.SlideUpView

class FeedReplyHiddenListActivity : FakeStatusBarActivity() {

    private lateinit var binding: FeedReplyDetailBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        // Called before super.onCreate so the flag is already set when the base class's onCreate
        // runs.
        setFakeStatusBarEnabled(true)
        super.onCreate(savedInstanceState)

        binding = DataBindingUtil.setContentView(
            activity,
            R.layout.feed_reply_detail
        )

        initSlideUpView()
        addHiddenReplyFragment()
    }

    private fun addHiddenReplyFragment() {
        val fragmentManager = supportFragmentManager
        // Skips adding when the container already holds the fragment, such as one restored by the
        // fragment manager after recreation, so no second copy stacks up.
        if (fragmentManager.findFragmentById(R.id.container) as? HiddenReplyListFragment == null) {
            val feedId = intent.getStringExtra(EXTRA_FEED_ID) ?: ""
            val listType = intent.getStringExtra(EXTRA_LIST_TYPE) ?: ""
            val fragment = HiddenReplyListFragment.newInstance(feedId, listType)
            fragmentManager.beginTransaction()
                .add(R.id.container, fragment)
                .commit()
        }
    }

    private fun initSlideUpView() {
        binding.closeButton.setOnClickListener { performBackPressed() }
        binding.slideUpView.apply {
            isClickable = true
            // The panel starts 240dp below its resting position.
            setInitTranslationY(DensityUtils.dp2px(activity, 240f))
            setCallback(object : SlideUpView.Callback {
                override fun onShow() {
                }

                // y is the distance the panel has been slid down; 0 means fully shown
                override fun onSlide(y: Int) {
                    if (y == 0) {
                        setStatusBarColor(StatusBarUtils.getDefaultStatusBarColor())
                        setFakeStatusBarVisible(true)
                        updateCornerRadii(collapsedRadii)
                    } else {
                        setStatusBarColor(0)
                        // Fraction of the panel height slid away: y 300 on a 1200px panel gives
                        // 0.25, which picks the mask color between the two end colors.
                        val ratio = y.toFloat() / binding.slideUpView.height
                        // The hex literal is beyond Int range, so Kotlin types it as Long, hence
                        // toInt().
                        val colorEvaluate = ColorUtils2.evaluate(ratio, 0x99000000.toInt(), 0x00000000)
                        binding.maskView.setBackgroundColor(colorEvaluate)
                        setFakeStatusBarVisible(false)
                        updateCornerRadii(expandedRadii)
                    }
                }

                override fun onDismiss() {
                    finish()
                    // Passing 0 for both removes the window exit animation.
                    overridePendingTransition(0, 0)
                }

                // Starts null so the first call always applies; later calls with the same color
                // are skipped, avoiding a status bar update on every slide step.
                private var lastColor: Int? = null

                private fun setStatusBarColor(color: Int?) {
                    if (lastColor != color) {
                        lastColor = color
                        StatusBarUtils.setStatusBarColor(activity, lastColor ?: 0)
                    }
                }

                private val drawable =
                    GradientDrawable().apply {
                        setColor(ThemeManager.getInstance().windowBackgroundColor)
                    }
                private val cornerRadius = DimensionUtils.dp(12).toFloat()
                private var lastRadii: FloatArray? = null
                private val collapsedRadii =
                    floatArrayOf(0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f)
                // GradientDrawable reads x/y radius pairs for top-left, top-right, bottom-right
                // and bottom-left, so only the top corners round.
                private val expandedRadii = floatArrayOf(
                    cornerRadius,
                    cornerRadius,
                    cornerRadius,
                    cornerRadius,
                    0f,
                    0f,
                    0f,
                    0f
                )

                private fun updateCornerRadii(radii: FloatArray) {
                    // An identity check suffices since only the two fixed arrays are ever passed
                    // in.
                    if (lastRadii !== radii) {
                        lastRadii = radii
                        drawable.cornerRadii = lastRadii
                        drawable.invalidateSelf()
                    }
                }

                // Runs after the properties above are initialized, when the callback object is
                // created, so the panel has its background before any slide.
                init {
                    binding.slideUpView.background = drawable
                }
            })
        }
    }

    override fun onPrepareLayout() {

    }

    override fun onThemeChanged() {
        super.onThemeChanged()
        StatusBarUtils.updateStatusBarStyle(activity)
    }

    override fun handleOnBackPressed(): Boolean {
        // finish() is called only from onDismiss, so closing goes through the panel's dismissal.
        binding.slideUpView.dismiss()
        return true
    }

    companion object {
        const val EXTRA_FEED_ID = "extra_feed_id"
        const val EXTRA_LIST_TYPE = "extra_list_type"
    }
}
