/*
 * Reads and writes a UserCard as a JSON object with four keys: uid, username, follow and
 * userAvatar. The abstract class only passes these four values up to $$AutoValue_UserCard. Its
 * nested GsonTypeAdapter gets the adapter for each field's type from the Gson instance it was
 * given, so each field is encoded by that instance's settings. Reading always ends by building the
 * final AutoValue_UserCard.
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
 * UserCard with its Gson adapter, as the Gson extension of AutoValue makes it.
 */
abstract class $AutoValue_UserCard extends $$AutoValue_UserCard {
    $AutoValue_UserCard(String uid, String username, int follow, String userAvatar) {
        super(uid, username, follow, userAvatar);
    }

    static final class GsonTypeAdapter extends TypeAdapter<UserCard> {
        /**
         * Field adapters are looked up from this instance on every read and write; none is kept in
         * a field.
         */
        private final Gson gson;


        GsonTypeAdapter(Gson gson) {
            this.gson = gson;
        }

        @Override
        public void write(JsonWriter out, UserCard value) throws IOException {
            // A null card is written as JSON null, not as an empty object.
            if (value == null) {
                out.nullValue();
                return;
            }
            out.beginObject();
            out.name("uid");
            gson.getAdapter(new TypeToken<String>() {}).write(out, value.getUid());
            out.name("username");
            gson.getAdapter(new TypeToken<String>() {}).write(out, value.getUsername());
            out.name("follow");
            // The int follow is boxed for the Integer adapter, so a value of 1 writes "follow":1.
            gson.getAdapter(new TypeToken<Integer>() {}).write(out, value.isFollow());
            out.name("userAvatar");
            gson.getAdapter(new TypeToken<String>() {}).write(out, value.getUserAvatar());
            out.endObject();
        }

        @Override
        public UserCard read(JsonReader in) throws IOException {
            if (in.peek() == JsonToken.NULL) {
                in.nextNull();
                return null;
            }
            String uid = null;
            String username = null;
            // These defaults stay for keys the JSON lacks: the strings stay null and follow stays
            // 0.
            int follow = 0;
            String userAvatar = null;
            in.beginObject();
            while (in.hasNext()) {
                String jsonName = in.nextName();
                // A key whose value is JSON null is consumed and its field keeps its default, so
                // "follow":null leaves follow at 0 and the Integer is never unboxed from null.
                if (in.peek() == JsonToken.NULL) {
                    in.nextNull();
                    continue;
                }
                switch (jsonName) {
                    case "uid":
                        uid = gson.getAdapter(new TypeToken<String>() {}).read(in);
                        break;
                    case "username":
                        username = gson.getAdapter(new TypeToken<String>() {}).read(in);
                        break;
                    case "follow":
                        follow = gson.getAdapter(new TypeToken<Integer>() {}).read(in);
                        break;
                    case "userAvatar":
                        userAvatar = gson.getAdapter(new TypeToken<String>() {}).read(in);
                        break;
                    // Unknown keys are skipped, so extra fields in the input do not stop parsing.
                    default:
                        in.skipValue();
                }
            }
            in.endObject();
            // If a key appears twice, the later value wins, because each case simply overwrites
            // its local variable.
            return new AutoValue_UserCard(uid, username, follow, userAvatar);
        }
    }
}
