/*
 * Binds the header row of the goods-list edit screen to a shared GoodsListDetailViewModel, passing
 * each bound Feed into it and registering itself as the click listener. A tap on the container
 * opens a settings screen for a result through the hosting GoodGoodsEditListFragment. A tap on
 * edit opens GoodsListEditDialog prefilled from the view model and hands the dialog that same view
 * model. setCoverUrl shows the cover image, and for a local path it uploads the file and stores
 * the returned http url in the view model as the extra picture.
 */
package com.braritro.market.view.goodsList

import android.net.Uri
import android.text.TextUtils
import android.util.Pair
import android.view.View
import androidx.databinding.DataBindingComponent
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.braritro.market.R
import com.braritro.market.binding.FragmentBindingComponent
import com.braritro.market.databinding.ItemGoodsListEditHeaderBinding
import com.braritro.market.extend.requireFragmentActivity
import com.braritro.market.imageloader.ImageLoader
import com.braritro.market.manager.ApiManager
import com.braritro.market.manager.SettingsRouter
import com.braritro.market.model.Feed
import com.braritro.market.model.ImageUploadOption
import com.braritro.market.util.ClipboardUtils
import com.braritro.market.util.ContextUtils
import com.braritro.market.util.DensityUtils
import com.braritro.market.util.RxSchedulers
import com.braritro.market.util.UriUtils
import com.braritro.market.viewholder.GenericBindHolder
import com.braritro.market.viewholder.OnItemClickListener
import com.braritro.market.widget.ToastUtils2
import rx.Subscriber

class GoodsListEditHeaderViewHolder(
    val viewModel: GoodsListDetailViewModel,
    itemView: View,
    component: DataBindingComponent,
    onItemClick: OnItemClickListener?
) : GenericBindHolder<ItemGoodsListEditHeaderBinding, Feed>(
    itemView,
    component,
    onItemClick
) {
    /**
     * Read once when the holder is created, before any bind, so it holds whatever the view model
     * returned at that moment.
     */
    private var cachedPic: String? = viewModel.getExtraPic()
    /**
     * Set by each setCoverUrl call; the upload callbacks hide the progress bar but leave this flag
     * as it is.
     */
    private var isUploading = false

    override fun onClick(view: View?) {
        super.onClick(view)
        val id: Int? = view?.id
        if (id != null && id == R.id.container) {
            // The fragment is reached by casting the binding component; if either cast fails, null
            // is passed in its place.
            SettingsRouter.openForResult(
                (this.component as? FragmentBindingComponent)?.fragment as? GoodGoodsEditListFragment,
                1,
                null,
                433
            )
        } else if (id != null && id == R.id.edit) {
            // activity!! throws if the holder's context does not resolve to an activity.
            val activity = ContextUtils.getActivity(this.context)
            val dialog = GoodsListEditDialog.newInstance(
                viewModel.getFeedId(),
                this.viewModel.getTitle(),
                this.viewModel.getMessage()
            )
            // The title and message above come from the fallback getters, so the dialog opens with
            // any local edit, otherwise with the feed's values.
            dialog.setViewModel(this.viewModel)
            dialog.show(activity!!.requireFragmentActivity().supportFragmentManager, null)
        }
    }

    override fun bind(data: Feed) {
        // setFeed runs before the binding is given the view model, so the first binding pass
        // already sees the new feed and ownership.
        this.viewModel.setFeed(data)
        binding.setViewModel(this.viewModel)
        binding.setClickListener(this)
        // Applies the bindings now instead of on the next frame, so a reused row does not briefly
        // show the previous feed.
        binding.executePendingBindings()
    }

    fun setCoverUrl(url: String) {
        if (!TextUtils.isEmpty(url)) {
            binding.coverImage.setAspectRatio(0.45f)
        } else {
            // Example: for a screen width of 392 the ratio is 80 / (392 - 32) = 80 / 360, about
            // 0.22.
            binding.coverImage.setAspectRatio(
                80.0f / (DensityUtils.getScreenWidth(
                    this.context
                ) - 32).toFloat()
            )
        }
        // Disk caching is turned off, so the cover is loaded afresh on every call instead of from
        // a cached copy.
        ImageLoader.getLoader(this.context).load(UriUtils.toImageUri(Uri.parse(ClipboardUtils.formatUrl(url))))
            .diskCacheStrategy(DiskCacheStrategy.NONE)
            .into(binding.coverImage)
        // A non-empty path that is not an http url is a local image that still has to be uploaded
        val endsWith = !url.startsWith("http") && !TextUtils.isEmpty(url)
        this.isUploading = endsWith
        val i = if (this.isUploading) 1 else 0
        binding.progressBar.visibility = if (i != 0) View.VISIBLE else View.GONE
        if (this.isUploading) {
            // The upload runs on the io scheduler and its results arrive on the main thread, which
            // lets the callbacks touch views.
            ApiManager.getInstance().uploadImages(
                listOf(
                    ImageUploadOption.create(
                        url,
                        "feed_cover",
                        "FEED",
                        null
                    )
                )
            ).subscribeOn(RxSchedulers.ioScheduler()).compose(RxSchedulers.main())
                .subscribe(object : Subscriber<Pair<String, String>>() {
                    override fun onCompleted() {
                    }

                    override fun onError(e: Throwable) {
                        ToastUtils2.showError(context, e)
                        binding.progressBar.visibility = View.GONE
                    }

                    // Only the pair's second value is read, and it counts as success only when it
                    // starts with "http".
                    override fun onNext(pair: Pair<String, String>) {
                        binding.progressBar.visibility = View.GONE
                        if (pair.second != null && pair.second!!
                                .startsWith("http")
                        ) {
                            // setExtraPic notifies the extraPic id, so the bound header picks up
                            // the uploaded url.
                            viewModel.setExtraPic(pair.second)
                        } else {
                            // Any other second value leaves the view model unchanged and shows a
                            // toast asking to retry.
                            ToastUtils2.showToast(context, "图片上传失败，请重试")
                        }
                    }
                })
        }
    }

    companion object {
        fun getLayoutId(): Int {
            return R.layout.item_goods_list_edit_header
        }
    }
}
