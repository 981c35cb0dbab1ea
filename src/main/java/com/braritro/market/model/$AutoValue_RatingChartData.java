/*
 * Converts rating chart data points between JSON objects and RatingChartData values through a Gson
 * TypeAdapter. write emits ten members in a fixed order, and read accepts them in any order. The
 * JSON names in both methods must therefore stay identical, and several differ from the Java
 * names, such as max_score for maxScore. Each member's value goes through the adapter the supplied
 * Gson resolves for its boxed type, so any registrations on that Gson apply here too.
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
 * RatingChartData with its Gson adapter, as the Gson extension of AutoValue makes it.
 */
abstract class $AutoValue_RatingChartData extends $$AutoValue_RatingChartData {
    /**
     * Hands every value to the superclass constructor by position, so swapping two of the adjacent
     * int counts would still compile but store them in the wrong properties.
     */
    $AutoValue_RatingChartData(long dateline, String datelineStr, float score, int count, int maxScore, int minScore, int maxCount, int minCount, Long startDate, Long endDate) {
        super(dateline, datelineStr, score, count, maxScore, minScore, maxCount, minCount, startDate, endDate);
    }

    static final class GsonTypeAdapter extends TypeAdapter<RatingChartData> {
        /**
         * Source of the per-member adapters. It is queried on every read and write, and the
         * adapter keeps no other state between calls.
         */
        private final Gson gson;


        GsonTypeAdapter(Gson gson) {
            this.gson = gson;
        }

        /**
         * Writes a Java null as a JSON null; otherwise writes one object, boxing the primitive
         * properties for their adapters. With Gson's built-in adapters, a null datelineStr,
         * startDate or endDate is either written as a null member or dropped, depending on the
         * writer's serializeNulls setting.
         */
        @Override
        public void write(JsonWriter out, RatingChartData value) throws IOException {
            if (value == null) {
                out.nullValue();
                return;
            }
            out.beginObject();
            out.name("dateline");
            gson.getAdapter(new TypeToken<Long>() {}).write(out, value.getDateline());
            out.name("datelineStr");
            gson.getAdapter(new TypeToken<String>() {}).write(out, value.getDatelineStr());
            out.name("score");
            gson.getAdapter(new TypeToken<Float>() {}).write(out, value.getScore());
            out.name("count");
            gson.getAdapter(new TypeToken<Integer>() {}).write(out, value.getCount());
            out.name("max_score");
            gson.getAdapter(new TypeToken<Integer>() {}).write(out, value.getMaxScore());
            out.name("min_score");
            gson.getAdapter(new TypeToken<Integer>() {}).write(out, value.getMinScore());
            out.name("max_count");
            gson.getAdapter(new TypeToken<Integer>() {}).write(out, value.getMaxCount());
            out.name("min_count");
            gson.getAdapter(new TypeToken<Integer>() {}).write(out, value.getMinCount());
            out.name("startDate");
            gson.getAdapter(new TypeToken<Long>() {}).write(out, value.getStartDate());
            out.name("endDate");
            gson.getAdapter(new TypeToken<Long>() {}).write(out, value.getEndDate());
            out.endObject();
        }

        /**
         * Returns null for a JSON null and otherwise expects a JSON object. For example,
         * {"dateline":5,"max_score":null,"extra":[1]} gives dateline 5 and maxScore 0. The extra
         * member is skipped, startDate is null, and every other property keeps its default.
         */
        @Override
        public RatingChartData read(JsonReader in) throws IOException {
            if (in.peek() == JsonToken.NULL) {
                in.nextNull();
                return null;
            }
            // These starting values are also the defaults. Primitives start at zero and the string
            // and boxed dates at null, so afterwards a missing key cannot be told apart from an
            // explicit zero.
            long dateline = 0L;
            String datelineStr = null;
            float score = 0f;
            int count = 0;
            int maxScore = 0;
            int minScore = 0;
            int maxCount = 0;
            int minCount = 0;
            Long startDate = null;
            Long endDate = null;
            in.beginObject();
            while (in.hasNext()) {
                String jsonName = in.nextName();
                // A JSON null is consumed and skipped before the switch. This keeps it away from
                // the unboxing assignments below and also covers unknown keys whose value is null.
                if (in.peek() == JsonToken.NULL) {
                    in.nextNull();
                    continue;
                }
                switch (jsonName) {
                    case "dateline":
                        // The Long from the adapter is unboxed into the primitive. A repeated key
                        // overwrites the earlier value, so the last occurrence wins.
                        dateline = gson.getAdapter(new TypeToken<Long>() {}).read(in);
                        break;
                    case "datelineStr":
                        datelineStr = gson.getAdapter(new TypeToken<String>() {}).read(in);
                        break;
                    case "score":
                        score = gson.getAdapter(new TypeToken<Float>() {}).read(in);
                        break;
                    case "count":
                        count = gson.getAdapter(new TypeToken<Integer>() {}).read(in);
                        break;
                    case "max_score":
                        maxScore = gson.getAdapter(new TypeToken<Integer>() {}).read(in);
                        break;
                    case "min_score":
                        minScore = gson.getAdapter(new TypeToken<Integer>() {}).read(in);
                        break;
                    case "max_count":
                        maxCount = gson.getAdapter(new TypeToken<Integer>() {}).read(in);
                        break;
                    case "min_count":
                        minCount = gson.getAdapter(new TypeToken<Integer>() {}).read(in);
                        break;
                    case "startDate":
                        startDate = gson.getAdapter(new TypeToken<Long>() {}).read(in);
                        break;
                    case "endDate":
                        endDate = gson.getAdapter(new TypeToken<Long>() {}).read(in);
                        break;
                    // Unrecognized members are skipped whole, nested objects and arrays included,
                    // so extra members in the input do not break parsing.
                    default:
                        in.skipValue();
                }
            }
            // Consumes the closing brace so an enclosing adapter resumes right after this object.
            in.endObject();
            // An empty JSON object still yields a value here, with every property at its default,
            // rather than null.
            return new AutoValue_RatingChartData(dateline, datelineStr, score, count, maxScore, minScore, maxCount, minCount, startDate, endDate);
        }
    }
}
