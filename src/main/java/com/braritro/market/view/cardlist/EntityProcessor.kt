package com.braritro.market.view.cardlist

import com.braritro.market.model.Entity

/** A step that an entity list's fresh page goes through before it is shown. */
abstract class EntityProcessor {

    abstract fun processEntityList(list: List<Entity>, isRefresh: Boolean): List<Entity>

    /** The list with the entity in it once: where it stands, else first. */
    protected fun insertEntity(list: List<Entity>, entity: Entity): List<Entity> =
        if (list.contains(entity)) list else listOf(entity) + list
}
