/*
 * Converts a pair of rating charts, ratingChart and ownerRatingChart, between JSON and
 * RatingChartPeriod values. Both members are delegated to whatever adapter the supplied Gson
 * resolves for RatingChart, so that adapter decides the format of the nested charts.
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
 * RatingChartPeriod with its Gson adapter, as the Gson extension of AutoValue makes it.
 */
abstract class $AutoValue_RatingChartPeriod extends $$AutoValue_RatingChartPeriod {
    /**
     * Both charts are passed by position and may be null, since read passes null for either one
     * that is absent.
     */
    $AutoValue_RatingChartPeriod(RatingChart ratingChart, RatingChart ownerRatingChart) {
        super(ratingChart, ownerRatingChart);
    }

    static final class GsonTypeAdapter extends TypeAdapter<RatingChartPeriod> {
        private final Gson gson;


        GsonTypeAdapter(Gson gson) {
            this.gson = gson;
        }

        /**
         * A null period becomes a JSON null; otherwise both members are written under their
         * property names in a fixed order.
         */
        @Override
        public void write(JsonWriter out, RatingChartPeriod value) throws IOException {
            if (value == null) {
                out.nullValue();
                return;
            }
            out.beginObject();
            out.name("ratingChart");
            gson.getAdapter(new TypeToken<RatingChart>() {}).write(out, value.getRatingChart());
            out.name("ownerRatingChart");
            gson.getAdapter(new TypeToken<RatingChart>() {}).write(out, value.getOwnerRatingChart());
            out.endObject();
        }

        /**
         * Both properties start at null and stay null when their key is absent or null, so an
         * empty object gives a period with two null charts. Keys other than the two names are
         * skipped with skipValue.
         */
        @Override
        public RatingChartPeriod read(JsonReader in) throws IOException {
            if (in.peek() == JsonToken.NULL) {
                in.nextNull();
                return null;
            }
            RatingChart ratingChart = null;
            RatingChart ownerRatingChart = null;
            in.beginObject();
            while (in.hasNext()) {
                String jsonName = in.nextName();
                if (in.peek() == JsonToken.NULL) {
                    in.nextNull();
                    continue;
                }
                switch (jsonName) {
                    case "ratingChart":
                        ratingChart = gson.getAdapter(new TypeToken<RatingChart>() {}).read(in);
                        break;
                    case "ownerRatingChart":
                        ownerRatingChart = gson.getAdapter(new TypeToken<RatingChart>() {}).read(in);
                        break;
                    default:
                        in.skipValue();
                }
            }
            in.endObject();
            return new AutoValue_RatingChartPeriod(ratingChart, ownerRatingChart);
        }
    }
}
