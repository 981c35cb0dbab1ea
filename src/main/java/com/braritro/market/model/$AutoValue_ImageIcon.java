/*
 * Converts ImageIcon values to and from JSON objects through a Gson instance, passing each of the
 * sixteen properties to Gson's adapter for String, Integer or Long. Writing emits every key in a
 * fixed order. Reading matches keys by name in any order, skips unknown keys and JSON nulls, and
 * builds an AutoValue_ImageIcon from the collected values. Unlike Headline and ImageCard, two
 * properties differ. entityTypeId is a primitive int that defaults to 0 rather than null, and
 * extraData is plain text under the key "extraData", not an ExtraData object under "extraDataArr".
 */
package com.braritro.market.model;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * ImageIcon with its Gson adapter, as the Gson extension of AutoValue makes it.
 */
abstract class $AutoValue_ImageIcon extends $$AutoValue_ImageIcon {
    /**
     * Takes the sixteen property values in the order read passes them to AutoValue_ImageIcon,
     * entityTypeId as a primitive int, and hands all of them to the superclass unchanged.
     */
    $AutoValue_ImageIcon(String entityTypeName, String entityType, String entityTemplate, int entityTypeId, String entityId, Integer entityFixed, String description, String logo, String subTitle, String id, String extraData, Long dateline, Long lastUpdate, String pic, String title, String url) {
        super(entityTypeName, entityType, entityTemplate, entityTypeId, entityId, entityFixed, description, logo, subTitle, id, extraData, dateline, lastUpdate, pic, title, url);
    }

    static final class GsonTypeAdapter extends TypeAdapter<ImageIcon> {
        private final Gson gson;


        GsonTypeAdapter(Gson gson) {
            this.gson = gson;
        }

        @Override
        public void write(JsonWriter out, ImageIcon value) throws IOException {
            // A null icon is written as a bare JSON null, which read maps back to null.
            if (value == null) {
                out.nullValue();
                return;
            }
            out.beginObject();
            out.name("entityTypeName");
            gson.getAdapter(new TypeToken<String>() {}).write(out, value.getEntityTypeName());
            out.name("entityType");
            gson.getAdapter(new TypeToken<String>() {}).write(out, value.getEntityType());
            out.name("entityTemplate");
            gson.getAdapter(new TypeToken<String>() {}).write(out, value.getEntityTemplate());
            out.name("entityTypeId");
            // entityTypeId goes through the Integer adapter and is written as a JSON number,
            // including when it is 0.
            gson.getAdapter(new TypeToken<Integer>() {}).write(out, value.getEntityTypeId());
            out.name("entityId");
            gson.getAdapter(new TypeToken<String>() {}).write(out, value.getEntityId());
            out.name("entityFixed");
            gson.getAdapter(new TypeToken<Integer>() {}).write(out, value.getEntityFixed());
            out.name("description");
            gson.getAdapter(new TypeToken<String>() {}).write(out, value.getDescription());
            out.name("logo");
            gson.getAdapter(new TypeToken<String>() {}).write(out, value.getLogo());
            out.name("subTitle");
            gson.getAdapter(new TypeToken<String>() {}).write(out, value.getSubTitle());
            out.name("id");
            gson.getAdapter(new TypeToken<String>() {}).write(out, value.getId());
            out.name("extraData");
            // The null check is needed because calling toString on a null value would throw; a
            // null is handed on as it is and written as JSON null.
            gson.getAdapter(new TypeToken<String>() {}).write(out, value.getExtraData() == null ? null : value.getExtraData().toString());
            out.name("dateline");
            // Timestamps are written as plain JSON numbers through the Long adapter, with no date
            // formatting.
            gson.getAdapter(new TypeToken<Long>() {}).write(out, value.getDateline());
            out.name("lastUpdate");
            gson.getAdapter(new TypeToken<Long>() {}).write(out, value.getLastUpdate());
            out.name("pic");
            gson.getAdapter(new TypeToken<String>() {}).write(out, value.getPic());
            out.name("title");
            gson.getAdapter(new TypeToken<String>() {}).write(out, value.getTitle());
            out.name("url");
            gson.getAdapter(new TypeToken<String>() {}).write(out, value.getUrl());
            out.endObject();
        }

        @Override
        public ImageIcon read(JsonReader in) throws IOException {
            if (in.peek() == JsonToken.NULL) {
                in.nextNull();
                return null;
            }
            String entityTypeName = null;
            String entityType = null;
            String entityTemplate = null;
            // A primitive cannot hold null, so a missing "entityTypeId" key or a JSON null value
            // leaves it at 0, which cannot be told apart from an explicit 0.
            int entityTypeId = 0;
            String entityId = null;
            Integer entityFixed = null;
            String description = null;
            String logo = null;
            String subTitle = null;
            String id = null;
            // Kept as text; the String adapter accepts a JSON string, number or boolean here,
            // while an object or array makes the read throw.
            String extraData = null;
            Long dateline = null;
            Long lastUpdate = null;
            String pic = null;
            String title = null;
            String url = null;
            in.beginObject();
            while (in.hasNext()) {
                String jsonName = in.nextName();
                // Because JSON nulls are consumed here, the Integer adapter below never returns
                // null, so unboxing its result into entityTypeId cannot throw.
                if (in.peek() == JsonToken.NULL) {
                    in.nextNull();
                    continue;
                }
                switch (jsonName) {
                    case "entityTypeName":
                        entityTypeName = gson.getAdapter(new TypeToken<String>() {}).read(in);
                        break;
                    case "entityType":
                        entityType = gson.getAdapter(new TypeToken<String>() {}).read(in);
                        break;
                    case "entityTemplate":
                        entityTemplate = gson.getAdapter(new TypeToken<String>() {}).read(in);
                        break;
                    case "entityTypeId":
                        // The Integer result is unboxed into the int; a non-numeric value makes
                        // the adapter throw before any assignment.
                        entityTypeId = gson.getAdapter(new TypeToken<Integer>() {}).read(in);
                        break;
                    case "entityId":
                        entityId = gson.getAdapter(new TypeToken<String>() {}).read(in);
                        break;
                    case "entityFixed":
                        entityFixed = gson.getAdapter(new TypeToken<Integer>() {}).read(in);
                        break;
                    case "description":
                        description = gson.getAdapter(new TypeToken<String>() {}).read(in);
                        break;
                    case "logo":
                        logo = gson.getAdapter(new TypeToken<String>() {}).read(in);
                        break;
                    case "subTitle":
                        subTitle = gson.getAdapter(new TypeToken<String>() {}).read(in);
                        break;
                    case "id":
                        id = gson.getAdapter(new TypeToken<String>() {}).read(in);
                        break;
                    case "extraData":
                        // Only a scalar value fits here; its text is stored as it is, with no
                        // parsing into a structured object.
                        extraData = gson.getAdapter(new TypeToken<String>() {}).read(in);
                        break;
                    case "dateline":
                        dateline = gson.getAdapter(new TypeToken<Long>() {}).read(in);
                        break;
                    case "lastUpdate":
                        lastUpdate = gson.getAdapter(new TypeToken<Long>() {}).read(in);
                        break;
                    case "pic":
                        pic = gson.getAdapter(new TypeToken<String>() {}).read(in);
                        break;
                    case "title":
                        title = gson.getAdapter(new TypeToken<String>() {}).read(in);
                        break;
                    case "url":
                        url = gson.getAdapter(new TypeToken<String>() {}).read(in);
                        break;
                    default:
                        // An unknown key is skipped with its whole value, nested structures
                        // included, so the loop stays on the next key.
                        in.skipValue();
                }
            }
            // Consumes the closing brace so the reader is left just after this object for the
            // caller.
            in.endObject();
            // Missing string and boxed properties reach the constructor as null, and entityTypeId
            // reaches it as 0.
            return new AutoValue_ImageIcon(entityTypeName, entityType, entityTemplate, entityTypeId, entityId, entityFixed, description, logo, subTitle, id, extraData, dateline, lastUpdate, pic, title, url);
        }
    }
}
