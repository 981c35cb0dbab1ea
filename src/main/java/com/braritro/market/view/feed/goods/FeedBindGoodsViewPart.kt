/*
 * Shows a bottom panel for editing which goods are bound to a feed and in what order. bindData
 * seeds includeGoods from the feed and shows them through DataAdapter. attachTo then adds the
 * panel to a DrawSystemBarFrameLayout and wires the buttons that append goods, while rows can be
 * dragged to reorder or closed to remove. Every list change goes through submitList, which keeps
 * goodsList in step and refreshes the empty state and count once the diff lands. Tapping the title
 * sends updateGoods only if the ids or their order changed, posts a GoodsChangedEvent on success,
 * then detaches the panel; bindData must run before this, since saving reads the lateinit data.
 */
package com.braritro.market.view.feed.goods

import android.annotation.SuppressLint
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.internal.StabilityInferred
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.braritro.market.R
import com.braritro.market.ThemeManager
import com.braritro.market.binding.ContextBindingComponent
import com.braritro.market.databinding.FeedBindGoodsMainBinding
import com.braritro.market.databinding.ItemBindGoodsChildBinding
import com.braritro.market.extend.removeFromParent
import com.braritro.market.extend.slideInFromBottom
import com.braritro.market.extend.doOnSystemInsets
import com.braritro.market.manager.ActionManagerCompat
import com.braritro.market.manager.ApiManager
import com.braritro.market.model.Feed
import com.braritro.market.model.FeedGoods
import com.braritro.market.util.ColorUtils3
import com.braritro.market.util.ContextUtils
import com.braritro.market.util.RxSchedulers
import com.braritro.market.view.main.channel.DimmableHolder
import com.braritro.market.view.main.channel.SimpleItemTouchHelperCallback
import com.braritro.market.widget.DrawSystemBarFrameLayout
import com.braritro.market.widget.ToastUtils2
import org.greenrobot.eventbus.EventBus
import viewpart.BaseViewPart
import com.braritro.market.app.SimpleSubscriber

@StabilityInferred(parameters = 0)
class FeedBindGoodsViewPart :
    BaseViewPart<FeedBindGoodsMainBinding, Feed>() {

    companion object {
        /**
         * Both checks use full equality, so goods whose fields change count as a different item
         * and are removed and reinserted rather than updated in place.
         */
        private val diffCallback = object : DiffUtil.ItemCallback<FeedGoods>() {
            @SuppressLint("DiffUtilEquals")
            override fun areContentsTheSame(oldItem: FeedGoods, newItem: FeedGoods): Boolean {
                return oldItem == newItem
            }

            override fun areItemsTheSame(oldItem: FeedGoods, newItem: FeedGoods): Boolean {
                return oldItem == newItem
            }
        }
    }

    private lateinit var data: Feed
    private val adapter = DataAdapter()
    private val bindingComponent by lazy { ContextBindingComponent(context) }
    /**
     * Mirrors the list last passed to submitList; ListAdapter diffs off the main thread, so
     * currentList can lag behind while drag moves arrive back to back.
     */
    private val goodsList: MutableList<FeedGoods> = mutableListOf()
    /**
     * Holds the goods the feed had when bound; saveGoods compares against these ids to decide
     * whether anything changed.
     */
    private val includeGoods = mutableListOf<FeedGoods>()
    /**
     * Created in bindData; rows start drags through it on long press.
     */
    private lateinit var itemTouchHelper: ItemTouchHelper

    override fun setupViews() {
        super.setupViews()
        // One derived color, from the theme primary color passed through adjustAlpha with 0.1f, is
        // shared by all three add-goods containers.
        val bgColor = ColorUtils3.adjustAlpha(ThemeManager.getTheme().primaryColor, 0.1f)
        binding.goodsContainer.setBackgroundColor(bgColor)
        binding.footerContainer.setBackgroundColor(bgColor)
        binding.secondContainer.setBackgroundColor(bgColor)
        binding.containerView.background = GradientDrawable().apply {
            setColor(ThemeManager.getTheme().accentColor)
        }
        binding.executePendingBindings()
    }

    override fun bindData(data: Feed) {
        super.bindData(data)
        this.data = data
        binding.recyclerView.adapter = adapter
        binding.recyclerView.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        // Only entries that really are FeedGoods are kept; a null list gives an empty panel that
        // shows the empty text.
        includeGoods.addAll(data.includeGoods.orEmpty().filterIsInstance<FeedGoods>())
        submitList(includeGoods)

        // The callback reports each drag step to onItemMove, which rebuilds the list in the new
        // order.
        itemTouchHelper = ItemTouchHelper(SimpleItemTouchHelperCallback(::onItemMove))
        itemTouchHelper.attachToRecyclerView(binding.recyclerView)
    }

    override fun createBinding(inflater: LayoutInflater, parent: ViewGroup?): FeedBindGoodsMainBinding {
        return DataBindingUtil.inflate(inflater, R.layout.feed_bind_goods_main, parent, false)
    }

    fun attachTo(frameLayout: DrawSystemBarFrameLayout) {
        // Detaching first lets the panel move to another frame, since adding a View that already
        // has a parent throws.
        binding.root.removeFromParent()
        frameLayout.addView(binding.root)
        (binding.root.layoutParams as DrawSystemBarFrameLayout.LayoutParams).apply {
            ignoreInsets = true
            gravity = Gravity.BOTTOM
        }.also {
            binding.root.layoutParams = it
        }
        // The bottom system inset becomes padding on the content, keeping the rows above the
        // bottom system bar.
        binding.root.doOnSystemInsets {
            binding.containerView.setPadding(
                binding.containerView.paddingLeft,
                binding.containerView.paddingTop,
                binding.containerView.paddingRight,
                it.bottom
            )
        }
        binding.root.slideInFromBottom()

        // Saving then closes; if the request fails, onDone is not called and the panel stays open.
        binding.titleView.setOnClickListener {
            saveGoods { binding.root.removeFromParent() }
        }

        binding.footerContainer.setOnClickListener {
            // A null result means nothing was picked, so the list is left unchanged.
            ActionManagerCompat.selectGoods(context) {
                if (it != null) addGoods(it)
            }
        }

        binding.secondContainer.setOnClickListener {
            ActionManagerCompat.searchGoods(context) {
                if (it != null) addGoods(it)
            }
        }

        binding.goodsContainer.setOnClickListener {
            // The !! requires the context to resolve to an Activity; otherwise the tap throws.
            val activity = ContextUtils.getActivity(context)!!
            GoodsPickerLauncher.launch(activity) {
                addGoods(it)
            }
        }
    }

    private fun saveGoods(onDone: () -> Unit) {
        // Ids are joined in order, so a pure reorder also counts as a change: [1,2] gives "1,2"
        // and [2,1] gives "2,1", which differ.
        val oldStr = includeGoods.map { it.id }.joinToString(",")
        val newStr = adapter.currentList.map { it.id }.joinToString(",")
        // Only send an update when the goods or their order changed
        if (oldStr == newStr) {
            onDone()
            return
        }
        // updateGoods receives the whole comma-joined id list in its new order; the returned
        // String is shown as a toast on success.
        ApiManager.getInstance()
            .updateGoods(data.id, newStr)
            .compose(RxSchedulers.ioToMain())
            .subscribe(object : SimpleSubscriber<String>() {
                override fun onError(e: Throwable?) {
                    super.onError(e)
                    ToastUtils2.showError(ThemeManager.getAppContext(), e)
                }

                override fun onNext(t: String) {
                    super.onNext(t)
                    ToastUtils2.show(ThemeManager.getAppContext(), t)
                    // A null feed id is sent as an empty string, and the event carries the list
                    // exactly as saved.
                    EventBus.getDefault().post(GoodsChangedEvent(data.id ?: "", adapter.currentList))
                    onDone()
                }
            })
    }

    private fun addGoods(goods: FeedGoods) {
        // Duplicates are found by id, not by full equality, so the same goods with different
        // fields are still rejected with a toast.
        val ids = adapter.currentList.map { it.id }
        if (ids.contains(goods.id)) {
            ToastUtils2.show(context, "不能重复添加好物")
            return
        }
        // Appends at the end and asks submitList to scroll there once the diff is applied.
        val newList = adapter.currentList + goods
        submitList(newList, true)
    }


    private fun submitList(dataList: List<FeedGoods>, moveToEnd: Boolean = false) {
        goodsList.clear()
        goodsList.addAll(dataList)
        // This callback runs after ListAdapter has applied the diff, so currentList and the rows
        // match dataList here.
        adapter.submitList(dataList) {
            val isEmpty = adapter.currentList.isEmpty()
            binding.recyclerView.visibility = if (!isEmpty) View.VISIBLE else View.GONE
            binding.emptyTextView.visibility = if (isEmpty) View.VISIBLE else View.GONE
            binding.countView.text = "已添加${adapter.currentList.size}个好物"
            if (moveToEnd) {
                // After an append, the last index is size - 1; with three goods it scrolls to
                // position 2.
                binding.recyclerView.smoothScrollToPosition(dataList.size - 1)
            }
        }
    }

    private fun onItemMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
        val fromPosition = viewHolder.absoluteAdapterPosition
        val toPosition = target.absoluteAdapterPosition
        // Moves one element, e.g. [A,B,C] from 0 to 2: removing A leaves [B,C], and inserting at 2
        // gives [B,C,A]. It is built from goodsList so quick successive moves build on each other.
        val newList = goodsList.toMutableList().apply {
            add(toPosition, removeAt(fromPosition))
        }
        submitList(newList)
        // Reports the move as accepted to the touch callback.
        return true
    }

    /**
     * An inner class, so rows can reach the panel's itemTouchHelper, bindingComponent and
     * submitList.
     */
    inner class DataAdapter : ListAdapter<FeedGoods, RecyclerView.ViewHolder>(diffCallback) {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val binding = DataBindingUtil.inflate<ItemBindGoodsChildBinding>(
                LayoutInflater.from(parent.context), R.layout.item_bind_goods_child, parent, false, bindingComponent
            )
            // Each row also acts as a DimmableHolder, fading to half opacity on dim and back to
            // full on undim.
            return object : FeedBindGoodsChildViewHolder(binding.root, bindingComponent), DimmableHolder {
                override fun dim() {
                    binding.root.animate().alpha(0.5f).start()
                }

                override fun undim() {
                    binding.root.animate().alpha(1f).start()
                }
            }
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            if (holder is FeedBindGoodsChildViewHolder) {
                holder.bind(getItem(position))
                // Rows are stretched to the list width, overriding the widths the child layout was
                // inflated with.
                holder.binding.containerView.layoutParams = holder.binding.containerView.layoutParams.apply {
                    width = ViewGroup.LayoutParams.MATCH_PARENT
                }
                holder.binding.itemView.layoutParams = holder.binding.itemView.layoutParams.apply {
                    width = ViewGroup.LayoutParams.MATCH_PARENT
                }
                // This runs after bind, which hides closeView, so in this panel every row shows
                // it.
                holder.binding.closeView.visibility = View.VISIBLE
                holder.binding.closeView.setOnClickListener {
                    (holder as RecyclerView.ViewHolder).absoluteAdapterPosition.takeIf { it >= 0 }?.let {
                        val newList = currentList.toMutableList().apply {
                            removeAt(it)
                        }
                        // Removal goes through the outer submitList so goodsList, the count and
                        // the empty state update too.
                        this@FeedBindGoodsViewPart.submitList(newList)
                    }
                }
                holder.binding.containerView.setOnLongClickListener {
                    // A long press starts the drag directly; the position changes that follow are
                    // handled by onItemMove.
                    itemTouchHelper.startDrag(holder)
                    true
                }
            }
        }
    }
}
