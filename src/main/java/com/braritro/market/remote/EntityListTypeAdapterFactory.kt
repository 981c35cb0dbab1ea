/*
 * Lets Gson hand any collection whose element type is exactly Entity to EntityListTypeAdapter; for
 * every other type create returns null, so Gson tries its remaining factories. Each read of
 * instance builds a fresh factory.
 */
package com.braritro.market.remote

import com.braritro.market.model.Entity
import com.google.gson.Gson
import com.google.gson.TypeAdapter
import com.google.gson.TypeAdapterFactory
import com.google.gson.internal.`$Gson$Types`
import com.google.gson.reflect.TypeToken

class EntityListTypeAdapterFactory private constructor() : TypeAdapterFactory {

    override fun <T : Any> create(gson: Gson, typeToken: TypeToken<T>): TypeAdapter<T>? {
        val type = typeToken.type
        val rawType = typeToken.rawType

        if (!MutableCollection::class.java.isAssignableFrom(rawType)) {
            return null
        }

        val elementType = `$Gson$Types`.getCollectionElementType(type, rawType)
        // A subclass element type such as Feed does not match this equality, so a List<Feed> falls
        // through to other adapters.
        return if (elementType is Class<*> && elementType == Entity::class.java) {
            EntityListTypeAdapter(gson) as TypeAdapter<T>
        } else {
            null
        }
    }

    companion object {

        @JvmStatic
        val instance: EntityListTypeAdapterFactory
            get() = EntityListTypeAdapterFactory()
    }
}
