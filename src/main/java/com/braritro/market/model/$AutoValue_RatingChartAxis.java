/*
 * Converts a RatingChartAxis, holding float max and min values, to and from a JSON object with
 * keys max and min through the nested adapter, which looks up Gson's Float adapter for both.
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
 * RatingChartAxis with its Gson adapter, as the Gson extension of AutoValue makes it.
 */
abstract class $AutoValue_RatingChartAxis extends $$AutoValue_RatingChartAxis {
    $AutoValue_RatingChartAxis(float max, float min) {
        super(max, min);
    }

    static final class GsonTypeAdapter extends TypeAdapter<RatingChartAxis> {
        private final Gson gson;


        GsonTypeAdapter(Gson gson) {
            this.gson = gson;
        }

        @Override
        public void write(JsonWriter out, RatingChartAxis value) throws IOException {
            if (value == null) {
                out.nullValue();
                return;
            }
            out.beginObject();
            out.name("max");
            // write emits max before min, but read accepts the keys in either order.
            gson.getAdapter(new TypeToken<Float>() {}).write(out, value.getMax());
            out.name("min");
            gson.getAdapter(new TypeToken<Float>() {}).write(out, value.getMin());
            out.endObject();
        }

        @Override
        public RatingChartAxis read(JsonReader in) throws IOException {
            if (in.peek() == JsonToken.NULL) {
                in.nextNull();
                return null;
            }
            // Both bounds start at 0.0, so {"max":5} reads as max 5.0 and min 0.0. A JSON null for
            // either key is skipped below rather than unboxed.
            float max = 0f;
            float min = 0f;
            in.beginObject();
            while (in.hasNext()) {
                String jsonName = in.nextName();
                if (in.peek() == JsonToken.NULL) {
                    in.nextNull();
                    continue;
                }
                switch (jsonName) {
                    case "max":
                        max = gson.getAdapter(new TypeToken<Float>() {}).read(in);
                        break;
                    case "min":
                        min = gson.getAdapter(new TypeToken<Float>() {}).read(in);
                        break;
                    default:
                        in.skipValue();
                }
            }
            in.endObject();
            // Passes max before min, the same order as the constructor above. Swapping them would
            // compile and silently invert the axis range.
            return new AutoValue_RatingChartAxis(max, min);
        }
    }
}
