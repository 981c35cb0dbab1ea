/*
 * Converts a text card between JSON and TextCard values. The card carries a picture, description,
 * a list of entities, entity metadata, title fields, timestamps and extra data. write and read use
 * the same fifteen JSON keys, each equal to its Java name except extraData, which travels as
 * extraDataArr. The entities list is held raw and converted with the adapter for List<Entity>.
 * Nested Entity and ExtraData values are handled entirely by the adapters the supplied Gson
 * resolves for them.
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
 * TextCard with its Gson adapter, as the Gson extension of AutoValue makes it.
 */
abstract class $AutoValue_TextCard extends $$AutoValue_TextCard {
    /**
     * Fifteen positional arguments, with many adjacent Strings. Swapping, say, title and subTitle
     * still compiles, so the order must match both the superclass and the call at the end of read.
     */
    $AutoValue_TextCard(String pic, String description, List entities, String entityTypeName, String entityTemplate, String entityId, Integer entityFixed, String id, String title, String subTitle, String logo, String url, Long dateline, Long lastUpdate, ExtraData extraData) {
        super(pic, description, entities, entityTypeName, entityTemplate, entityId, entityFixed, id, title, subTitle, logo, url, dateline, lastUpdate, extraData);
    }

    /**
     * The annotation covers the unchecked cast of the raw entities list to List<Entity> in write;
     * the element type is not checked at that point.
     */
    @SuppressWarnings("unchecked")
    static final class GsonTypeAdapter extends TypeAdapter<TextCard> {
        private final Gson gson;


        GsonTypeAdapter(Gson gson) {
            this.gson = gson;
        }

        /**
         * Writes all fifteen members in constructor order, null ones included, each through its
         * type's adapter. With Gson's built-in adapters, a null member is written as a JSON null
         * or dropped, depending on the writer's serializeNulls setting.
         */
        @Override
        public void write(JsonWriter out, TextCard value) throws IOException {
            if (value == null) {
                out.nullValue();
                return;
            }
            out.beginObject();
            out.name("pic");
            gson.getAdapter(new TypeToken<String>() {}).write(out, value.getPic());
            out.name("description");
            gson.getAdapter(new TypeToken<String>() {}).write(out, value.getDescription());
            out.name("entities");
            // The raw list is cast so the List<Entity> adapter accepts it; each element is then
            // written by the adapter Gson has for Entity.
            gson.getAdapter(new TypeToken<List<Entity>>() {}).write(out, (List<Entity>) value.getEntities());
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
            out.name("title");
            gson.getAdapter(new TypeToken<String>() {}).write(out, value.getTitle());
            out.name("subTitle");
            gson.getAdapter(new TypeToken<String>() {}).write(out, value.getSubTitle());
            out.name("logo");
            gson.getAdapter(new TypeToken<String>() {}).write(out, value.getLogo());
            out.name("url");
            gson.getAdapter(new TypeToken<String>() {}).write(out, value.getUrl());
            out.name("dateline");
            gson.getAdapter(new TypeToken<Long>() {}).write(out, value.getDateline());
            out.name("lastUpdate");
            gson.getAdapter(new TypeToken<Long>() {}).write(out, value.getLastUpdate());
            // The Java property extraData is written under extraDataArr, and read looks for the
            // same key. Renaming only one side would make extraData come back null after every
            // round trip.
            out.name("extraDataArr");
            gson.getAdapter(new TypeToken<ExtraData>() {}).write(out, value.getExtraData());
            out.endObject();
        }

        /**
         * Returns null for a JSON null. Every property is a reference type that starts at null, so
         * any key that is absent, null or unrecognized leaves its property null. For example,
         * {"id":"7","entities":[],"logo":null} yields id "7", an empty entities list, and null for
         * the other thirteen properties.
         */
        @Override
        public TextCard read(JsonReader in) throws IOException {
            if (in.peek() == JsonToken.NULL) {
                in.nextNull();
                return null;
            }
            String pic = null;
            String description = null;
            List entities = null;
            String entityTypeName = null;
            String entityTemplate = null;
            String entityId = null;
            Integer entityFixed = null;
            String id = null;
            String title = null;
            String subTitle = null;
            String logo = null;
            String url = null;
            Long dateline = null;
            Long lastUpdate = null;
            ExtraData extraData = null;
            in.beginObject();
            while (in.hasNext()) {
                String jsonName = in.nextName();
                // Consuming nulls before the switch keeps every nested adapter, the Entity list
                // and ExtraData adapters included, from being called on a null token.
                if (in.peek() == JsonToken.NULL) {
                    in.nextNull();
                    continue;
                }
                switch (jsonName) {
                    case "pic":
                        pic = gson.getAdapter(new TypeToken<String>() {}).read(in);
                        break;
                    case "description":
                        description = gson.getAdapter(new TypeToken<String>() {}).read(in);
                        break;
                    case "entities":
                        // The typed list is stored in the raw local, so the element type is fixed
                        // only by the token used here.
                        entities = gson.getAdapter(new TypeToken<List<Entity>>() {}).read(in);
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
                    case "title":
                        title = gson.getAdapter(new TypeToken<String>() {}).read(in);
                        break;
                    case "subTitle":
                        subTitle = gson.getAdapter(new TypeToken<String>() {}).read(in);
                        break;
                    case "logo":
                        logo = gson.getAdapter(new TypeToken<String>() {}).read(in);
                        break;
                    case "url":
                        url = gson.getAdapter(new TypeToken<String>() {}).read(in);
                        break;
                    case "dateline":
                        dateline = gson.getAdapter(new TypeToken<Long>() {}).read(in);
                        break;
                    case "lastUpdate":
                        lastUpdate = gson.getAdapter(new TypeToken<Long>() {}).read(in);
                        break;
                    // Only the key extraDataArr fills extraData. A plain extraData key in the
                    // input falls to the default branch and is skipped.
                    case "extraDataArr":
                        extraData = gson.getAdapter(new TypeToken<ExtraData>() {}).read(in);
                        break;
                    default:
                        in.skipValue();
                }
            }
            in.endObject();
            return new AutoValue_TextCard(pic, description, entities, entityTypeName, entityTemplate, entityId, entityFixed, id, title, subTitle, logo, url, dateline, lastUpdate, extraData);
        }
    }
}
