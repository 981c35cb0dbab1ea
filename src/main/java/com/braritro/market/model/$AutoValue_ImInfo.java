/*
 * Converts ImInfo values to and from JSON objects holding two string keys, "userId" and "userSig",
 * through the String adapter of a shared Gson instance. Writing emits both keys in that order.
 * Reading accepts them in any order and ignores other keys, leaving a property null when its key
 * is missing or its value is JSON null, then builds an AutoValue_ImInfo.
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
 * ImInfo with its Gson adapter, as the Gson extension of AutoValue makes it.
 */
abstract class $AutoValue_ImInfo extends $$AutoValue_ImInfo {
    $AutoValue_ImInfo(String userId, String userSig) {
        super(userId, userSig);
    }

    static final class GsonTypeAdapter extends TypeAdapter<ImInfo> {
        private final Gson gson;


        GsonTypeAdapter(Gson gson) {
            this.gson = gson;
        }

        @Override
        public void write(JsonWriter out, ImInfo value) throws IOException {
            if (value == null) {
                out.nullValue();
                return;
            }
            out.beginObject();
            out.name("userId");
            // The values come from the accessors userId() and userSig(), not get-prefixed getters,
            // so renaming an accessor means changing this call too.
            gson.getAdapter(new TypeToken<String>() {}).write(out, value.userId());
            out.name("userSig");
            gson.getAdapter(new TypeToken<String>() {}).write(out, value.userSig());
            out.endObject();
        }

        @Override
        public ImInfo read(JsonReader in) throws IOException {
            if (in.peek() == JsonToken.NULL) {
                in.nextNull();
                return null;
            }
            String userId = null;
            String userSig = null;
            in.beginObject();
            while (in.hasNext()) {
                String jsonName = in.nextName();
                // Consuming the null here keeps it from the String adapter and leaves the property
                // null.
                if (in.peek() == JsonToken.NULL) {
                    in.nextNull();
                    continue;
                }
                switch (jsonName) {
                    case "userId":
                        userId = gson.getAdapter(new TypeToken<String>() {}).read(in);
                        break;
                    case "userSig":
                        userSig = gson.getAdapter(new TypeToken<String>() {}).read(in);
                        break;
                    default:
                        // Skipping the value of an unknown key keeps the reader aligned on the
                        // next key.
                        in.skipValue();
                }
            }
            in.endObject();
            return new AutoValue_ImInfo(userId, userSig);
        }
    }
}
