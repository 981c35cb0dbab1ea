/*
 * Passes an AnythingItemData's fifteen values up unchanged and adds GsonTypeAdapter, which turns
 * an item into a JSON object and back. write puts each value under a fixed member name. read walks
 * an object's members in any order, keeps each value in a local variable by name, and builds an
 * AutoValue_AnythingItemData at the end. Several member names differ from the getter names: id,
 * title, url and description hold the item* values, and block_status holds blockStatus. write and
 * read use the same name for every value, so an item written here can be read back.
 */
package com.braritro.market.model;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.List;

/**
 * AnythingItemData with its Gson adapter, as the Gson extension of AutoValue makes it.
 */
abstract class $AutoValue_AnythingItemData extends $$AutoValue_AnythingItemData {
    /**
     * Forwards all fifteen values, in the same order, to the parent constructor.
     */
    $AutoValue_AnythingItemData(String itemId, String itemTitle, String itemUrl, String itemDescription, List<String> imageUrls, String itemLogo, String itemImages, String categoryTag, String categoryColor, String platform, Integer rank, List<String> tags, String sourceUrl, String layoutType, int blockStatus) {
        super(itemId, itemTitle, itemUrl, itemDescription, imageUrls, itemLogo, itemImages, categoryTag, categoryColor, platform, rank, tags, sourceUrl, layoutType, blockStatus);
    }

    static final class GsonTypeAdapter extends TypeAdapter<AnythingItemData> {
        /**
         * Source of the adapter for each value's type; write and read ask it for an adapter on
         * every value they handle.
         */
        private final Gson gson;


        GsonTypeAdapter(Gson gson) {
            this.gson = gson;
        }

        /**
         * A null item is written as a JSON null instead of an object. Otherwise each value goes
         * through the Gson adapter for its declared type: the two lists use the List<String>
         * adapter, and blockStatus is boxed to Integer before writing.
         */
        @Override
        public void write(JsonWriter out, AnythingItemData value) throws IOException {
            if (value == null) {
                out.nullValue();
                return;
            }
            out.beginObject();
            out.name("id");
            gson.getAdapter(new TypeToken<String>() {}).write(out, value.getItemId());
            out.name("title");
            gson.getAdapter(new TypeToken<String>() {}).write(out, value.getItemTitle());
            out.name("url");
            gson.getAdapter(new TypeToken<String>() {}).write(out, value.getItemUrl());
            out.name("description");
            gson.getAdapter(new TypeToken<String>() {}).write(out, value.getItemDescription());
            out.name("imageUrls");
            gson.getAdapter(new TypeToken<List<String>>() {}).write(out, value.getImageUrls());
            out.name("itemLogo");
            gson.getAdapter(new TypeToken<String>() {}).write(out, value.getItemLogo());
            out.name("itemImages");
            gson.getAdapter(new TypeToken<String>() {}).write(out, value.getItemImages());
            out.name("categoryTag");
            gson.getAdapter(new TypeToken<String>() {}).write(out, value.getCategoryTag());
            out.name("categoryColor");
            gson.getAdapter(new TypeToken<String>() {}).write(out, value.getCategoryColor());
            out.name("platform");
            gson.getAdapter(new TypeToken<String>() {}).write(out, value.getPlatform());
            out.name("rank");
            gson.getAdapter(new TypeToken<Integer>() {}).write(out, value.getRank());
            out.name("tags");
            gson.getAdapter(new TypeToken<List<String>>() {}).write(out, value.getTags());
            out.name("sourceUrl");
            gson.getAdapter(new TypeToken<String>() {}).write(out, value.getSourceUrl());
            out.name("layoutType");
            gson.getAdapter(new TypeToken<String>() {}).write(out, value.getLayoutType());
            out.name("block_status");
            gson.getAdapter(new TypeToken<Integer>() {}).write(out, value.getBlockStatus());
            out.endObject();
        }

        /**
         * A JSON null at the top level is consumed and gives a null item rather than an error.
         */
        @Override
        public AnythingItemData read(JsonReader in) throws IOException {
            if (in.peek() == JsonToken.NULL) {
                in.nextNull();
                return null;
            }
            // Every value starts at null, or 0 for the primitive blockStatus, and a member missing
            // from the JSON keeps that default. For example, {"id":"7"} gives itemId "7",
            // blockStatus 0 and every other value null.
            String itemId = null;
            String itemTitle = null;
            String itemUrl = null;
            String itemDescription = null;
            List<String> imageUrls = null;
            String itemLogo = null;
            String itemImages = null;
            String categoryTag = null;
            String categoryColor = null;
            String platform = null;
            Integer rank = null;
            List<String> tags = null;
            String sourceUrl = null;
            String layoutType = null;
            int blockStatus = 0;
            in.beginObject();
            while (in.hasNext()) {
                // A member whose value is JSON null is consumed and skipped, so its value keeps
                // the default. This is also why the Integer read for block_status is never unboxed
                // from null.
                String jsonName = in.nextName();
                if (in.peek() == JsonToken.NULL) {
                    in.nextNull();
                    continue;
                }
                // Matching is by exact member name; if a name appears twice, the later value
                // overwrites the earlier one.
                switch (jsonName) {
                    case "id":
                        itemId = gson.getAdapter(new TypeToken<String>() {}).read(in);
                        break;
                    case "title":
                        itemTitle = gson.getAdapter(new TypeToken<String>() {}).read(in);
                        break;
                    case "url":
                        itemUrl = gson.getAdapter(new TypeToken<String>() {}).read(in);
                        break;
                    case "description":
                        itemDescription = gson.getAdapter(new TypeToken<String>() {}).read(in);
                        break;
                    case "imageUrls":
                        imageUrls = gson.getAdapter(new TypeToken<List<String>>() {}).read(in);
                        break;
                    case "itemLogo":
                        itemLogo = gson.getAdapter(new TypeToken<String>() {}).read(in);
                        break;
                    case "itemImages":
                        itemImages = gson.getAdapter(new TypeToken<String>() {}).read(in);
                        break;
                    case "categoryTag":
                        categoryTag = gson.getAdapter(new TypeToken<String>() {}).read(in);
                        break;
                    case "categoryColor":
                        categoryColor = gson.getAdapter(new TypeToken<String>() {}).read(in);
                        break;
                    case "platform":
                        platform = gson.getAdapter(new TypeToken<String>() {}).read(in);
                        break;
                    case "rank":
                        rank = gson.getAdapter(new TypeToken<Integer>() {}).read(in);
                        break;
                    case "tags":
                        tags = gson.getAdapter(new TypeToken<List<String>>() {}).read(in);
                        break;
                    case "sourceUrl":
                        sourceUrl = gson.getAdapter(new TypeToken<String>() {}).read(in);
                        break;
                    case "layoutType":
                        layoutType = gson.getAdapter(new TypeToken<String>() {}).read(in);
                        break;
                    case "block_status":
                        blockStatus = gson.getAdapter(new TypeToken<Integer>() {}).read(in);
                        break;
                    // Unknown members are skipped along with any nested object or array they hold,
                    // so extra fields in the input don't stop parsing.
                    default:
                        in.skipValue();
                }
            }
            // Consumes the closing brace so the reader is positioned after this object, for
            // example when the item sits inside an array.
            in.endObject();
            // Builds the item from the collected locals in constructor order, passing blockStatus
            // as its int value.
            return new AutoValue_AnythingItemData(itemId, itemTitle, itemUrl, itemDescription, imageUrls, itemLogo, itemImages, categoryTag, categoryColor, platform, rank, tags, sourceUrl, layoutType, blockStatus);
        }
    }
}
