package com.braritro.market.view.base

import android.graphics.Rect
import android.os.Bundle
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import com.braritro.market.R
import com.braritro.market.ThemeManager
import com.braritro.market.widget.DrawSystemBarFrameLayout

/**
 * A screen of one fragment under its action bar, which can fade (its alpha) over a header picture. The insets of the system bars are published in binding.windowInsets.
 */
abstract class AlphaToolbarActivity : BaseActivity() {

    /** The views of the screen: the frame that draws under the system bars, the content and the toolbar. */
    class Binding(val mainContent: DrawSystemBarFrameLayout, val contentRoot: FrameLayout) {
        val windowInsets = MutableLiveData<Rect>()
    }

    lateinit var binding: Binding
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val main = DrawSystemBarFrameLayout(this)
        val content = FrameLayout(this).apply { id = R.id.content_frame }
        main.addView(content, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        setContentView(main)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        binding = Binding(main, content)
        main.addOnInsetChangeListener { insets -> binding.windowInsets.value = insets }
        binding.windowInsets.value = main.insets
        if (savedInstanceState == null) {
            onCreateFragment()?.let { supportFragmentManager.beginTransaction().replace(R.id.content_frame, it).commitNow() }
        }
    }

    /** The fragment of the screen; null leaves the content empty. */
    open fun onCreateFragment(): Fragment? = null

    /** The screen's fragment, once it is made. */
    val fragment: Fragment? get() = supportFragmentManager.findFragmentById(R.id.content_frame)

    /** Whether the screen's data is loading (setLoadingStart until setLoadingFinished or setLoadingError). */
    var isLoading = false
        private set

    private val statusView by lazy {
        TextView(this).apply {
            gravity = Gravity.CENTER
            setOnClickListener { if (!isLoading) onEmptyViewClick() }
            binding.mainContent.addView(this, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        }
    }

    fun setLoadingStart() {
        isLoading = true
        statusView.setText(R.string.msg_loading)
        statusView.visibility = View.VISIBLE
    }

    /** Shows the error in place of the content; a tap on it calls onEmptyViewClick. */
    fun setLoadingError(message: String) {
        isLoading = false
        statusView.text = message
        statusView.visibility = View.VISIBLE
    }

    fun setLoadingFinished() {
        isLoading = false
        statusView.visibility = View.GONE
    }

    /** Makes the screen's fragment (onCreateFragment) now, as the data it needs has come. */
    fun requestCreateFragment() {
        onCreateFragment()?.let {
            supportFragmentManager.beginTransaction().replace(R.id.content_frame, it).commitNowAllowingStateLoss()
            setupFastReturnView(it)
        }
    }

    /** A tap on the error: try again. */
    open fun onEmptyViewClick() {
    }

    /** Lets a tap on the toolbar bring the fragment's list back to its top. */
    open fun setupFastReturnView(fragment: Fragment) {
    }

    /** The action bar's own toolbar (views added to it sit beside the title). */
    fun getToolbar(): androidx.appcompat.widget.Toolbar = findViewById<androidx.appcompat.widget.Toolbar>(androidx.appcompat.R.id.action_bar)!!

    fun setToolbarTitle(title: CharSequence?) {
        setTitle(title)
    }

    /** 0 shows only the content under a transparent toolbar, 1 the toolbar in full. */
    fun setToolbarAlpha(alpha: Float) {
        val color = ThemeManager.getColors().primaryColor
        val argb = ((alpha.coerceIn(0f, 1f) * 255).toInt() shl 24) or (color and 0xffffff)
        supportActionBar?.setBackgroundDrawable(ColorDrawable(argb))
    }

    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }
}
