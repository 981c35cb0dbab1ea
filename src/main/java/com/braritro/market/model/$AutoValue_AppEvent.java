/*
 * Passes an AppEvent's three values to its parent and adds a Gson adapter that writes them as
 * begin_time, type_name and highlight and reads them back from the same names. Reading doesn't
 * depend on member order, skips unknown members and members holding JSON null, and leaves missing
 * values at null, or at 0 for highlight.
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
 * AppEvent with its Gson adapter, as the Gson extension of AutoValue makes it.
 */
abstract class $AutoValue_AppEvent extends $$AutoValue_AppEvent {
    /**
     * Forwards the three values unchanged to the parent constructor.
     */
    $AutoValue_AppEvent(String beginTime, String typeName, int highlight) {
        super(beginTime, typeName, highlight);
    }

    static final class GsonTypeAdapter extends TypeAdapter<AppEvent> {
        private final Gson gson;


        GsonTypeAdapter(Gson gson) {
            this.gson = gson;
        }

        /**
         * A null event is written as a JSON null; otherwise highlight is boxed to Integer and
         * written with the other two values.
         */
        @Override
        public void write(JsonWriter out, AppEvent value) throws IOException {
            if (value == null) {
                out.nullValue();
                return;
            }
            out.beginObject();
            out.name("begin_time");
            gson.getAdapter(new TypeToken<String>() {}).write(out, value.getBeginTime());
            out.name("type_name");
            gson.getAdapter(new TypeToken<String>() {}).write(out, value.getTypeName());
            out.name("highlight");
            gson.getAdapter(new TypeToken<Integer>() {}).write(out, value.getHighlight());
            out.endObject();
        }

        @Override
        public AppEvent read(JsonReader in) throws IOException {
            // Consumes a top-level JSON null and returns null instead of reading an object.
            if (in.peek() == JsonToken.NULL) {
                in.nextNull();
                return null;
            }
            String beginTime = null;
            String typeName = null;
            // Defaults to 0 because it is primitive. For example,
            // {"begin_time":"x","highlight":null} gives beginTime "x", typeName null and highlight
            // 0, because the null member is skipped.
            int highlight = 0;
            in.beginObject();
            while (in.hasNext()) {
                String jsonName = in.nextName();
                // Skipping null members means the Integer read for highlight below is never
                // unboxed from null.
                if (in.peek() == JsonToken.NULL) {
                    in.nextNull();
                    continue;
                }
                switch (jsonName) {
                    case "begin_time":
                        beginTime = gson.getAdapter(new TypeToken<String>() {}).read(in);
                        break;
                    case "type_name":
                        typeName = gson.getAdapter(new TypeToken<String>() {}).read(in);
                        break;
                    case "highlight":
                        highlight = gson.getAdapter(new TypeToken<Integer>() {}).read(in);
                        break;
                    default:
                        // Unknown members are skipped whole, so extra fields don't stop parsing.
                        in.skipValue();
                }
            }
            in.endObject();
            return new AutoValue_AppEvent(beginTime, typeName, highlight);
        }
    }
}
