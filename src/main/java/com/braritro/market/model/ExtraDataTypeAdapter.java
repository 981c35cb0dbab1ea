/*
 * Converts ExtraData for Gson. read accepts null, a string whose text becomes the ExtraData, or
 * any other JSON value. write emits the value's toString() as raw JSON.
 */
package com.braritro.market.model;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * Reads ExtraData from a JSON object (or a string holding one) and writes it back as an object.
 */
public class ExtraDataTypeAdapter extends TypeAdapter<ExtraData> {
    @Override
    public void write(JsonWriter out, ExtraData value) throws IOException {
        if (value == null) {
            out.nullValue();
        } else {
            // jsonValue writes the text unescaped, so toString() must already be valid JSON or the
            // output breaks.
            out.jsonValue(value.toString());
        }
    }

    @Override
    public ExtraData read(JsonReader in) throws IOException {
        if (in.peek() == JsonToken.NULL) {
            in.nextNull();
            return null;
        }
        if (in.peek() == JsonToken.STRING) {
            String text = in.nextString();
            // An empty string reads as null, not as an ExtraData holding "".
            return text.isEmpty() ? null : new ExtraData(text);
        }
        JsonElement element = JsonParser.parseReader(in);
        // The element is read whole even when dropped, so the reader moves past it. Arrays,
        // numbers and booleans all give null.
        return element.isJsonObject() ? new ExtraData(element.toString()) : null;
    }
}
