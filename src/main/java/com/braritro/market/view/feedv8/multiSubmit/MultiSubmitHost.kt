package com.braritro.market.view.feedv8.multiSubmit

import android.content.Context
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.braritro.market.model.Entity
import com.braritro.market.model.FeedMultiPart
import com.braritro.market.model.FeedUIConfig

/**
 * The screen that a composer's content holder lives in (SubmitFeedV8Fragment): the part being
 * written and its settings, the submit button, the pickers it opens and the end of the post.
 */
interface MultiSubmitHost {
    fun getHostActivity(): FragmentActivity

    fun getUiConfig(): FeedUIConfig

    fun updateUiConfig(config: FeedUIConfig, excludeContentHolder: Boolean)

    fun getMultiPart(): FeedMultiPart

    fun setMultiPart(part: FeedMultiPart)

    /** Restyles the submit button after the content changed (and schedules the draft's save). */
    fun updateSubmitButton()

    fun refreshContent()

    /** The post was made: hands it back and closes the screen. */
    fun finishWithResult(entity: Entity)

    fun setPanelVisible(isVisible: Boolean)

    fun openImageGallery(url: String, imageList: ArrayList<String>)

    fun openAtFriendPicker()

    fun openGoodsPicker()

    /** Whether the screen is the composer page that the host shows now. */
    fun isMatchingType(): Boolean

    fun currentDraftId(): String

    fun isDraftSaveEnabled(): Boolean

    /** Whether the host composes on this screen now (edit mode on its page). */
    fun isEditMode(): Boolean = isDraftSaveEnabled() && isMatchingType()

    /** False when the screen comes back from a saved state. */
    fun isNewlyCreated(): Boolean = true

    fun getLifecycleOwner(): LifecycleOwner = this as? LifecycleOwner ?: getHostActivity()

    fun getLifecycleScope(): LifecycleCoroutineScope = getLifecycleOwner().lifecycleScope

    val fragmentActivity: FragmentActivity get() = getHostActivity()

    /** What pictures are loaded for (Glide follows its lifecycle). */
    val glideContext: FragmentActivity get() = getHostActivity()
}

val MultiSubmitHost.hostActivity: FragmentActivity get() = getHostActivity()

val MultiSubmitHost.context: Context get() = getHostActivity()

val MultiSubmitHost.isEditMode: Boolean get() = isEditMode()

val MultiSubmitHost.lifecycleScope: LifecycleCoroutineScope get() = getLifecycleScope()

fun MultiSubmitHost.hostLifecycleScope(): LifecycleCoroutineScope = getLifecycleScope()

