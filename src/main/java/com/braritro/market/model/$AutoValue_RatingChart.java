/*
 * Converts RatingChart values to and from a JSON object holding an axis list under y, a data list
 * under x, a data type string, a float score range and an int count range. Both lists are read and
 * written by the List adapters the held Gson instance supplies for RatingChartAxis and
 * RatingChartData elements. The constructor only forwards the seven values upward.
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
 * RatingChart with its Gson adapter, as the Gson extension of AutoValue makes it.
 */
abstract class $AutoValue_RatingChart extends $$AutoValue_RatingChart {
    $AutoValue_RatingChart(List<RatingChartAxis> yAxisList, List<RatingChartData> xDataList, String dataType, float minScore, float maxScore, int minCount, int maxCount) {
        super(yAxisList, xDataList, dataType, minScore, maxScore, minCount, maxCount);
    }

    static final class GsonTypeAdapter extends TypeAdapter<RatingChart> {
        private final Gson gson;


        GsonTypeAdapter(Gson gson) {
            this.gson = gson;
        }

        @Override
        public void write(JsonWriter out, RatingChart value) throws IOException {
            if (value == null) {
                out.nullValue();
                return;
            }
            out.beginObject();
            // The axis and data lists use the single-letter keys y and x, not their property
            // names, in both write and read.
            out.name("y");
            gson.getAdapter(new TypeToken<List<RatingChartAxis>>() {}).write(out, value.getYAxisList());
            out.name("x");
            gson.getAdapter(new TypeToken<List<RatingChartData>>() {}).write(out, value.getXDataList());
            out.name("dataType");
            gson.getAdapter(new TypeToken<String>() {}).write(out, value.getDataType());
            out.name("minScore");
            // Floats go through Gson's Float adapter, which throws on a NaN or infinite score
            // unless the Gson instance permits special floating-point values.
            gson.getAdapter(new TypeToken<Float>() {}).write(out, value.getMinScore());
            out.name("maxScore");
            gson.getAdapter(new TypeToken<Float>() {}).write(out, value.getMaxScore());
            out.name("minCount");
            gson.getAdapter(new TypeToken<Integer>() {}).write(out, value.getMinCount());
            out.name("maxCount");
            gson.getAdapter(new TypeToken<Integer>() {}).write(out, value.getMaxCount());
            out.endObject();
        }

        @Override
        public RatingChart read(JsonReader in) throws IOException {
            if (in.peek() == JsonToken.NULL) {
                in.nextNull();
                return null;
            }
            List<RatingChartAxis> yAxisList = null;
            List<RatingChartData> xDataList = null;
            String dataType = null;
            // Scores start at 0.0 and counts at 0, so a chart missing minScore and maxScore reads
            // as a score range of 0.0 to 0.0, while the lists and dataType stay null.
            float minScore = 0f;
            float maxScore = 0f;
            int minCount = 0;
            int maxCount = 0;
            in.beginObject();
            while (in.hasNext()) {
                String jsonName = in.nextName();
                // Skipping nulls before the switch prevents unboxing a null Float or Integer into
                // the primitive locals, which would throw a NullPointerException.
                // {"maxCount":null} leaves maxCount at 0.
                if (in.peek() == JsonToken.NULL) {
                    in.nextNull();
                    continue;
                }
                switch (jsonName) {
                    case "y":
                        yAxisList = gson.getAdapter(new TypeToken<List<RatingChartAxis>>() {}).read(in);
                        break;
                    case "x":
                        xDataList = gson.getAdapter(new TypeToken<List<RatingChartData>>() {}).read(in);
                        break;
                    case "dataType":
                        dataType = gson.getAdapter(new TypeToken<String>() {}).read(in);
                        break;
                    case "minScore":
                        minScore = gson.getAdapter(new TypeToken<Float>() {}).read(in);
                        break;
                    case "maxScore":
                        maxScore = gson.getAdapter(new TypeToken<Float>() {}).read(in);
                        break;
                    case "minCount":
                        minCount = gson.getAdapter(new TypeToken<Integer>() {}).read(in);
                        break;
                    case "maxCount":
                        maxCount = gson.getAdapter(new TypeToken<Integer>() {}).read(in);
                        break;
                    default:
                        in.skipValue();
                }
            }
            in.endObject();
            // Arguments go in the order y list, x list, dataType, minScore, maxScore, minCount,
            // maxCount, matching the constructor above.
            return new AutoValue_RatingChart(yAxisList, xDataList, dataType, minScore, maxScore, minCount, maxCount);
        }
    }
}
