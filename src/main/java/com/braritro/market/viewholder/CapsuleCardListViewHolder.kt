/*
 * Shows a card's entities as a wrapping flow of small tappable items in a nested RecyclerView.
 * bind hands the card's entity list and the card itself to DataAdapter, which makes one
 * DataViewHolder per entity. Each child logs a click with the card as its parent and opens the
 * entity's url. The card's extras decide whether the background and padding go on the whole root
 * layout or only on the list. A child gets a long-click block dialog only when the adapter entity
 * has a fixed title and a feature toggle is on; confirming sends the title to the API and toasts
 * the reply.
 */
package com.braritro.market.viewholder

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.updateLayoutParams
import androidx.databinding.DataBindingComponent
import androidx.recyclerview.widget.RecyclerView
import com.braritro.market.ThemeManager
import com.braritro.market.R
import com.braritro.market.binding.FragmentBindingComponent
import com.braritro.market.databinding.ItemCapsuleListBinding
import com.braritro.market.databinding.ItemSearchHotBinding
import com.braritro.market.extend.dp
import com.braritro.market.extend.dpValue
import com.braritro.market.extend.getAdapterEntity
import com.braritro.market.extend.parseExtras
import com.braritro.market.extend.setPaddings
import com.braritro.market.manager.ActionManagerCompat
import com.braritro.market.manager.ApiManager
import com.braritro.market.manager.FeatureToggle
import com.braritro.market.manager.StatisticHelper
import com.braritro.market.model.Card
import com.braritro.market.model.Entity
import com.braritro.market.util.ContextUtils
import com.braritro.market.util.RxSchedulers
import com.braritro.market.view.base.BaseFragment
import com.braritro.market.view.base.showAllowingStateLoss
import com.braritro.market.widget.ToastUtils2
import com.google.android.flexbox.FlexboxLayoutManager
import com.braritro.market.app.EmptySubscriber

class CapsuleCardListViewHolder(
    itemView: View,
    component: DataBindingComponent
) : BindingViewHolder(itemView, component, null) {

    /**
     * The cast needs the item_capsule_list binding; any other layout throws ClassCastException.
     */
    private val binding = getBinding() as ItemCapsuleListBinding

    /**
     * Holds the card from the last bind; because it is lateinit, reading it before the first bind
     * throws.
     */
    private lateinit var card: Card<Entity>

    /**
     * One adapter per holder, reused on every bind; init pairs it with FlexboxLayoutManager so the
     * items wrap onto new lines.
     */
    private val adapter = DataAdapter(component)

    init {
        binding.recyclerView.adapter = adapter
        binding.recyclerView.layoutManager = FlexboxLayoutManager(context)
    }

    /**
     * data must be a Card<Entity> with non-null entities, or the !! throws. The whole list is
     * replaced and notifyDataSetChanged rebinds every child, with no diffing.
     */
    override fun bind(data: Any?) {
        val card = data as Card<Entity>
        this.card = card
        adapter.entities = card.entities!!
        // Set before notifyDataSetChanged so each onBindViewHolder passes this card to its child
        // for click logging.
        adapter.parentEntity = card
        adapter.notifyDataSetChanged()
        binding.entity = card
        binding.executePendingBindings()

        // Example: extras {"includeTitleBackground":1} take the first branch. Null extras, a
        // missing key (optInt gives 0) or any other value take the else branch.
        val json = data.parseExtras()
        if (json != null && json.optInt("includeTitleBackground") == 1) {
            // The background covers the whole card, title included
            binding.layoutRoot.setPaddings(vertical = dpValue(8))
            binding.recyclerView.setPaddings(vertical = dpValue(0))
            binding.layoutRoot.setBackgroundColor(ThemeManager.getTheme().getBackgroundColor())
            // Each branch clears the outline and background of the view that does not get the
            // color, so a recycled holder that switches modes drops the old mode's background.
            binding.recyclerView.outlineProvider = null
            binding.recyclerView.background = null

            // The title gets 10dp top and 12dp left margins here, and 2dp and 0dp in the else
            // branch.
            binding.titleLayout.updateLayoutParams<ViewGroup.MarginLayoutParams> {
                topMargin = dp(10)
                leftMargin = dp(12)
            }
        } else {
            binding.recyclerView.setPaddings(vertical = dpValue(8))
            binding.layoutRoot.setPaddings(vertical = dpValue(0))
            binding.recyclerView.setBackgroundColor(ThemeManager.getTheme().getBackgroundColor())
            binding.layoutRoot.outlineProvider = null
            binding.layoutRoot.background = null

            binding.titleLayout.updateLayoutParams<ViewGroup.MarginLayoutParams> {
                topMargin = dp(2)
                leftMargin = dp(0)
            }
        }
    }

    /**
     * Both lateinit fields must be set before the list asks for a count or binds a row; the outer
     * bind sets them.
     */
    class DataAdapter(private val component: DataBindingComponent) :
        RecyclerView.Adapter<DataViewHolder>() {

        lateinit var entities: List<Entity>
        lateinit var parentEntity: Entity

        override fun getItemCount(): Int {
            return entities.size
        }

        /**
         * The parent is set before bind so a later click logs against the current card.
         */
        override fun onBindViewHolder(holder: DataViewHolder, position: Int) {
            holder.setParentEntity(parentEntity)
            holder.bind(entities[position])
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DataViewHolder {
            val itemView = LayoutInflater.from(parent.context).inflate(
                R.layout.item_search_hot,
                parent,
                false
            )
            return DataViewHolder(itemView!!, component)
        }
    }

    class DataViewHolder(
        itemView: View,
        component: DataBindingComponent
    ) : BindingViewHolder(itemView, component) {

        private val binding = getBinding() as ItemSearchHotBinding

        private lateinit var entity: Entity
        /**
         * Nullable, and passed to logClick as it is.
         */
        private var parentEntity: Entity? = null

        init {
            // The holder itself handles the click, through onClick.
            binding.itemView.setOnClickListener(this)
        }

        fun setParentEntity(entity: Entity?) {
            parentEntity = entity
        }

        /**
         * Only item_view clicks are handled. The page name is null unless the component is a
         * FragmentBindingComponent whose fragment is a BaseFragment.
         */
        override fun onClick(view: View) {
            super.onClick(view)
            when (view.id) {
                R.id.item_view -> {
                    StatisticHelper.getInstance()
                        .logClick(
                            ((component as? FragmentBindingComponent)?.fragment as? BaseFragment)?.getPageName(),
                            entity,
                            adapterPosition,
                            parentEntity
                        )
                    // A null or empty url means the click is only logged and nothing opens.
                    if (!TextUtils.isEmpty(entity.url)) {
                        ActionManagerCompat.openUrl(
                            context,
                            entity.url,
                            entity.title,
                            entity.subTitle
                        )
                    }
                }
            }
        }

        override fun bind(data: Any?) {
            entity = data as Entity
            binding.entity = entity
            binding.executePendingBindings()
            // A new drawable on every bind, so the current dark-mode setting is applied.
            binding.itemView.background = createItemBackground()

            binding.titleView.setTextColor(ThemeManager.getTheme().getTextColor())

            // The long-click check reads getAdapterEntity only once the view is attached. If it is
            // not attached yet, a one-shot listener runs the same check on attach and then removes
            // itself.
            val container = binding.itemView
            if (container.isAttachedToWindow) {
                val entity = getAdapterEntity()
                // The listener is cleared when the check fails, so a recycled holder does not keep
                // one from an earlier bind.
                if (entity?.title == "热门关键词" && FeatureToggle.isHotKeywordEnabled()) {
                    binding.itemView.setOnLongClickListener {
                        showBlockDialog(this@DataViewHolder.entity)
                        true
                    }
                } else {
                    binding.itemView.setOnLongClickListener(null)
                }
            } else {
                container.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
                    override fun onViewAttachedToWindow(view: View) {
                        container.removeOnAttachStateChangeListener(this)

                        val entity = getAdapterEntity()
                        if (entity?.title == "热门关键词" && FeatureToggle.isHotKeywordEnabled()) {
                            binding.itemView.setOnLongClickListener {
                                showBlockDialog(this@DataViewHolder.entity)
                                true
                            }
                        } else {
                            binding.itemView.setOnLongClickListener(null)
                        }
                    }

                    override fun onViewDetachedFromWindow(view: View) {
                    }
                })
            }
        }

        /**
         * Nothing is shown unless the context resolves to an AppCompatActivity. A null child title
         * is sent as an empty string.
         */
        private fun showBlockDialog(child: Entity) {
            (ContextUtils.getActivity(context) as? AppCompatActivity)?.let {
                AlertDialog.Builder(context)
                    .setMessage("是否屏蔽此热门关键词?")
                    .setPositiveButton("屏蔽") { _, _ ->
                        blockKeyword(child.title.orEmpty())
                    }
                    .setNegativeButton("取消", null)
                    .create()
                    .showAllowingStateLoss(it.supportFragmentManager, null)
            }
        }

        /**
         * The request goes through the ioToMain transformer. onNext toasts the returned string and
         * onError shows the error, both with ThemeManager's context rather than the view's.
         */
        private fun blockKeyword(title: String) {
            ApiManager.getInstance()
                .addBlockKeyword(title)
                .compose(RxSchedulers.ioToMain<String>())
                .subscribe(
                    object : EmptySubscriber<String>() {
                        override fun onError(e: Throwable?) {
                            super.onError(e)
                            ToastUtils2.showError(ThemeManager.getContext(), e)
                        }

                        override fun onNext(t: String) {
                            super.onNext(t)
                            ToastUtils2.showToast(ThemeManager.getContext(), t)
                        }
                    }
                )
        }
    }

    companion object {
        /**
         * Returns a fresh drawable on each call, with the color picked from the dark-mode flag at
         * call time and 4dp corners. setColor gives it one solid color despite LINEAR_GRADIENT.
         */
        private fun createItemBackground(): GradientDrawable {
            val drawable = GradientDrawable()
            drawable.gradientType = GradientDrawable.LINEAR_GRADIENT
            drawable.setColor(
                Color.parseColor(
                    if (ThemeManager.getTheme().isDarkMode) "#282828" else "#F5F5F5"
                )
            )
            drawable.cornerRadius = dp(4).toFloat()
            return drawable
        }
    }
}
