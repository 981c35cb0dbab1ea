/*
 * Shows a bottom panel where the topics attached to a feed can be removed, added and saved.
 * bindData loads the feed's editable topics as the baseline in canEditTopics and shows them in the
 * list. attachTo places the panel in a DrawSystemBarFrameLayout and wires the title click to save
 * and close, and the capsule click to the topic picker. Every change to the list goes through
 * submitTopics, which replaces the adapter list and toggles the empty state once the diff is
 * applied. data is lateinit and set only in bindData, so bindData has to run before saving sends a
 * request.
 */
package com.braritro.market.view.feed

import android.annotation.SuppressLint
import android.content.res.ColorStateList
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.braritro.market.R
import com.braritro.market.ThemeManager
import com.braritro.market.binding.ContextBindingComponent
import com.braritro.market.databinding.FeedModifySubordinateNodeBinding
import com.braritro.market.databinding.ItemModifyNodesChildBinding
import com.braritro.market.extend.doOnSystemInsets
import com.braritro.market.extend.removeFromParent
import com.braritro.market.extend.slideInFromBottom
import com.braritro.market.manager.ActionManagerCompat
import com.braritro.market.manager.ApiManager
import com.braritro.market.model.Feed
import com.braritro.market.model.Topic
import com.braritro.market.util.ColorUtils3
import com.braritro.market.util.ContextUtils
import com.braritro.market.util.RxSchedulers
import com.braritro.market.widget.DrawSystemBarFrameLayout
import com.braritro.market.widget.ToastUtils2
import org.greenrobot.eventbus.EventBus
import com.braritro.market.app.SimpleSubscriber
import viewpart.BaseViewPart

class FeedModifyNodeViewPart : BaseViewPart<FeedModifySubordinateNodeBinding, Feed>() {
   private val adapter: TopicAdapter = TopicAdapter()
   private val bindingComponent: ContextBindingComponent by lazy {
      ContextBindingComponent(this.getContext())
   }
   private lateinit var data: Feed
   /**
    * Baseline for the change check in saveTopics. It is filled with addAll and never cleared, so a
    * second bindData call would append to the earlier topics instead of replacing them.
    */
   private val canEditTopics: MutableList<Topic> = ArrayList()
   /**
    * Copy of the last list handed to submitTopics, refreshed before the adapter diff finishes.
    */
   private val submittedTopics: MutableList<Topic> = ArrayList()

   /**
    * Duplicates are found by id: with ids [a, b], picking b only shows a toast, while picking c
    * submits [a, b, c] and scrolls to c.
    */
   private fun addTopic(topic: Topic) {
      val ids = this.adapter.currentList.map { it.id }
      if (ids.contains(topic.id)) {
         ToastUtils2.show(this.getContext(), "不能重复添加话题")
      } else {
         this.submitTopics(this.adapter.currentList.toMutableList() + topic, true)
      }
   }

   // Only sends the new topic ids to the server when they differ from the feed's original ones
   private fun saveTopics(callback: () -> Unit) {
      // The check is order-sensitive. Removing a from [a, b] and adding it back gives "b,a"
      // against "a,b", so a request is still sent even though the set is the same.
      val prevIds: String = this.canEditTopics.map { it.id }.joinToString(",")
      val currentIds: String = this.adapter.currentList.map { it.id }.joinToString(",")
      if (!(prevIds == currentIds)) {
         // The request runs on the io scheduler and delivers on main. callback runs only in
         // onNext, so an error leaves the panel open.
         ApiManager.getInstance().modifyFeedTopics(this.data.id, currentIds).compose(RxSchedulers.ioToMain())
            .subscribe(object : SimpleSubscriber<String>() {
               override fun onError(e: Throwable?) {
                  super.onError(e)
                  ToastUtils2.showError(ThemeManager.getApplication(), e)
               }

               override fun onNext(s: String) {
                  super.onNext(s)
                  ToastUtils2.show(ThemeManager.getApplication(), s)
                  EventBus.getDefault()
                     .post(TopicsChangedEvent(data.id ?: "", adapter.currentList))
                  callback
                     .invoke()
               }
            })
      } else {
         callback()
      }
   }

   /**
    * Every edit arrives here as a fresh list, so the adapter list and canEditTopics are never
    * mutated in place.
    */
   private fun submitTopics(dataList: List<Topic>, moveToEnd: Boolean) {
      this.submittedTopics.clear()
      this.submittedTopics.addAll(dataList)
      this.adapter
         .submitList(dataList) {
            val empty = this.adapter.currentList.isEmpty()
            this.getBinding().recyclerView.setVisibility(if (!empty) View.VISIBLE else View.GONE)
            this.getBinding().emptyTextView.setVisibility(if (empty) View.VISIBLE else View.GONE)
            this.getBinding().actionText.setText("添加话题")
            if (moveToEnd) {
               // moveToEnd is only true after an append, so dataList has at least one item and
               // size - 1 is the index of the added topic.
               this.getBinding().recyclerView.smoothScrollToPosition(dataList.size - 1)
            }
         }
   }

   override fun setupViews() {
      super.setupViews()
      // The capsule gets the accent color at 10% alpha.
      this.getBinding().capsuleLayout.setBackgroundColor(
         ColorUtils3.adjustAlpha(ThemeManager.getAppTheme().getColorAccent(), 0.1F)
      )
      val containerView: View = this.getBinding().containerView
      val background = GradientDrawable()
      background.setColor(ColorStateList.valueOf(ThemeManager.getAppTheme().getContentBackgroundColor()))
      containerView.setBackground(background)
      // Applies pending binding changes now rather than on the next frame.
      this.getBinding().executePendingBindings()
   }

   override fun bindData(data: Feed) {
      super.bindData(data)
      this.data = data
      this.getBinding().recyclerView.setAdapter(this.adapter)
      this.getBinding().recyclerView.setLayoutManager(LinearLayoutManager(this.getContext(), RecyclerView.VERTICAL, false))
      this.canEditTopics.addAll(data.getCanEditTarget() ?: emptyList())
      // Edits never change canEditTopics, because removal and addition both copy currentList into
      // a new list, so it keeps the original ids for saveTopics.
      this.submitTopics(this.canEditTopics, false)
   }

   override fun createBinding(inflater: LayoutInflater, container: ViewGroup?): FeedModifySubordinateNodeBinding {
      val binding: FeedModifySubordinateNodeBinding = DataBindingUtil.inflate(inflater, R.layout.feed_modify_subordinate_node, container, false)
      return binding
   }

   fun attachTo(frameLayout: DrawSystemBarFrameLayout) {
      // Detaching first lets the panel be attached again. addView rejects a child that already has
      // a parent.
      this.getBinding().getRoot().removeFromParent()
      frameLayout.addView(this.getBinding().getRoot())
      val root: View = this.getBinding().getRoot()
      // The cast relies on addView having given the root this frame layout's own LayoutParams.
      val layoutParams = root.getLayoutParams() as DrawSystemBarFrameLayout.LayoutParams
      // Insets are ignored for placement and instead applied as bottom padding by the listener
      // below.
      layoutParams.ignoreInsets = true
      layoutParams.gravity = Gravity.BOTTOM
      root.setLayoutParams(layoutParams)
      // Keep the panel content above the bottom system bar
      this.getBinding().getRoot().doOnSystemInsets { rect ->
         val containerView: View = this.getBinding().containerView
         containerView.setPadding(containerView.getPaddingLeft(), containerView.getPaddingTop(), containerView.getPaddingRight(), rect.bottom)
      }
      this.getBinding().getRoot().slideInFromBottom()
      this.getBinding().titleView.setOnClickListener {
         // The panel is removed only after a successful save, or at once when nothing changed.
         this.saveTopics {
            this.getBinding().getRoot().removeFromParent()
         }
      }
      this.getBinding().capsuleLayout.setOnClickListener {
         // Throws if the context cannot be resolved to an activity.
         val activity = ContextUtils.getActivity(this.getContext())!!
         ActionManagerCompat.startTopicPicker(activity) { topic: Topic ->
            this.addTopic(topic)
         }
      }
   }

   /**
    * Declared inner so it can reach submitTopics and bindingComponent of the enclosing panel.
    */
   private inner class TopicAdapter : ListAdapter<Topic, RecyclerView.ViewHolder>(diffCallback) {
      override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
         val childHolder = holder as? FeedModifyNodeChildViewHolder
         if (childHolder != null) {
            childHolder.bindTo(this.getItem(position))
            val containerView: View = childHolder.getBinding().containerView
            val containerParams: ViewGroup.LayoutParams = containerView.getLayoutParams()
            // Widths are forced to MATCH_PARENT on every bind, overriding whatever the item layout
            // declares.
            containerParams.width = ViewGroup.LayoutParams.MATCH_PARENT
            containerView.setLayoutParams(containerParams)
            val itemView: View = childHolder.getBinding().itemView
            val itemParams: ViewGroup.LayoutParams = itemView.getLayoutParams()
            itemParams.width = ViewGroup.LayoutParams.MATCH_PARENT
            itemView.setLayoutParams(itemParams)
            childHolder.getBinding().subtitleView.setOnClickListener {
               // The position is read at click time, so earlier removals do not make the wrong row
               // disappear. A detached holder reports a negative position, which is skipped.
               val adapterPosition: Int = holder.getAbsoluteAdapterPosition()
               if (adapterPosition >= 0) {
                  val list: MutableList<Topic> = this.currentList.toMutableList()
                  list.removeAt(adapterPosition)
                  this@FeedModifyNodeViewPart.submitTopics(list, false)
               }
            }
         }
      }

      override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
         // Inflated with the shared bindingComponent, which is also passed to the holder.
         val binding: ItemModifyNodesChildBinding = DataBindingUtil.inflate(
            LayoutInflater.from(parent.getContext()),
            R.layout.item_modify_nodes_child,
            parent,
            false,
            bindingComponent
         )
         return FeedModifyNodeChildViewHolder(binding.getRoot(), bindingComponent)
      }
   }

   companion object {
      /**
       * Both checks use equals, so a topic whose fields changed is treated as a different item: it
       * is removed and inserted rather than rebound.
       */
      private val diffCallback = object : DiffUtil.ItemCallback<Topic>() {
         override fun areItemsTheSame(oldItem: Topic, newItem: Topic): Boolean {
            return oldItem == newItem
         }

         @SuppressLint("DiffUtilEquals")
         override fun areContentsTheSame(oldItem: Topic, newItem: Topic): Boolean {
            return oldItem == newItem
         }
      }
   }
}
