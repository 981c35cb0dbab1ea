/*
 * Shows the login prompt row of a personal-center list: it tints two image views to match the
 * theme, styles a login text button and starts login when it is tapped. Taps reach onClick through
 * the binding's click listener. While the privacy policy is not agreed, a tap only opens the login
 * intent. Otherwise, tapping the text view swaps it for a progress bar, records a statistics event
 * and hands off to the LoginHelper. showLoginButton is the only member here that undoes that swap.
 */
package com.braritro.market.view.center

import android.app.Activity
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.view.View
import androidx.databinding.DataBindingComponent
import com.braritro.market.R
import com.braritro.market.ThemeManager
import com.braritro.market.databinding.ItemNewCenterLoginBinding
import com.braritro.market.extend.loginIntent
import com.braritro.market.manager.LoginHelper
import com.braritro.market.manager.StatisticHelper
import com.braritro.market.manager.UserActionHelper
import com.braritro.market.model.HolderItem
import com.braritro.market.util.ContextUtils
import com.braritro.market.util.DrawableUtils
import com.braritro.market.view.privacy.PrivacyPolicy
import com.braritro.market.viewholder.GenericBindHolder

class NewMeLoginViewHolder(
    itemView: View,
    component: DataBindingComponent
) : GenericBindHolder<ItemNewCenterLoginBinding, HolderItem>(itemView, component, null) {
    /**
     * Fades from the theme primary color at the top to 0, which is fully transparent ARGB; the
     * color is read once, when the holder is built.
     */
    private val verticalGradient = GradientDrawable().apply {
        gradientType = GradientDrawable.LINEAR_GRADIENT
        gradientType = GradientDrawable.LINEAR_GRADIENT
        orientation = GradientDrawable.Orientation.TOP_BOTTOM
        colors = intArrayOf(ThemeManager.getInstance().getPrimaryColor(), 0)
    }
    /**
     * Flat fill in the primary color for the badge view, also captured when the holder is built.
     */
    private val solidGradient = GradientDrawable().apply {
        gradientType = GradientDrawable.LINEAR_GRADIENT
        setColor(ThemeManager.getInstance().getPrimaryColor())
    }

    init {
        // Sends clicks from the bound layout to onClick below.
        binding.clickListener = this
    }

    private fun startLogin() {
        val loginHelper: LoginHelper = ThemeManager.getLoginHelper()
        loginHelper.startLogin(context)
    }

    override fun onClick(v: View) {
        super.onClick(v)
        // Returns silently when the context has no Activity, so nothing is recorded and login is
        // not started.
        val activity: Activity = ContextUtils.getActivity(context) ?: return
        // This runs before the id check, so any click routed here opens the login intent while the
        // policy is unagreed.
        if (!PrivacyPolicy.isAgreed()) {
            UserActionHelper.launch(loginIntent(activity))
            return
        }
        if (v.id == R.id.text_view) {
            // With the text view gone it can't be tapped again until showLoginButton restores it.
            binding.progressBar.visibility = View.VISIBLE
            binding.textView.visibility = View.GONE
            StatisticHelper.get().recordEvent("点【点击登录】")
            startLogin()
        }
    }

    companion object {}

    override fun bindData(data: HolderItem) {
        // Night mode is checked first, so it wins even when the white theme is also set.
        if (ThemeManager.getInstance().isNightMode()) {
            binding.badgeView.setImageDrawable(ColorDrawable(ThemeManager.getInstance().getNightColor()))
            binding.iconView.setImageDrawable(ColorDrawable(ThemeManager.getInstance().getNightColor()))
        } else if (ThemeManager.getInstance().isWhiteTheme()) {
            // Clearing the images matters because a recycled holder would otherwise keep the
            // previous gradients.
            binding.badgeView.setImageDrawable(null)
            binding.iconView.setImageDrawable(null)
        } else {
            binding.badgeView.setImageDrawable(solidGradient)
            binding.iconView.setImageDrawable(verticalGradient)
        }

        binding.textView.text = "点击登录"
        binding.textView.background = DrawableUtils.roundRectDrawable(
            context, ThemeManager.getInstance().getButtonColor(), 20
        )

        // Applies the pending binding changes at once, before the row is drawn.
        binding.executePendingBindings()
    }

    fun showLoginButton() {
        binding.progressBar.visibility = View.GONE
        binding.textView.visibility = View.VISIBLE
    }
}
