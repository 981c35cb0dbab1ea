/*
 * Converts ListCard values to and from JSON objects through the nested GsonTypeAdapter. write
 * emits all sixteen properties under fixed keys, and read collects whichever of those keys it
 * finds and builds a new AutoValue_ListCard from them. Each property is handled by the adapter
 * that the held Gson instance returns for its declared type, so the Ads list and the ExtraData
 * object follow whatever that instance has registered for them. The outer constructor only
 * forwards values to its superclass.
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
 * ListCard with its Gson adapter, as the Gson extension of AutoValue makes it.
 */
abstract class $AutoValue_ListCard extends $$AutoValue_ListCard {
    /**
     * Forwards all sixteen values unchanged and in this order. read passes the same sixteen values
     * by position to AutoValue_ListCard, so a new property has to go in at the matching position
     * in every argument list, or values will land in the wrong fields.
     */
    $AutoValue_ListCard(String title, String description, String url, List<Ads> entities, String entityType, String entityTypeName, String entityTemplate, String entityId, Integer entityFixed, String id, String subTitle, String logo, String pic, Long dateline, Long lastUpdate, ExtraData extraData) {
        super(title, description, url, entities, entityType, entityTypeName, entityTemplate, entityId, entityFixed, id, subTitle, logo, pic, dateline, lastUpdate, extraData);
    }

    static final class GsonTypeAdapter extends TypeAdapter<ListCard> {
        /**
         * The only state the adapter holds. Every property lookup goes through it, so the adapter
         * behaves exactly as the Gson instance passed in is configured.
         */
        private final Gson gson;


        GsonTypeAdapter(Gson gson) {
            this.gson = gson;
        }

        @Override
        public void write(JsonWriter out, ListCard value) throws IOException {
            // A null card becomes a JSON null rather than an empty object, and the null check at
            // the top of read turns it back into null.
            if (value == null) {
                out.nullValue();
                return;
            }
            // Every property is written, null or not. Whether a null one appears as a null entry
            // or is left out depends on the writer's null-serialization setting, not on this code.
            out.beginObject();
            out.name("title");
            gson.getAdapter(new TypeToken<String>() {}).write(out, value.getTitle());
            out.name("description");
            gson.getAdapter(new TypeToken<String>() {}).write(out, value.getDescription());
            out.name("url");
            gson.getAdapter(new TypeToken<String>() {}).write(out, value.getUrl());
            out.name("entities");
            gson.getAdapter(new TypeToken<List<Ads>>() {}).write(out, value.getEntities());
            out.name("entityType");
            gson.getAdapter(new TypeToken<String>() {}).write(out, value.getEntityType());
            out.name("entityTypeName");
            gson.getAdapter(new TypeToken<String>() {}).write(out, value.getEntityTypeName());
            out.name("entityTemplate");
            gson.getAdapter(new TypeToken<String>() {}).write(out, value.getEntityTemplate());
            out.name("entityId");
            gson.getAdapter(new TypeToken<String>() {}).write(out, value.getEntityId());
            out.name("entityFixed");
            gson.getAdapter(new TypeToken<Integer>() {}).write(out, value.getEntityFixed());
            out.name("id");
            gson.getAdapter(new TypeToken<String>() {}).write(out, value.getId());
            out.name("subTitle");
            gson.getAdapter(new TypeToken<String>() {}).write(out, value.getSubTitle());
            out.name("logo");
            gson.getAdapter(new TypeToken<String>() {}).write(out, value.getLogo());
            out.name("pic");
            gson.getAdapter(new TypeToken<String>() {}).write(out, value.getPic());
            out.name("dateline");
            gson.getAdapter(new TypeToken<Long>() {}).write(out, value.getDateline());
            out.name("lastUpdate");
            gson.getAdapter(new TypeToken<Long>() {}).write(out, value.getLastUpdate());
            // The extraData property uses the key extraDataArr. read matches the same key, so
            // renaming it on one side only would silently drop the value on a round trip.
            out.name("extraDataArr");
            gson.getAdapter(new TypeToken<ExtraData>() {}).write(out, value.getExtraData());
            out.endObject();
        }

        @Override
        public ListCard read(JsonReader in) throws IOException {
            if (in.peek() == JsonToken.NULL) {
                in.nextNull();
                return null;
            }
            // Each local starts as null, so a property whose key is missing from the input stays
            // null in the result.
            String title = null;
            String description = null;
            String url = null;
            List<Ads> entities = null;
            String entityType = null;
            String entityTypeName = null;
            String entityTemplate = null;
            String entityId = null;
            Integer entityFixed = null;
            String id = null;
            String subTitle = null;
            String logo = null;
            String pic = null;
            Long dateline = null;
            Long lastUpdate = null;
            ExtraData extraData = null;
            in.beginObject();
            while (in.hasNext()) {
                String jsonName = in.nextName();
                // A JSON null is consumed and the switch is skipped, so the local keeps any
                // earlier value. {"title":"A","title":null} yields title A, while
                // {"title":"A","title":"B"} yields B because the later assignment wins.
                if (in.peek() == JsonToken.NULL) {
                    in.nextNull();
                    continue;
                }
                switch (jsonName) {
                    case "title":
                        title = gson.getAdapter(new TypeToken<String>() {}).read(in);
                        break;
                    case "description":
                        description = gson.getAdapter(new TypeToken<String>() {}).read(in);
                        break;
                    case "url":
                        url = gson.getAdapter(new TypeToken<String>() {}).read(in);
                        break;
                    case "entities":
                        entities = gson.getAdapter(new TypeToken<List<Ads>>() {}).read(in);
                        break;
                    case "entityType":
                        entityType = gson.getAdapter(new TypeToken<String>() {}).read(in);
                        break;
                    case "entityTypeName":
                        entityTypeName = gson.getAdapter(new TypeToken<String>() {}).read(in);
                        break;
                    case "entityTemplate":
                        entityTemplate = gson.getAdapter(new TypeToken<String>() {}).read(in);
                        break;
                    case "entityId":
                        entityId = gson.getAdapter(new TypeToken<String>() {}).read(in);
                        break;
                    case "entityFixed":
                        entityFixed = gson.getAdapter(new TypeToken<Integer>() {}).read(in);
                        break;
                    case "id":
                        id = gson.getAdapter(new TypeToken<String>() {}).read(in);
                        break;
                    case "subTitle":
                        subTitle = gson.getAdapter(new TypeToken<String>() {}).read(in);
                        break;
                    case "logo":
                        logo = gson.getAdapter(new TypeToken<String>() {}).read(in);
                        break;
                    case "pic":
                        pic = gson.getAdapter(new TypeToken<String>() {}).read(in);
                        break;
                    case "dateline":
                        dateline = gson.getAdapter(new TypeToken<Long>() {}).read(in);
                        break;
                    case "lastUpdate":
                        lastUpdate = gson.getAdapter(new TypeToken<Long>() {}).read(in);
                        break;
                    case "extraDataArr":
                        extraData = gson.getAdapter(new TypeToken<ExtraData>() {}).read(in);
                        break;
                    default:
                        // Keys not listed above have their whole value skipped, nested objects and
                        // arrays included, so extra fields in the input are ignored instead of
                        // failing the read.
                        in.skipValue();
                }
            }
            // Consumes the closing brace so the reader sits just past this object. An enclosing
            // adapter, such as one reading a list of cards, depends on that position to continue.
            in.endObject();
            return new AutoValue_ListCard(title, description, url, entities, entityType, entityTypeName, entityTemplate, entityId, entityFixed, id, subTitle, logo, pic, dateline, lastUpdate, extraData);
        }
    }
}
