/*
 * Converts ProductAlbumListInfoWrapper to and from JSON whose shape varies: read peeks at the
 * first token and sends an object to readNormalInfo and an array to readLadderInfoList, storing
 * the result in the matching wrapper field. The album item readers accept loosely typed values,
 * turning numbers into strings and nulls or unexpected tokens into empty strings, while the ladder
 * reader expects exact types. write reverses this, choosing the shape from whichever wrapper field
 * is set, checking normalInfo first.
 */
package com.braritro.market.model

import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter

/**
 * 自定义 TypeAdapter，处理 ProductAlbumListInfoWrapper 的两种类型：
 * 1. Normal 类型：JSON 对象 {albumNum, albumItem: [...]}
 * 2. Ladder 类型：JSON 数组 [{level, albumNum, item_name, item_logo}, ...]
 */
class ProductAlbumListInfoAdapter : TypeAdapter<ProductAlbumListInfoWrapper>() {

    /**
     * Because normalInfo is checked first, a wrapper with both fields set is written only in the
     * object form; a wrapper with neither field set becomes JSON null.
     */
    override fun write(out: JsonWriter, value: ProductAlbumListInfoWrapper?) {
        if (value == null) {
            out.nullValue()
            return
        }

        // 写回原始格式
        if (value.normalInfo != null) {
            out.beginObject()
            out.name("albumNum").value(value.normalInfo.albumNum)
            out.name("albumItem")
            out.beginArray()
            // Each item is written with the snake_case keys that readProductAlbumItem matches, so
            // this output can be read back in.
            value.normalInfo.albumItem.forEach { writeProductAlbumItem(out, it) }
            out.endArray()
            out.endObject()
        } else if (value.ladderInfoList != null) {
            out.beginArray()
            // The ladder entries use the same keys that readLadderInfo matches, which gives a
            // round trip for the array shape as well.
            value.ladderInfoList.forEach { item ->
                out.beginObject()
                out.name("level").value(item.level)
                out.name("albumNum").value(item.albumNum)
                out.name("item_name").value(item.itemName)
                out.name("item_logo").value(item.itemLogo)
                out.endObject()
            }
            out.endArray()
        } else {
            out.nullValue()
        }
    }

    override fun read(reader: JsonReader): ProductAlbumListInfoWrapper? {
        // Peeking does not consume the token, so the chosen helper can still call beginObject or
        // beginArray itself.
        val token = reader.peek()

        return when (token) {
            JsonToken.BEGIN_OBJECT -> {
                // Normal 类型：JSON 对象
                val normalInfo = readNormalInfo(reader)
                ProductAlbumListInfoWrapper(normalInfo = normalInfo)
            }

            JsonToken.BEGIN_ARRAY -> {
                // Ladder 类型：JSON 数组
                val ladderInfoList = readLadderInfoList(reader)
                ProductAlbumListInfoWrapper(ladderInfoList = ladderInfoList)
            }

            JsonToken.NULL -> {
                // The null has to be consumed so the reader moves past it before null is returned.
                reader.nextNull()
                null
            }

            else -> {
                // Any scalar, such as a string, number or boolean, is skipped whole and makes read
                // return null instead of throwing.
                reader.skipValue()
                null
            }
        }
    }

    /**
     * Writes all eight keys every time, even when values are empty strings; keys that
     * readProductAlbumItem drops, such as status or dateline, are not restored.
     */
    private fun writeProductAlbumItem(out: JsonWriter, item: ProductAlbumItem) {

        out.beginObject()
        out.name("id").value(item.id)
        out.name("level").value(item.level)
        out.name("item_id").value(item.itemId)
        out.name("item_logo").value(item.itemLogo)
        out.name("item_name").value(item.itemName)
        out.name("item_description").value(item.itemDescription)
        out.name("item_images").value(item.itemImages)
        out.name("display_order").value(item.displayOrder)
        out.endObject()
    }

    private fun readNormalInfo(reader: JsonReader): ProductAlbumListInfo {
        // A missing albumNum key leaves 0 and a missing albumItem key leaves an empty list; a
        // repeated albumItem key appends to the same list rather than replacing it.
        var albumNum = 0
        val albumItems = mutableListOf<ProductAlbumItem>()

        reader.beginObject()
        while (reader.hasNext()) {
            // albumNum is read with nextInt, so a numeric string also parses, but a null value
            // throws instead of defaulting.
            when (reader.nextName()) {
                "albumNum" -> albumNum = reader.nextInt()
                "albumItem" -> {
                    reader.beginArray()
                    while (reader.hasNext()) {
                        albumItems.add(readProductAlbumItem(reader))
                    }
                    reader.endArray()
                }

                else -> reader.skipValue()
            }
        }
        reader.endObject()

        return ProductAlbumListInfo(
            albumNum = albumNum,
            albumItem = albumItems
        )
    }

    /**
     * Each field starts as an empty string or 0, so a missing key yields an item with defaults
     * rather than failing; a repeated key overwrites the earlier value.
     */
    private fun readProductAlbumItem(reader: JsonReader): ProductAlbumItem {
        var id = ""
        var level = ""
        var itemId = ""
        var itemLogo = ""
        var itemName = ""
        var itemDescription = ""
        var itemImages = ""
        var displayOrder = 0

        reader.beginObject()
        while (reader.hasNext()) {
            // 安全读取字段名，null 值跳过
            val fieldName = reader.nextName() ?: run {
                reader.skipValue()
                continue
            }
            // display_order is still read with nextInt, so a null or non-numeric value for it
            // throws, unlike the other item fields.
            when (fieldName) {
                "id" -> id = readStringOrInt(reader)
                "level" -> level = readStringOrInt(reader)
                "item_id" -> itemId = readStringOrInt(reader)
                "item_logo" -> itemLogo = readStringValue(reader)
                "item_name" -> itemName = readStringValue(reader)
                "item_description" -> itemDescription = readStringValue(reader)
                "item_images" -> itemImages = readStringValue(reader)
                "display_order" -> displayOrder = reader.nextInt()
                // 跳过不需要的字段，避免类型冲突
                "lastupdate", "status",
                "album_id", "dateline" -> reader.skipValue()

                else -> reader.skipValue()

            }
        }
        reader.endObject()

        return ProductAlbumItem(
            id = id,
            level = level,
            itemId = itemId,
            itemLogo = itemLogo,
            itemName = itemName,
            itemDescription = itemDescription,
            itemImages = itemImages,
            displayOrder = displayOrder
        )
    }

    /**
     * 安全读取字符串或整数为字符串
     * API 返回的 level 和 id 可能是数字或字符串
     */
    private fun readStringOrInt(reader: JsonReader): String {
        // A number is read with nextInt, so 12 becomes "12", but a fractional or out-of-range
        // value such as 1.5 throws NumberFormatException instead of being converted.
        return when (reader.peek()) {
            JsonToken.NUMBER -> reader.nextInt().toString()
            JsonToken.STRING -> reader.nextString()
            JsonToken.NULL -> {
                reader.nextNull()
                ""
            }

            else -> {
                // Objects, arrays and booleans are skipped whole and read as an empty string,
                // which keeps the reader lined up on the next key.
                reader.skipValue()
                ""
            }
        }
    }

    /**
     * 安全读取字符串值，处理 null 值
     */
    private fun readStringValue(reader: JsonReader): String {
        // Unlike readStringOrInt, this does not convert numbers: a number falls to the else branch
        // and becomes an empty string.
        return when (reader.peek()) {
            JsonToken.STRING -> reader.nextString()
            JsonToken.NULL -> {
                reader.nextNull()
                ""
            }

            else -> {
                reader.skipValue()
                ""
            }
        }
    }

    private fun readLadderInfoList(reader: JsonReader): List<ProductAlbumLevelInfo> {
        val list = mutableListOf<ProductAlbumLevelInfo>()

        reader.beginArray()
        while (reader.hasNext()) {
            list.add(readLadderInfo(reader))
        }
        reader.endArray()

        // An empty JSON array still yields a non-null empty list, for which the wrapper's
        // isLadderType reports false.
        return list
    }

    /**
     * Uses nextInt and nextString directly, so a null level, albumNum, name or logo throws
     * IllegalStateException instead of defaulting as the album item reader does.
     */
    private fun readLadderInfo(reader: JsonReader): ProductAlbumLevelInfo {
        var level = 0
        var albumNum = 0
        var itemName = ""
        var itemLogo = ""

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.nextName()) {
                "level" -> level = reader.nextInt()
                "albumNum" -> albumNum = reader.nextInt()
                "item_name" -> itemName = reader.nextString()
                "item_logo" -> itemLogo = reader.nextString()
                else -> reader.skipValue()
            }
        }
        reader.endObject()

        return ProductAlbumLevelInfo(
            level = level,
            albumNum = albumNum,
            itemName = itemName,
            itemLogo = itemLogo
        )
    }
}
