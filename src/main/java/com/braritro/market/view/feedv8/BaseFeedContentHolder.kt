package com.braritro.market.view.feedv8

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import androidx.fragment.app.Fragment
import com.braritro.market.extend.insertText
import com.braritro.market.model.Entity
import com.braritro.market.model.FeedMultiPart
import com.braritro.market.model.FeedUIConfig
import com.braritro.market.model.ImageUrl
import com.braritro.market.model.ShareFeedInfo
import com.braritro.market.model.Topic
import com.braritro.market.model.User
import com.braritro.market.view.compose.ComposeDialogs
import com.braritro.market.view.feedv8.multiSubmit.MultiSubmitHost
import com.braritro.market.view.feedv8.multiSubmit.hostActivity
import com.braritro.market.view.feedv8.multiSubmit.lifecycleScope
import com.braritro.market.view.feedv8.util.FeedUploader
import com.braritro.market.view.feedv8.util.UploadEvent
import com.braritro.market.view.feedv8.util.UploadListener
import com.braritro.market.widget.ToastUtils2
import com.braritro.market.widget.emotion.BaseEmotion
import com.braritro.market.widget.emotion.EmotionItem
import com.braritro.market.widget.emotion.EmotionPanel
import kotlinx.coroutines.launch
import rx.Observable
import rx.Subscription
import rx.subscriptions.Subscriptions

/**
 * The content of a composer page: it builds its views (createContentView), keeps the part being
 * written (multiPart) and the page's settings (uiConfig) with its host, takes the pickers' results,
 * tells whether the post may be sent (canSubmit) and sends it (submitFeed).
 *
 * The holders of the tree override these steps under several names; each name's default goes on to
 * the next, so that every holder's override is reached: building the view (createContentView,
 * onCreateContentView), refreshing it (refreshContent, bindData, refreshView, notifyUIChange), the
 * part (buildMultiPart, buildSubmitPart, generateDraftCopy), whether it may be sent (canSubmit,
 * isSubmittable/isContentInvalid, checkSubmittable), the send button (onSubmitRequested,
 * onSubmitClick, onSubmitButtonClick) and the part that is sent (getSubmitObservable,
 * buildSubmitObservable, prepareMultiFeed).
 */
abstract class BaseFeedContentHolder(host: MultiSubmitHost) : EmotionPanel.Callback {

    val activity: MultiSubmitHost = host

    /** The host as the fragment that it is (SubmitFeedV8Fragment). */
    val fragment: Fragment get() = activity as Fragment

    private var storedPart: FeedMultiPart = host.getMultiPart()

    var multiPart: FeedMultiPart
        get() = storedPart
        @JvmName("assignMultiPart") set(value) {
            storedPart = value
            activity.setMultiPart(value)
        }

    var part: FeedMultiPart
        get() = multiPart
        set(value) {
            multiPart = value
        }

    /** Tells of changes of the page's settings (property 300) to the views bound to them. */
    val observable = androidx.databinding.BaseObservable()

    var uiConfig: FeedUIConfig
        @JvmName("uiConfigValue") get() = activity.getUiConfig()
        @JvmName("assignUiConfig") set(value) {
            activity.updateUiConfig(value, true)
            observable.notifyPropertyChanged(300)
        }

    fun getUiConfig(): FeedUIConfig = uiConfig

    open fun setUiConfig(config: FeedUIConfig) {
        uiConfig = config
    }

    open fun setMultiPart(part: FeedMultiPart) {
        multiPart = part
    }

    fun updateMultiPart(part: FeedMultiPart) = setMultiPart(part)

    private var builtContentView: View? = null
    private var submitting: Subscription? = null

    /** The page's views, built on first use. */
    fun getContentView(): View = builtContentView
        ?: createContentView(LayoutInflater.from(activity.hostActivity)).also { builtContentView = it }

    open fun createContentView(inflater: LayoutInflater): View = onCreateContentView(inflater)

    open fun onCreateContentView(inflater: LayoutInflater): View =
        throw IllegalStateException("${javaClass.simpleName} builds no view")

    // Refreshing the views from the part and the settings.
    open fun refreshContent() = bindData()

    fun updateContent() = refreshContent()

    open fun bindData() = refreshView()

    open fun refreshView() = notifyUIChange()

    open fun notifyUIChange() {}

    // The part as the views hold it now.
    open fun buildMultiPart(): FeedMultiPart = buildSubmitPart()

    open fun buildSubmitPart(): FeedMultiPart = generateDraftCopy()

    open fun generateDraftCopy(): FeedMultiPart = multiPart

    /** The content changed: the part takes it in, and the host restyles its submit button. */
    fun refreshSubmitState() {
        if (builtContentView != null) {
            try {
                storedPart = buildMultiPart()
                activity.setMultiPart(storedPart)
            } catch (e: UninitializedPropertyAccessException) {
                // A watcher fired while the views are still being built.
            }
        }
        activity.updateSubmitButton()
    }

    fun notifySubmitStateChanged() = refreshSubmitState()

    // Whether the post may be sent.
    open fun canSubmit(): Boolean = isSubmittable() && !isContentInvalid()

    open fun isSubmittable(): Boolean = checkSubmittable()

    open fun isContentInvalid(): Boolean = false

    open fun checkSubmittable(): Boolean {
        val part = multiPart
        return !part.message().isNullOrBlank() || part.imageUriList().isNotEmpty()
    }

    // The editor that the keyboard, emotions and inserted texts go to.
    open fun getEditorView(): View = getFocusEditorView()

    open fun getFocusEditorView(): View = inputView

    open val inputView: View get() = getContentView()

    /** Whether one more topic fits: a post takes at most three. */
    open fun isTopicAllowed(): Boolean =
        Regex("#[^#\\s][^#]*#").findAll(multiPart.message().orEmpty()).count() < 3

    /** The page's settings sharing these goods. */
    fun createGoodsUIConfig(goods: com.braritro.market.model.FeedGoods?): FeedUIConfig = uiConfig.newBuilder().feedGoods(goods).build()

    /** Whether the part is an existing post being edited, whose type settings can't change. */
    fun isEditingPart(part: FeedMultiPart): Boolean = !part.id().isNullOrEmpty()

    private fun insertIntoEditor(text: String) {
        (getEditorView() as? EditText)?.insertText(text)
    }

    /** A typed "@" opens the user picker. */
    fun showMentionPicker() = activity.openAtFriendPicker()

    open fun hideInput() {}

    open fun resetContent() {}

    open fun onDeleteButtonClick() {}

    open fun showPreview() {}

    /** Whether there is something to keep: a pause saves the draft only then. */
    open fun isDraftChanged(): Boolean = true

    // Emotions of the panel.
    override fun onEmotionSelected(emotions: EmotionItem) = insertEmotion(emotions)

    open fun insertEmotion(emotions: EmotionItem) = onEmotionClick(emotions)

    open fun onEmotionClick(emotions: BaseEmotion) {}

    // Results of the pickers.
    open fun openAddImagePicker() = onRequestPickImage()

    open fun onRequestPickImage() {}

    open fun onImagesPicked(pathList: List<ImageUrl>) = onImagesSelected(pathList)

    open fun onImagesSelected(pathList: List<ImageUrl>) = onPickImageListChange(pathList.map { it.sourceUrl })

    open fun onPickImageListChange(pathList: List<String>) {}

    open fun onPickerCleared() {}

    fun onTopicResult(data: Intent) = onPickTopicIntent(data)

    /** A picked topic goes into the text as #topic#. */
    open fun onPickTopicIntent(data: Intent) {
        val topic = data.getParcelableExtra<Topic>("DATA") ?: return
        insertIntoEditor("#${topic.title}# ")
        refreshSubmitState()
    }

    fun onAtResult(data: Intent) = onPickAtIntent(data)

    /** Picked users go into the text as @name. */
    open fun onPickAtIntent(data: Intent) {
        val users = data.getParcelableArrayListExtra<User>("USERS") ?: return
        insertIntoEditor(users.joinToString("") { "@${it.userName} " })
        refreshSubmitState()
    }

    open fun onAlbumResult(data: Intent) = onPickAppIntent(data)

    /** A picked app goes into the text as its package name. */
    open fun onPickAppIntent(data: Intent) {
        val packageName = data.getStringExtra("pick_result") ?: return
        insertIntoEditor("$packageName ")
        refreshSubmitState()
    }

    open fun onShareDataReceived(data: Intent) {}

    open fun onImageDataReceived(data: Intent) {}

    open fun onLinkDataReceived(data: Intent) {}

    open fun onGalleryResult(data: Intent) {}

    open fun onEntitySelected(entity: Entity) {}

    open fun onCameraResult(requestCode: Int, resultCode: Int, data: Intent) = onActivityResult(requestCode, resultCode, data)

    open fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent) = onCameraResult(data)

    open fun onCameraResult(data: Intent) {}

    /** Text that a parsed link gives, at the cursor. */
    fun addTextWithTag(text: String, tag: String) {
        insertIntoEditor(text)
        refreshSubmitState()
    }

    /** A parsed shared link becomes the post's link. */
    fun bindShareFeed(info: ShareFeedInfo) = showEntity(info)

    open fun showEntity(entity: Entity) {
        multiPart = multiPart.newBuilder()
            .extraUrl(entity.url.orEmpty())
            .extraTitle(entity.title.orEmpty())
            .extraPic(entity.logo.orEmpty())
            .build()
        refreshContent()
        refreshSubmitState()
    }

    // Sending.
    open fun onSubmitRequested() = onSubmitClick()

    open fun onSubmitClick() = onSubmitButtonClick()

    open fun onSubmitButtonClick() = submitFeed()

    fun startSubmitFeed() = submitFeed()

    /** Asks before a goods post is shared, then sends it. */
    fun showShareGoodDialog() {
        ComposeDialogs.showAlertDialog(activity.hostActivity) {
            title("分享好物")
            message(uiConfig.feedGoods()?.title ?: "")
            negativeButton("取消")
            positiveButton("分享") { submitFeed() }
        }
    }

    open fun getSubmitObservable(): Observable<FeedMultiPart> = buildSubmitObservable()

    open fun buildSubmitObservable(): Observable<FeedMultiPart> = prepareMultiFeed()

    open fun prepareMultiFeed(): Observable<FeedMultiPart> = Observable.defer { Observable.just(multiPart) }

    /**
     * Sends the post: the part that the holder prepares is uploaded with its pictures and video
     * (FeedUploader), a dialog telling each step; the host then closes with the post. A refusal
     * or failure is told and the page stays.
     */
    fun submitFeed() {
        if (submitting != null) return
        val context = activity.hostActivity
        val dialog = ComposeDialogs.showLoadingDialog(context, "正在准备数据", false)
        fun fail(message: String?, e: Throwable?) {
            submitting = null
            dialog.dismiss()
            if (e != null) ToastUtils2.showError(context, e) else ToastUtils2.show(context, message ?: "发布失败")
        }
        // A part that fails at once clears the guard before subscribe returns; only a guard still
        // held takes the subscription.
        val pending = Subscriptions.empty()
        submitting = pending
        val subscription = getSubmitObservable().subscribe({ part ->
            activity.lifecycleScope.launch {
                FeedUploader.uploadFeed(part).setListener(object : UploadListener {
                    override fun onMultiPartChanged(multiPart: FeedMultiPart) {}

                    override fun onUploadEvent(event: UploadEvent) {
                        when (event) {
                            is UploadEvent.Status -> dialog.setMessage(event.text)
                            is UploadEvent.CompressingImages -> dialog.setMessage("正在压缩图片")
                            is UploadEvent.UploadingImages -> dialog.setMessage("正在上传图片")
                            is UploadEvent.CompressingVideo -> dialog.setMessage("正在压缩视频")
                            is UploadEvent.UploadingVideo -> dialog.setMessage("正在上传视频")
                            is UploadEvent.Failed -> fail(event.message, event.exception)
                            is UploadEvent.Succeed -> {
                                val data = event.result.data
                                if (data == null) {
                                    fail(event.result.message, null)
                                } else {
                                    submitting = null
                                    dialog.dismiss()
                                    activity.finishWithResult(data)
                                }
                            }
                            UploadEvent.Idle -> {}
                        }
                    }
                })
            }
        }, { e -> fail(e.message, e) })
        if (submitting === pending) submitting = subscription
    }

    // The end of the page.
    open fun unregisterEvents() {}

    open fun onDestroyView() {}

    open fun onDestroyContent() {
        submitting?.unsubscribe()
        submitting = null
        unregisterEvents()
    }
}
