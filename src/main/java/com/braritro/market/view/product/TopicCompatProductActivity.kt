/*
 * Loads one entity for a required tag key and shows it. The entity is restored from saved state
 * when possible; otherwise getTopicCompatProduct fetches it on the main thread. The fragment
 * depends on the entity's runtime type: a Product gets ProductFragment and a Topic gets
 * RecommendTopicFragment. Loading, error, retry and unsubscribe follow the same sequence as
 * ProductActivity.
 */
package com.braritro.market.view.product

import androidx.fragment.app.Fragment
import android.graphics.Rect
import android.os.Bundle
import com.braritro.market.app.EmptySubscriber
import com.braritro.market.manager.DataManager
import com.braritro.market.model.Entity
import com.braritro.market.model.Product
import com.braritro.market.model.Topic
import com.braritro.market.network.ClientException
import com.braritro.market.util.RxUtils
import com.braritro.market.view.base.AlphaToolbarActivity
import com.braritro.market.view.base.refresh.WindowsInsetFragment
import com.braritro.market.view.topic.RecommendTopicFragment
import com.braritro.market.widget.DrawSystemBarFrameLayout
import com.braritro.market.widget.Toast
import rx.Subscription

class TopicCompatProductActivity : AlphaToolbarActivity() {


    private var entity: Entity? = null
    private lateinit var tagKey: String
    private var subscription: Subscription? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // The activity cannot start without the tag extra; it throws instead.
        val tagKey = intent.getStringExtra(TopicCompatProductActivity.EXTRA_TAG)
                ?: throw RuntimeException("please provide tag")
        this.tagKey = tagKey

        // EXTRA_TAG names both the intent string and the saved parcelable, but they live in
        // different Bundles, so they do not clash.
        if (savedInstanceState != null) {
            entity = savedInstanceState.getParcelable(EXTRA_TAG)
        }

        super.onCreate(savedInstanceState)

        // The entity is fetched only when no saved one was restored.
        if (entity == null) {
            loadEntity()
        }

        // Insets are forwarded only to a fragment implementing WindowsInsetFragment.
        binding.mainContent.addOnInsetChangeListener(object : DrawSystemBarFrameLayout.OnInsetChangeListener {
            override fun onInsetChange(insets: Rect) {
                (fragment as? WindowsInsetFragment)?.applyWindowsInset(insets)
            }
        })
        setToolbarAlpha(0f)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Nothing is saved until the entity loads, so a recreated activity fetches again.
        entity?.let {
            outState.putParcelable(TopicCompatProductActivity.EXTRA_TAG, it)
        }
    }

    private fun loadEntity() {
        // Stops a second request while one is in flight.
        if (isLoading) {
            return
        }
        setLoadingStart()
        subscription = DataManager.getInstance().getTopicCompatProduct(tagKey)
                .compose(RxUtils.apiCommonToMain())
                .subscribe(object : EmptySubscriber<Entity>() {
                    override fun onError(e: Throwable) {
                        super.onError(e)
                        // A ClientException shows its message, or the fallback when that is null;
                        // any other error shows the fallback, and both also toast the error.
                        if (e is ClientException) {
                            setLoadingError(e.message ?: "获取信息失败，请重试")
                        } else {
                            setLoadingError("获取信息失败，请重试")
                        }
                        Toast.error(activity, e)
                    }

                    override fun onNext(t: Entity) {
                        super.onNext(t)
                        // The entity is set before requestCreateFragment so onCreateFragment can
                        // choose a fragment type.
                        entity = t
                        requestCreateFragment()
                        setLoadingFinished()
                    }
                })
    }

    /**
     * Retries after a failed load.
     */
    override fun onEmptyViewClick() {
        loadEntity()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unsubscribing prevents callbacks into a destroyed activity.
        subscription?.unsubscribe()
        subscription = null
    }

    override fun onCreateFragment(): Fragment? {
        entity?.let {
            // Product is checked before Topic. Any other Entity subtype shows a toast and returns
            // null, so no fragment is created.
            return when (it) {
                is Product -> {
                    ProductFragment.newInstance(it)
                }
                is Topic -> {
                    RecommendTopicFragment.newInstance(it)
                }
                else -> {
                    Toast.show(activity, "看到这个提示，说明是当前数据出现错误了,如升级到最新版本还不能解决，那我应该还在修这个BUG")
                    null
                }
            }
        }
        // Reached only while the entity is still null.
        return null
    }

    override fun setupFastReturnView(fragment: Fragment) {
        // do nothing
    }

    companion object {
        const val EXTRA_TAG = "extra_tag"
        const val EXTRA_FLAGS = "extra_flags"
    }
}
