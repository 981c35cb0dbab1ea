/*
 * Lists one user's goods store as a paged card list, with the user id read from the fragment
 * arguments. After the activity is created, a viewer whose login uid equals that id gets a text
 * button in the host toolbar that opens the submit screen. Every page request passes both the
 * first and the last shown entity ids.
 */
package com.braritro.market.view.userv9

import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.braritro.market.model.Entity
import com.braritro.market.util.ApiUrls
import com.braritro.market.util.ThemeUtils
import com.braritro.market.view.base.AlphaToolbarActivity
import com.braritro.market.view.cardlist.EntityListFragment
import com.braritro.market.manager.ApiManager
import com.braritro.market.manager.UserActionHelper
import com.braritro.market.view.feedv8.FeedConfigFactory
import rx.Observable
import com.braritro.market.ThemeManager
import com.braritro.market.util.DensityUtils

class UserGoodsStoreFragment : EntityListFragment() {

    /**
     * Read on first use; requireArguments throws if the fragment has no arguments, and a missing
     * key yields null.
     */
    private val uid by lazy { requireArguments().getString("EXTRA_UID") }

    private fun addAddGoodsButton() {
        // The button needs the host's toolbar, so under any other activity type nothing is added.
        val activity = activity as? AlphaToolbarActivity ?: return
        val textView = TextView(requireActivity())
        textView.text = "添加好物"
        textView.gravity = Gravity.CENTER
        val layoutParams = Toolbar.LayoutParams(WRAP_CONTENT, WRAP_CONTENT)
        layoutParams.gravity = Gravity.END or Gravity.CENTER_VERTICAL
        textView.layoutParams = layoutParams
        textView.setBackgroundResource(
            ThemeUtils.resolveAttrResourceId(
                textView.context,
                android.R.attr.selectableItemBackground
            )
        )
        textView.setPadding(
            DensityUtils.dpToPx(12),
            DensityUtils.dpToPx(8),
            DensityUtils.dpToPx(12),
            DensityUtils.dpToPx(8)
        )
        textView.setTextColor(ThemeManager.getInstance().getThemeColor())
        // The feed config and multipart are built anew on every tap.
        textView.setOnClickListener {
            val feedUIConfig = FeedConfigFactory.createUIConfig(requireActivity())
            val feedMultiPart = FeedConfigFactory.createMultiPart()
            UserActionHelper.startSubmitActivity(requireActivity(), feedUIConfig, feedMultiPart)
        }
        // Each call adds one more view to the toolbar.
        activity.getToolbar().addView(textView)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Only the store's owner gets the button for adding items
        if (uid == ApiManager.getInstance().getLoginSession().uid) {
            addAddGoodsButton()
        }
    }

    override fun onCreateRequest(isRefresh: Boolean, page: Int): Observable<List<Entity>> {
        // Both ids are sent whatever isRefresh is, and both are null while the list is empty.
        return ApiManager.getInstance().getGoodsStoreList(
            uid,
            page,
            findFirstEntity()?.entityId,
            findLastEntity()?.entityId
        ).compose(ApiUrls.apiCommonToData())
    }

    companion object

}
