/*
 * Shows a product's coupon list inside a slide-up panel over a tappable mask. onCreate inflates
 * the binding, initViews wires the panel, and on a fresh start a ProductCouponListFragment built
 * from the product's coupons is added. While the panel is dragged, its callback tints the mask,
 * hides navigation and switches the panel background between rounded and square corners. Tapping
 * the mask or close button, or pressing back, calls dismiss. The panel's onDismiss then finishes
 * the activity.
 */
package com.braritro.market.view.node.prodcut

import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import androidx.compose.runtime.internal.StabilityInferred
import androidx.databinding.DataBindingUtil
import com.braritro.market.R
import com.braritro.market.model.Product
import com.braritro.market.ThemeManager
import com.braritro.market.databinding.ProductCouponBinding
import com.braritro.market.util.ColorUtils
import com.braritro.market.util.DensityUtils
import com.braritro.market.util.ThemeUtils2
import com.braritro.market.view.base.BaseActivity
import com.braritro.market.widget.view.SlideUpView

@StabilityInferred(parameters = 0)
class ProductCouponActivity : BaseActivity() {

    /**
     * Throws if the "PRODUCT" extra is missing; startActivity puts it under this key.
     */
    private val product: Product by lazy { intent.getParcelableExtra<Product>("PRODUCT")!! }
    private lateinit var binding: ProductCouponBinding

    /**
     * Starts false, so the first applyRound(true) in initViews actually builds the rounded
     * background.
     */
    private var isRound = false

    /**
     * onDrag calls this on every drag update; the guard skips rebuilding the drawable when the
     * shape is unchanged.
     */
    private fun applyRound(round: Boolean) {
        if (isRound == round) return
        isRound = round
        if (round) {
            binding.slideUpView.background = GradientDrawable().apply {
                gradientType = GradientDrawable.LINEAR_GRADIENT
                shape = GradientDrawable.RECTANGLE
                setColor(ColorStateList.valueOf(ThemeManager.getInstance().getContentBackgroundColor()))
                val radius = DensityUtils.dpToPx(this@ProductCouponActivity, DEFAULT_RADIUS.toFloat()).toFloat()
                // The values are (x, y) radius pairs for top-left, top-right, bottom-right and
                // bottom-left, so only the top two corners are rounded.
                cornerRadii = floatArrayOf(
                    radius, radius,
                    radius, radius,
                    0f, 0f,
                    0f, 0f
                )
            }
        } else {
            binding.slideUpView.background = ColorDrawable(ThemeManager.getInstance().getContentBackgroundColor())
        }
    }

    private fun initViews() {
        // The panel starts 240 dp below its resting position.
        binding.slideUpView.setInitTranslationY(DensityUtils.dpToPx(this, 240f))
        applyRound(true)
        binding.slideUpView.setCallback(object : SlideUpView.Callback {
            override fun onShow() {
            }

            override fun onDrag(percent: Int) {
                // A nonzero value means the panel is being dragged; zero restores the status bar
                // colour, the navigation and the square corners.
                if (percent != 0) {
                    ThemeUtils2.setStatusBarTranslucent(activity)
                    // The blend fraction is percent divided by the panel height, which mixes the
                    // mask colour between the two values given.
                    binding.maskView.setBackgroundColor(
                        ColorUtils.evaluate(
                            percent / binding.slideUpView.height.toFloat(),
                            -0x67000000,
                            0
                        )
                    )
                    setNavigationVisible(false)
                    applyRound(true)
                } else {
                    ThemeUtils2.setStatusBarColor(activity, ThemeUtils2.getStatusBarColor())
                    setNavigationVisible(true)
                    applyRound(false)
                }
            }

            override fun onDismiss() {
                // Called with zero animations so the activity closes without a window exit
                // transition.
                finish()
                overridePendingTransition(0, 0)
            }
        })
        // The mask, the close button and back press all go through dismiss, so every close path
        // ends in onDismiss.
        binding.maskView.setOnClickListener {
            binding.slideUpView.dismiss()
        }
        binding.closeView.setOnClickListener {
            binding.slideUpView.dismiss()
        }
    }

    override fun onBackPressed() {
        binding.slideUpView.dismiss()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.product_coupon)
        initViews()
        // On recreation the fragment manager restores the existing fragment, so adding only on a
        // fresh start avoids a second copy; couponList!! throws if the product has no coupon list.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .add(R.id.node_fragment_container, ProductCouponListFragment.newInstance(product.couponList!!))
                .commit()
        }
    }

    override fun restoreSystemUi() {
        super.restoreSystemUi()
        // The status bar is made translucent again after the base class restores the system UI.
        ThemeUtils2.setStatusBarTranslucent(activity)
    }

    companion object {

        private const val DEFAULT_RADIUS = 8

        @JvmStatic
        fun startActivity(context: Context, product: Product) {
            context.startActivity(Intent(context, ProductCouponActivity::class.java).apply {
                putExtra("PRODUCT", product)
                // Suppresses the window transition on open, matching the zero-animation close in
                // onDismiss.
                addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
            })
        }
    }
}
