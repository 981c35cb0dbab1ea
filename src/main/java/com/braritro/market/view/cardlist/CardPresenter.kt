package com.braritro.market.view.cardlist

import com.braritro.market.manager.ApiManager
import com.braritro.market.model.Card
import com.braritro.market.model.Entity
import com.braritro.market.model.User
import com.braritro.market.util.RxSchedulers
import com.braritro.market.widget.ToastUtils2

/**
 * What the cards of an entity list do with their items: following a user shown in a card. Once
 * the server took it, the user shows as followed (or not) in every card of the list.
 */
class CardPresenter(private val fragment: EntityListFragment) {

    fun follow(uid: String?) = changeFollow(uid, true)

    fun unfollow(uid: String?) = changeFollow(uid, false)

    private fun changeFollow(uid: String?, follow: Boolean) {
        if (uid == null) return
        val api = ApiManager.getInstance()
        (if (follow) api.follow(uid) else api.unfollow(uid))
            .observeOn(RxSchedulers.mainThread())
            .subscribe({ setFollow(uid, follow) }, { ToastUtils2.showError(fragment.activity, it) })
    }

    private fun setFollow(uid: String, follow: Boolean) {
        val list = fragment.dataList
        for (i in list.indices) {
            val entities = (list[i] as? Card<*>)?.entities as? MutableList<Entity> ?: continue
            var changed = false
            for (j in entities.indices) {
                val user = entities[j] as? User ?: continue
                if (user.uid != uid) continue
                entities[j] = User.builder(user).setIsFollow(if (follow) 1 else 0).build()
                changed = true
            }
            if (changed) list[i] = list[i]
        }
    }
}
