package com.braritro.market.remote

import com.braritro.market.model.Entity
import com.google.gson.Gson
import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter
import java.io.IOException

class EntityListTypeAdapter(private val gson: Gson) : TypeAdapter<List<Entity>?>() {

    @Throws(IOException::class)
    override fun read(reader: JsonReader): List<Entity>? {
        val peek = reader.peek()
        // A JSON null stays null instead of becoming an empty list.
        if (peek == JsonToken.NULL) {
            reader.nextNull()
            return null
        }
        val objectList = ArrayList<Entity>()
        val adapter = gson.getAdapter(Entity::class.java)
        if (peek == JsonToken.BEGIN_ARRAY) {
            reader.beginArray()
            while (reader.hasNext()) {
                val obj = adapter.read(reader)
                // Elements the Entity adapter returns as null, such as items it failed to parse,
                // are skipped, so the list never holds nulls.
                if (obj != null) {
                    objectList.add(obj)
                }
            }
            reader.endArray()
        }
        return objectList
    }

    @Throws(IOException::class)
    override fun write(out: JsonWriter, value: List<Entity>?) {
        if (value == null) {
            out.nullValue()
            return
        }
        out.beginArray()
        val adapter = gson.getAdapter(Entity::class.java)
        for (k in value) {
            adapter.write(out, k)
        }
        out.endArray()
    }
}
