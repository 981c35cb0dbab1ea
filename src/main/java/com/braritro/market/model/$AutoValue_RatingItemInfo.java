/*
 * Converts a rated item's id, name, star descriptions and three scores between JSON and
 * RatingItemInfo values. Several JSON names differ from the Java properties: starDesc travels as
 * star_desc, score as v4_score, and the two averages as average_score and owner_average_score.
 * write and read must use the same names for a value to round-trip. The star descriptions go
 * through the Gson adapter for List<String>.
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
 * RatingItemInfo with its Gson adapter, as the Gson extension of AutoValue makes it.
 */
abstract class $AutoValue_RatingItemInfo extends $$AutoValue_RatingItemInfo {
    /**
     * score is a boxed Float that can stay null, while both averages are primitives that fall back
     * to 0.
     */
    $AutoValue_RatingItemInfo(String id, String name, List<String> starDesc, Float score, float averageScore, float ownerAverageScore) {
        super(id, name, starDesc, score, averageScore, ownerAverageScore);
    }

    static final class GsonTypeAdapter extends TypeAdapter<RatingItemInfo> {
        private final Gson gson;


        GsonTypeAdapter(Gson gson) {
            this.gson = gson;
        }

        /**
         * Writes the six members in constructor order, boxing the primitive averages for the Float
         * adapter.
         */
        @Override
        public void write(JsonWriter out, RatingItemInfo value) throws IOException {
            if (value == null) {
                out.nullValue();
                return;
            }
            out.beginObject();
            out.name("id");
            gson.getAdapter(new TypeToken<String>() {}).write(out, value.getId());
            out.name("name");
            gson.getAdapter(new TypeToken<String>() {}).write(out, value.getName());
            out.name("star_desc");
            gson.getAdapter(new TypeToken<List<String>>() {}).write(out, value.getStarDesc());
            out.name("v4_score");
            gson.getAdapter(new TypeToken<Float>() {}).write(out, value.getScore());
            out.name("average_score");
            gson.getAdapter(new TypeToken<Float>() {}).write(out, value.getAverageScore());
            out.name("owner_average_score");
            gson.getAdapter(new TypeToken<Float>() {}).write(out, value.getOwnerAverageScore());
            out.endObject();
        }

        /**
         * Returns null for a JSON null. An absent score is reported differently from an absent
         * average: an object without v4_score yields score null, but one without average_score
         * yields averageScore 0f. A missing average therefore cannot be told apart from a real
         * zero.
         */
        @Override
        public RatingItemInfo read(JsonReader in) throws IOException {
            if (in.peek() == JsonToken.NULL) {
                in.nextNull();
                return null;
            }
            String id = null;
            String name = null;
            List<String> starDesc = null;
            Float score = null;
            float averageScore = 0f;
            float ownerAverageScore = 0f;
            in.beginObject();
            while (in.hasNext()) {
                String jsonName = in.nextName();
                // Skipping nulls before the switch keeps a null average_score from being unboxed
                // into a primitive float; averageScore then stays 0f.
                if (in.peek() == JsonToken.NULL) {
                    in.nextNull();
                    continue;
                }
                switch (jsonName) {
                    case "id":
                        id = gson.getAdapter(new TypeToken<String>() {}).read(in);
                        break;
                    case "name":
                        name = gson.getAdapter(new TypeToken<String>() {}).read(in);
                        break;
                    case "star_desc":
                        // The list comes from the List<String> adapter, so a missing star_desc
                        // leaves starDesc null rather than an empty list.
                        starDesc = gson.getAdapter(new TypeToken<List<String>>() {}).read(in);
                        break;
                    case "v4_score":
                        score = gson.getAdapter(new TypeToken<Float>() {}).read(in);
                        break;
                    case "average_score":
                        averageScore = gson.getAdapter(new TypeToken<Float>() {}).read(in);
                        break;
                    case "owner_average_score":
                        ownerAverageScore = gson.getAdapter(new TypeToken<Float>() {}).read(in);
                        break;
                    default:
                        in.skipValue();
                }
            }
            in.endObject();
            return new AutoValue_RatingItemInfo(id, name, starDesc, score, averageScore, ownerAverageScore);
        }
    }
}
