package com.braritro.market.viewholder

import android.content.Context
import android.view.View
import com.braritro.market.manager.ActionManager
import com.braritro.market.manager.ActionManagerCompat
import com.braritro.market.model.Entity
import com.braritro.market.model.ServiceApp
import com.braritro.market.widget.ActionButton

/**
 * What an app's card does: a tap on the card opens the app's page, a tap on its action button
 * opens the app when it is installed, else its page to download it. Also the model that the
 * card's layout binds (its picture).
 */
class AppCardViewHolder(private val context: Context, private val entity: Entity) {
    private val packageName: String? = (entity as? ServiceApp)?.packageName

    fun getEntity(): Entity = entity

    /** The key of the app's state events (downloads, installs): its package name. */
    fun getEventKey(): String? = packageName

    fun getApp(): ServiceApp? = entity as? ServiceApp

    /** The card's picture: the entity's picture, else its logo. */
    fun getImageUrl(): String? = entity.pic ?: entity.logo

    /** The logo beside the texts, when the picture is another one. */
    fun getSecondImageUrl(): String? = if (entity.pic != null) entity.logo else null

    fun getSecondText(): String? = entity.title

    fun getThirdText(): String? = entity.subTitle ?: entity.description

    fun onClick(view: View) {
        val launch = packageName?.let { context.packageManager.getLaunchIntentForPackage(it) }
        if (view is ActionButton && launch != null) {
            context.startActivity(launch)
        } else {
            onItemClick(view)
        }
    }

    fun onItemClick(view: View) {
        if (packageName != null) {
            ActionManager.startAppViewActivity(context, packageName)
        } else {
            entity.url?.let { ActionManagerCompat.openUrl(context, it) }
        }
    }
}
