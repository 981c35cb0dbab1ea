/*
 * Lets the user edit a store passed in the fragment arguments through a Compose screen, where name
 * and description edits are uploaded at once and saved into a view model. A new cover takes three
 * steps: picking an image (result 3925) runs a crop-preparation step, then starts a square crop
 * that writes to a cache file. The crop result (69) sends that file to the image upload. The
 * returned URL is then saved as the store's cover. Each successful save updates the shared view
 * model and posts a UserStoreEvent on the default EventBus.
 */
package com.braritro.market.view.goods.merchant

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.compose.ui.res.dimensionResource
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import com.braritro.market.R
import com.braritro.market.manager.ActionManagerCompat
import com.braritro.market.manager.ApiManager
import com.braritro.market.model.ImageUploadOption
import com.braritro.market.model.ImageUrl
import com.braritro.market.model.UserStore
import com.braritro.market.util.BitmapUtils
import com.braritro.market.util.ImageUploader
import com.braritro.market.util.RxSchedulers
import com.braritro.market.util.UrlUtils
import com.braritro.market.view.base.HeaderScrollable
import com.braritro.market.view.compose.ComposeDialogs
import com.braritro.market.widget.showError
import com.braritro.market.widget.showToast
import event.UserStoreEvent
import com.braritro.market.app.EmptySubscriber
import org.greenrobot.eventbus.EventBus
import java.io.File

class EditStoreInfoFragment : Fragment() {
    /**
     * Scoped to this fragment, so the edited store stays the same object across recompositions and
     * is shared by the text edits and the cover upload.
     */
    private val viewModelLazy by viewModels<UserStoreViewModel>()
    /**
     * Read on first use; null when the arguments hold no UserStore under "EXTRA_DATA", and then
     * the screen shows nothing and cover uploads send nothing.
     */
    private val storeLazy by lazy { readStoreArgument() }
    /**
     * Set just before the crop starts, so the crop result can find the written file; it stays null
     * if no crop was started.
     */
    private var imageFile: File? = null
    /**
     * True while a cover upload runs, so a second crop result during that time is dropped.
     */
    private var uploading = false

    @OptIn(ExperimentalMaterialApi::class)
    @Composable
    private fun EditStoreContent() {
        val padding = dimensionResource(R.dimen.global_padding)
        // With no store argument nothing is composed, so the title and editor never appear.
        storeLazy?.run {
            // The store it was opened with, once: later the view model holds the saved edits.
            if (viewModelLazy.userStore.value == UserStore()) viewModelLazy.updateUserStore(this)
            (activity as? HeaderScrollable)?.updateTitle("编辑店铺信息")
            MyFragmentContent(
                this@EditStoreInfoFragment,
                viewModelLazy
            ) { value, field ->
                val store = viewModelLazy.userStore.value
                val newStore = when (field) {
                    // Field 1 edits the name and 2 the description of the store as saved so far; any
                    // other code re-sends the store unchanged.
                    1 -> store.copy(storeName = value)
                    2 -> store.copy(description = value)
                    else -> store
                }
                // The view model and listeners get the new store only after the server accepts it.
                // A failed edit leaves the saved name and description unchanged. The next edit
                // then starts from them.
                ApiManager.get().uploadStoreInfo(newStore)
                    .compose(RxSchedulers.ioToMain())
                    .subscribe({
                        requireContext().showToast(it)
                        viewModelLazy.updateUserStore(newStore)
                        EventBus.getDefault().post(UserStoreEvent(newStore))
                    }, { requireContext().showToast(it.message) })
            }
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled results and results without an Intent are ignored for both request codes, even
        // though the crop branch reads only the file.
        if (resultCode != Activity.RESULT_OK || data == null) return
        when (requestCode) {
            // cropped cover image
            69 -> {
                val file = imageFile
                // A crop that wrote no file, or an empty one, shows an error instead of uploading.
                if (file == null || !file.exists() || file.length() <= 0) {
                    requireActivity().showToast(R.string.upload_image_error)
                } else {
                    uploadCover(file)
                }
            }
            // image picked for cropping
            3925 -> {
                val image = BitmapUtils.getFilePath(
                    activity,
                    data.data
                )
                if (TextUtils.isEmpty(image)) {
                    activity.showToast("无法读取图片")
                } else {
                    // Non-null here because the empty check above also rejects null.
                    uploadImage(image!!)
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return ComposeView(requireContext()).apply {
            // Drops the composition when the fragment's view lifecycle ends rather than when the
            // ComposeView is detached.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                EditStoreContent()
            }
        }
    }

    private fun uploadImage(path: String) {
        val dialog = ComposeDialogs.showLoadingDialog(requireActivity(), "正在处理...", false)
        // The crop output goes next to the cache copy of the source, e.g. "a.jpg" leads to
        // getCachePath for "a.jpg.bak".
        val outputPath = BitmapUtils.getCachePath(activity, path + ".bak")
        // The loading dialog is dismissed on completion or error.
        ImageUploader.cropImage(requireActivity(), UrlUtils.wrap(path), 0)
            .compose(RxSchedulers.main())
            .doAfterTerminate { dialog.dismiss() }
            .subscribe(object : EmptySubscriber<ImageUrl>() {

                override fun onNext(imageUrl: ImageUrl) {
                    super.onNext(imageUrl)
                    imageFile = File(outputPath)
                    // Square (ratio 1) crop at 1080 by 1080; the result comes back to this
                    // fragment's onActivityResult.
                    ActionManagerCompat.startImageCrop(
                        requireActivity(),
                        UrlUtils.unwrap(imageUrl.compressedUrl),
                        imageFile!!,
                        1f,
                        1080,
                        1080,
                        this@EditStoreInfoFragment
                    )
                }
            })
    }

    private fun uploadCover(file: File) {
        if (uploading) return
        uploading = true
        val dialog = ComposeDialogs.showLoadingDialog(requireActivity(), "正在处理, 请稍等...")
        val options = arrayOf(
            ImageUploadOption.create(
                UrlUtils.wrap(file.absolutePath),
                "cover",
                "FEED",
                null
            )
        )
        // The upload yields pairs; only the second element is kept and used as the cover URL.
        ApiManager.get().uploadImages(mutableListOf(*options))
            .map { it.second }
            .compose(RxSchedulers.main())
            .doAfterTerminate { dialog.dismiss(); uploading = false }
            .subscribe(object : EmptySubscriber<String>() {

                override fun onError(e: Throwable?) {
                    super.onError(e)
                    showError(activity, e)
                }

                override fun onNext(s: String) {
                    super.onNext(s)
                    // Replaces only the cover and keeps the saved name and description; without a
                    // store argument nothing is sent.
                    val newStore = storeLazy?.let {
                        viewModelLazy.userStore.value.copy(cover = s)
                    }
                    newStore?.run {
                        viewModelLazy.updateUserStore(newStore)
                        // Unlike the text edits, the view model takes the new cover before this
                        // request; the request sends that same updated value.
                        ApiManager.get().uploadStoreInfo(viewModelLazy.userStore.value)
                            .compose(RxSchedulers.ioToMain())
                            .subscribe({
                                requireContext().showToast(it)
                                EventBus.getDefault()
                                    .post(UserStoreEvent(viewModelLazy.userStore.value))
                            }, { requireContext().showToast(it.message) })
                    }
                }
            })
    }

    /**
     * Android 13 and later use the typed lookup. Older releases cast the untyped Parcelable with
     * as?, so a value of another type gives null there. A missing argument bundle makes
     * requireArguments throw.
     */
    private fun readStoreArgument(): UserStore? {
        return requireArguments().run {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                getParcelable("EXTRA_DATA", UserStore::class.java)
            else (getParcelable<Parcelable>("EXTRA_DATA") as? UserStore)
        }
    }

    companion object
}
