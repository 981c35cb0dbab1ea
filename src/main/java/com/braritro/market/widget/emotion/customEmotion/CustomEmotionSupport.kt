package com.braritro.market.widget.emotion.customEmotion

import android.app.Activity
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp
import androidx.databinding.DataBindingComponent
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.braritro.market.R
import com.braritro.market.model.ImageUrl
import com.braritro.market.util.ImageCompressor
import com.braritro.market.util.UrlUtils
import com.braritro.market.view.goodsRanking.ProvideTheme
import com.braritro.market.view.goodsRanking.ThemeLocals
import com.braritro.market.view.photo.picker.PhotoPickerActivity
import com.braritro.market.view.photo.preview.PreviewConfig
import com.braritro.market.viewholder.OnItemClickListener
import com.braritro.market.widget.ToastUtils
import com.braritro.market.event.Source
import event.EmojiReloadEvent
import kotlinx.coroutines.flow.FlowCollector
import org.greenrobot.eventbus.EventBus
import rx.Observable
import rx.schedulers.Schedulers

/** Makes pictures ready for upload: each is compressed (ImageCompressor) off the main thread. */
class ImageRepository(private val activity: Activity) {
    fun upload(path: String): Observable<ImageUrl> =
        Observable.fromCallable { ImageCompressor.compress(activity, UrlUtils.wrap(path), 0).result.imageUrl }
            .subscribeOn(Schedulers.io())
}

/** Makes the manager's EmojisViewModel with the picture repository of the fragment's activity. */
class EmojisViewModelFactory(private val fragment: Fragment) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T =
        EmojisViewModel(ImageRepository(fragment.requireActivity())) as T
}

/** The add cell of the manager: picks pictures (the app's picker) to add as emotions. */
class AddEmojiCallback(private val fragment: ImageListFragment) : OnItemClickListener() {
    override fun onItemClick(holder: RecyclerView.ViewHolder?, view: View?) {
        val intent = Intent(fragment.requireContext(), PhotoPickerActivity::class.java)
            .putExtra("EXTRA_CONFIG", PreviewConfig(selectCountLimit = 9, enableVideo = false))
        @Suppress("DEPRECATION")
        fragment.startActivityForResult(intent, REQUEST_PICK)
    }

    override fun onItemLongClick(holder: RecyclerView.ViewHolder?, view: View?): Boolean = false

    companion object {
        const val REQUEST_PICK = 0xF55
    }
}

/**
 * What the manager shows of the view model's work: a loading dialog while pictures are added, the
 * list without the deleted pictures, the list anew after an addition, a toast for each result; the
 * panels are told to load the pictures again.
 */
class EventCollector(private val fragment: ImageListFragment) : FlowCollector<EmojisViewModel.EmojiEvent> {
    override suspend fun emit(value: EmojisViewModel.EmojiEvent) {
        val context = fragment.context ?: return
        when (value) {
            is EmojisViewModel.EmojiEvent.Start -> {
                val dialog = fragment.loadingDialog ?: fragment.createLoadingDialog().also { fragment.loadingDialog = it }
                dialog.show()
            }
            is EmojisViewModel.EmojiEvent.Loading -> fragment.loadingDialog?.let { fragment.setDialogTitle(it, value.message) }
            is EmojisViewModel.EmojiEvent.Success -> {
                fragment.loadingDialog?.dismiss()
                when (value.action) {
                    2 -> {
                        fragment.viewModel.positions.value.sortedDescending().forEach {
                            if (it in fragment.items.indices) fragment.items.removeAt(it)
                        }
                        fragment.viewModel.setMutablePositions(emptyList())
                        fragment.setSelectedCount(0)
                        ToastUtils.showToast(context, "已删除")
                    }
                    3 -> {
                        fragment.refreshFromServer()
                        ToastUtils.showToast(context, "已添加")
                    }
                    else -> {
                        fragment.viewModel.setMutableSorted(false)
                        ToastUtils.showToast(context, "已保存排序")
                    }
                }
                EventBus.getDefault().post(EmojiReloadEvent(Source.LIST))
            }
            is EmojisViewModel.EmojiEvent.Error -> {
                fragment.loadingDialog?.dismiss()
                ToastUtils.showError(context, value.error)
            }
        }
    }
}

/** The bar at the bottom of the manager: its action shows while pictures are selected. */
object EmojiBottomBar {
    @Composable
    fun Bar(checked: Boolean, action: @Composable () -> Unit) {
        if (checked) ProvideTheme { action() }
    }

    @Composable
    fun ActionButton(text: String, bottomInset: Int, onClick: () -> Unit) {
        val inset = with(LocalDensity.current) { bottomInset.toDp() }
        Box(
            Modifier.fillMaxWidth().background(ThemeLocals.current.surface).padding(bottom = inset).height(56.dp)
                .clickable(onClick = onClick),
            contentAlignment = Alignment.Center,
        ) {
            Text(text, color = ThemeLocals.current.accentColor)
        }
    }
}

/** Equal gaps around the cells of a grid of spanCount columns. */
class GridItemDecoration(private val spanCount: Int, private val spacing: Int) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (position < 0) return
        val column = position % spanCount
        outRect.left = spacing - column * spacing / spanCount
        outRect.right = (column + 1) * spacing / spanCount
        outRect.top = if (position < spanCount) spacing else 0
        outRect.bottom = spacing
    }
}

/** A picture of the manager (item_custom_emo), with the list of the pictures selected to delete. */
class EmotionItemViewHolder(itemView: View, pendingDelUrls: MutableList<String>, component: DataBindingComponent) :
    CustomEmotionViewHolder(pendingDelUrls, itemView, component)

/** The custom emotion manager: the user's own emotion pictures, to add, sort and delete. */
class CustomEmotionActivity : com.braritro.market.view.base.BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = "我的表情"
        val container = FrameLayout(this).apply { id = R.id.fragment_container }
        setContentView(container)
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().add(R.id.fragment_container, ImageListFragment()).commit()
        }
    }
}
