/*
 * Builds and binds the header of an app's community page, covering the cover banner, round logo,
 * follow toggle, the collapsible introduction, recent follower avatars and background colours. The
 * base part creates the binding through createBinding, and onViewCreated then routes the layout's
 * click listener to onClick. onBindToContent fills the views from a ServiceApp. loadBackground and
 * onApplyWindowInsets size and colour the cover area, and their choice depends on whether the app
 * has a cover. The viewModel is shared state: clicks flip its isFollowed and isExpanded values,
 * and the layout binds to it.
 */
package com.braritro.market.view.node.app

import android.app.Activity
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.databinding.DataBindingUtil
import androidx.transition.TransitionManager
import com.bumptech.glide.Priority
import com.braritro.market.R
import com.braritro.market.binding.ContextBindingComponent
import com.braritro.market.databinding.AppNodeCommunityHeaderBinding
import com.braritro.market.extend.circleClip
import com.braritro.market.extend.clipRoundRect
import com.braritro.market.extend.dp
import com.braritro.market.extend.dpFloat
import com.braritro.market.extend.isOverflowing
import com.braritro.market.imageloader.ImageDrawable
import com.braritro.market.imageloader.ImageLoader
import com.braritro.market.manager.UserActionHelper
import com.braritro.market.model.ServiceApp
import com.braritro.market.util.ColorUtils3
import com.braritro.market.util.ContextUtils
import com.braritro.market.util.DrawableUtils
import com.braritro.market.util.ViewUtils
import com.braritro.market.view.node.BackgroundTarget
import com.braritro.market.view.node.NodeHelper
import com.braritro.market.view.node.RoundedTransform
import com.braritro.market.view.node.util.NodeViewUtils
import com.braritro.market.viewholder.v8.image.ImageUrlUtils
import com.braritro.market.view.node.app.AvatarListPart

class AppNodeCommunityViewPart(
    private val activity: Activity,
    private val viewModel: AppNodeViewModel,
    private val presenter: AppNodeCommunityPresenter
) : BaseViewPart<AppNodeCommunityHeaderBinding>() {

    /**
     * Passed to DataBindingUtil.inflate in createBinding, so the inflated layout's binding
     * adapters get this activity context.
     */
    private val bindingComponent = ContextBindingComponent(activity)

    // Replaces the space holder with the recent followers' avatars
    private val avatarList: AvatarListPart by lazy {
        // Being lazy, this runs on first use in onBindToContent, after the binding exists, and it
        // swaps the placeholder out only once.
        val part = AvatarListPart(ContextBindingComponent(activity))
        val placeholder = binding.tripleAvatarSpaceHolder
        val inflater = LayoutInflater.from(activity)
        // The part is inflated without a parent, so it gets no layout params from one. The params
        // set below give it wrapped size, vertical centring and an 8dp right margin in its new
        // place.
        part.inflate(inflater, null)
        ViewUtils.replaceView(placeholder, part.view)
        part.view.layoutParams = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        ).also {
            it.gravity = Gravity.CENTER_VERTICAL
            it.rightMargin = 8.dp
        }
        part
    }

    override fun onClick(view: View) {
        super.onClick(view)
        when (view.id) {
            // Toggles following. The presenter gets the old and new state, and isFollowed is set
            // to the new value right away without waiting for a result. The `!!` throws if no app
            // is bound yet.
            R.id.detailView -> {
                val app = viewModel.app.get()!!
                val old = viewModel.isFollowed.get()
                val new = !old
                if (!old) presenter.follow(app.apkId, old, new)
                else presenter.unfollow(app.apkId, old, new)
                viewModel.isFollowed.set(new)
            }
            R.id.introduceLayout -> {
                UserActionHelper.openAppDetail(context, viewModel.app.get()!!.apkId)
            }
            R.id.logoView -> {
                UserActionHelper.loadImage(binding.logoView, viewModel.app.get()!!.logo, null)
            }
            // Flips the expanded flag, and the bound layout reacts to the change.
            R.id.expandView -> viewModel.isExpanded.set(!viewModel.isExpanded.get())
        }
    }

    override fun onViewCreated() {
        super.onViewCreated()
        // Sends the layout's clicks to onClick.
        binding.listener = this
        binding.logoView.circleClip()
    }

    override fun onApplyWindowInsets(insets: Rect) {
        // Does nothing until an app is bound.
        val app = viewModel.app.get() ?: return
        val coverViewContainer = binding.coverViewContainer
        val hasCover = app.cover.isNullOrBlank().not()
        // A cover gets a fixed 203dp container. Without one, the container stays INVISIBLE so it
        // still takes space, with a height of status bar height plus insets.top, for example 24px
        // + 24px = 48px.
        if (hasCover) {
            val layoutParams = coverViewContainer.layoutParams
            layoutParams.height = 203.dp
            coverViewContainer.layoutParams = layoutParams
            coverViewContainer.visibility = View.VISIBLE
        } else {
            val layoutParams = coverViewContainer.layoutParams
            layoutParams.height = ContextUtils.getStatusBarHeight(coverViewContainer.context) + insets.top
            coverViewContainer.layoutParams = layoutParams
            coverViewContainer.visibility = View.INVISIBLE
        }
    }

    /**
     * A parseable bgColor is used for both the top and bottom colours. Otherwise the logo is
     * loaded, rounded and at immediate priority, into a BackgroundTarget that is handed
     * applyBackgroundColor as its callback.
     */
    override fun loadBackground(data: ServiceApp, callback: (top: Int, bottom: Int) -> Unit) {
        val appBgColor = ColorUtils3.parseColorOrNull(data.bgColor)
        val hasCover = data.cover.isNullOrBlank().not()

        // Only cover layouts tint the pager, mask and shadow. The container colour and the
        // caller's callback are applied in both cases.
        fun applyBackgroundColor(topColor: Int, bottomColor: Int) {
            if (hasCover) {
                val backgroundPlaceholderView = binding.backgroundPlaceholderView
                backgroundPlaceholderView.visibility = View.VISIBLE
                binding.imageViewPager.background = ColorDrawable(bottomColor)
                // The gradient starts at 0, which as an ARGB int is fully transparent, and fades
                // into the bottom colour.
                binding.maskView.background = DrawableUtils.gradientDrawable(0, bottomColor)
                NodeViewUtils.setMaskColor(binding.maskView, bottomColor)
                binding.coverShadowView.background = NodeViewUtils.wrapDrawable(ColorDrawable(bottomColor), 1)
            }
            NodeViewUtils.setContainerColor(binding.backgroundContainer, bottomColor)
            callback(topColor, bottomColor)
        }

        if (appBgColor != null) {
            binding.backgroundTopView.background = ColorDrawable(appBgColor)
            applyBackgroundColor(appBgColor, appBgColor)
        } else {
            ImageLoader.with(activity)
                .`as`(ImageDrawable::class.java)
                .load(data.logo)
                .transform(RoundedTransform(24, 24))
                .priority(Priority.IMMEDIATE)
                .into(
                    BackgroundTarget(
                        binding.backgroundTopView,
                        binding.backgroundBottomView,
                        true,
                        ::applyBackgroundColor
                    )
                )
        }
    }

    override fun onBindToContent(data: ServiceApp) {
        super.onBindToContent(data)
        NodeHelper.bindRows(binding.linearView, data.recommendRows)

        NodeHelper.bindBanner(
            binding.imageViewPager,
            binding.indicatorView,
            mutableListOf(data.cover.orEmpty()),
            ImageUrlUtils::noneProvider
        )
        // A null follower list shows no avatars instead of failing.
        avatarList.setAvatars(data.recentFollowList?.map { it.userAvatar } ?: emptyList())

        // The transition is started before the new viewModel is bound, so the resulting layout
        // changes animate. executePendingBindings applies the text now, so the overflow check
        // below sees it.
        TransitionManager.beginDelayedTransition(binding.rootView)
        binding.viewModel = viewModel
        binding.executePendingBindings()
        val introduceView = binding.introduceView
        // Overflow can only be measured after layout. If layout is still pending, the check waits
        // for one layout pass, and the listener removes itself so the check runs once.
        if (!introduceView.isLaidOut || introduceView.isLayoutRequested) {
            introduceView.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(
                    v: View, left: Int, top: Int, right: Int, bottom: Int,
                    oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int
                ) {
                    v.removeOnLayoutChangeListener(this)
                    // Text that fits needs no expand control, so it is hidden and its button stops
                    // reacting.
                    if (!binding.introduceView.isOverflowing()) {
                        binding.expandView.visibility = View.GONE
                        binding.expandButton.setOnClickListener(null)
                    }
                }
            })
        } else {
            if (!introduceView.isOverflowing()) {
                binding.expandView.visibility = View.GONE
                binding.expandButton.setOnClickListener(null)
            }
        }
        // The styling below applies only when there is a cover.
        if (data.cover.isNullOrEmpty()) {
            return
        }
        binding.coverShadowView.let {
            // 0x33 alpha is 51/255, about 20% black.
            it.setBackgroundColor(0x33000000)
            val layoutParams = it.layoutParams as ViewGroup.MarginLayoutParams
            layoutParams.topMargin = 12.dp
            layoutParams.bottomMargin = 12.dp
            layoutParams.rightMargin = 12.dp
            layoutParams.leftMargin = 12.dp
            it.layoutParams = layoutParams
            // Rounds the shadow's corners with an 8dp radius, inside its 12dp inset.
            it.clipRoundRect(radius = 8.dpFloat)
        }
        binding.coverViewContainer.let {
            val layoutParams = it.layoutParams as ViewGroup.MarginLayoutParams
            // The negative bottom margin pulls the following content up by 64dp over the cover.
            layoutParams.bottomMargin = (-64).dp
            it.layoutParams = layoutParams
        }
    }

    /**
     * Inflates without attaching to the container and passes bindingComponent to the binding.
     */
    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?): AppNodeCommunityHeaderBinding {
        return DataBindingUtil.inflate(
            inflater,
            R.layout.app_node_community_header,
            container,
            false,
            bindingComponent
        )
    }
}
