/*
 * Wraps the JSON fields of an entity in a map and reads them leniently. Each typed getter converts
 * whatever the map holds (number, boolean or text) and falls back to 0, false or null instead of
 * throwing. The getters that take a default check only for a missing or null field and then
 * delegate to the plain getter. The put methods return this, so calls chain.
 */
package com.braritro.market.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * An entity as the API sends it: a map of JSON fields (Gson fills it), with typed getters that
 * accept numbers or text, and setters. It is Serializable, so it travels in intents.
 */
public class BaseEntity extends HashMap<String, Object> implements Serializable {

    /**
     * Java serialization compares this number when reading a serialized copy, and a mismatch fails
     * with InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    public BaseEntity() {
        super();
    }

    /** Copies the fields of another entity or map; anything else gives an empty entity. */
    @SuppressWarnings("unchecked")
    public BaseEntity(Serializable json) {
        super();
        // Anything that is not a Map, null included, leaves the entity empty.
        if (json instanceof Map) putAll((Map<String, Object>) json);
    }

    public Object getObject(String key) {
        return get(key);
    }

    public String getString(String key) {
        Object v = get(key);
        // A whole Double such as 12.0 is returned as "12" instead of "12.0"; 1.5 fails the test
        // and falls through to toString, giving "1.5".
        if (v instanceof Double && ((Double) v) == Math.rint((Double) v)) return String.valueOf(((Double) v).longValue());
        return v == null ? null : v.toString();
    }

    public long getLong(String key) {
        Object v = get(key);
        if (v instanceof Number) return ((Number) v).longValue();
        // true counts as 1 and false as 0, the same rule getBoolean applies to numbers.
        if (v instanceof Boolean) return (Boolean) v ? 1 : 0;
        try {
            // Text is parsed as a double and then truncated, so "12.7" gives 12, and text that
            // does not parse gives 0.
            return v == null ? 0 : (long) Double.parseDouble(v.toString());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public int getInt(String key) {
        // The narrowing cast keeps only the low 32 bits, so 4294967297 gives 1.
        return (int) getLong(key);
    }

    public boolean getBoolean(String key) {
        Object v = get(key);
        if (v instanceof Boolean) return (Boolean) v;
        // Any non-zero number is true, so 0.5 is true.
        if (v instanceof Number) return ((Number) v).doubleValue() != 0;
        // Only the exact texts "true" and "1" are true; "TRUE" or "yes" give false.
        return v != null && (v.toString().equals("true") || v.toString().equals("1"));
    }

    /** The value, or defValue when the field is missing or null. */
    public String getString(String key, String defValue) {
        return get(key) != null ? getString(key) : defValue;
    }

    public int getInt(String key, int defValue) {
        // A present field that does not parse, such as "abc", still gives 0 from getInt and not
        // defValue.
        return get(key) != null ? getInt(key) : defValue;
    }

    public long getLong(String key, long defValue) {
        return get(key) != null ? getLong(key) : defValue;
    }

    public boolean getBoolean(String key, boolean defValue) {
        return get(key) != null ? getBoolean(key) : defValue;
    }

    public float getFloat(String key) {
        Object v = get(key);
        if (v instanceof Number) return ((Number) v).floatValue();
        try {
            // Unlike getLong there is no Boolean case: true becomes the text "true", which does
            // not parse, so it gives 0.
            return v == null ? 0 : Float.parseFloat(v.toString());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** A JSON array of texts; null when the field is missing. */
    public List<String> getStringList(String key) {
        Object v = get(key);
        // A field that is present but not a list also gives null. Elements go through
        // String.valueOf, so a null element becomes "null" and a Double 3.0 becomes "3.0".
        if (!(v instanceof List)) return null;
        List<String> list = new ArrayList<>();
        for (Object o : (List<?>) v) list.add(String.valueOf(o));
        return list;
    }

    public BaseEntity putObject(String key, Object value) {
        put(key, value);
        return this;
    }

    public BaseEntity putString(String key, String value) {
        put(key, value);
        return this;
    }

    public BaseEntity putCharSequence(String key, CharSequence value) {
        // Stored as its String, so getString later returns the same text; null stays null.
        put(key, value == null ? null : value.toString());
        return this;
    }

    public BaseEntity putInt(String key, int value) {
        put(key, value);
        return this;
    }

    public BaseEntity putLong(String key, long value) {
        put(key, value);
        return this;
    }

    public BaseEntity putFloat(String key, float value) {
        put(key, value);
        return this;
    }

    public BaseEntity putBoolean(String key, boolean value) {
        put(key, value);
        return this;
    }
}
