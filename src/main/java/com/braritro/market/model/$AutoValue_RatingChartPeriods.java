/*
 * Converts the day, week and month rating chart periods between JSON and a RatingChartPeriods
 * value. Each of the three members is handed to the adapter the supplied Gson resolves for
 * RatingChartPeriod, and that adapter in turn decides how the nested charts look. This adapter
 * therefore handles only the outer object and its three keys.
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
 * RatingChartPeriods with its Gson adapter, as the Gson extension of AutoValue makes it.
 */
abstract class $AutoValue_RatingChartPeriods extends $$AutoValue_RatingChartPeriods {
    /**
     * Any of the three periods may arrive here as null from read when its key is absent or null.
     */
    $AutoValue_RatingChartPeriods(RatingChartPeriod day, RatingChartPeriod week, RatingChartPeriod month) {
        super(day, week, month);
    }

    static final class GsonTypeAdapter extends TypeAdapter<RatingChartPeriods> {
        private final Gson gson;


        GsonTypeAdapter(Gson gson) {
            this.gson = gson;
        }

        /**
         * Writes day, week and month in that order. A null period is passed to the nested adapter,
         * which applies its own null handling.
         */
        @Override
        public void write(JsonWriter out, RatingChartPeriods value) throws IOException {
            if (value == null) {
                out.nullValue();
                return;
            }
            out.beginObject();
            out.name("day");
            gson.getAdapter(new TypeToken<RatingChartPeriod>() {}).write(out, value.getDay());
            out.name("week");
            gson.getAdapter(new TypeToken<RatingChartPeriod>() {}).write(out, value.getWeek());
            out.name("month");
            gson.getAdapter(new TypeToken<RatingChartPeriod>() {}).write(out, value.getMonth());
            out.endObject();
        }

        /**
         * Keys may come in any order. For input {"week":{...},"hour":{...}}, only week is set;
         * hour is skipped, and day and month stay null.
         */
        @Override
        public RatingChartPeriods read(JsonReader in) throws IOException {
            if (in.peek() == JsonToken.NULL) {
                in.nextNull();
                return null;
            }
            RatingChartPeriod day = null;
            RatingChartPeriod week = null;
            RatingChartPeriod month = null;
            in.beginObject();
            while (in.hasNext()) {
                String jsonName = in.nextName();
                // Skipping nulls here means the nested period adapter is only ever called on a
                // present, non-null value.
                if (in.peek() == JsonToken.NULL) {
                    in.nextNull();
                    continue;
                }
                switch (jsonName) {
                    case "day":
                        day = gson.getAdapter(new TypeToken<RatingChartPeriod>() {}).read(in);
                        break;
                    case "week":
                        week = gson.getAdapter(new TypeToken<RatingChartPeriod>() {}).read(in);
                        break;
                    case "month":
                        month = gson.getAdapter(new TypeToken<RatingChartPeriod>() {}).read(in);
                        break;
                    default:
                        in.skipValue();
                }
            }
            in.endObject();
            return new AutoValue_RatingChartPeriods(day, week, month);
        }
    }
}
