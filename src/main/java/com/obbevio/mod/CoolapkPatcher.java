package com.obbevio.mod;

import java.io.IOException;
import java.util.function.Predicate;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.BufferedSource;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CoolapkPatcher {
    public static String mediaSubtype(Object mediaType) {
        return JsonUtil.gate() < 0 ? ((MediaType) mediaType).subtype() : null;
    }

    private static void filterDataList(JSONObject json) throws JSONException {
        patchDataArray(json, (Predicate<JSONObject>) item -> {
            if (GateUtil.gate() < 0) return false;
            String key = StringUtil.decode(getEncodedTable(), 125, 14, 1263);
            String fallback = JsonUtil.emptyString();
            String comparedValue = TextUtil.getTextOr(item, key, fallback);
            String matchedValue = TextUtil.getTextOr(item, StringUtil.decode(getEncodedTable(), 139, 5, 1434), fallback);
            return !JsonUtil.equal(ObjectUtil.decode(getEncodedTable(), 144, 11, 3008), comparedValue)
                    && !JsonUtil.equal(ObjectUtil.decode(getEncodedTable(), 155, 18, 1794), comparedValue)
                    && !JsonUtil.equal(JsonUtil.decode(getEncodedTable(), 173, 19, 389), comparedValue)
                    && !TextUtil.matches(matchedValue, TextUtil.decode(getEncodedTable(), 192, 2, 2065))
                    && !TextUtil.matches(matchedValue, StringUtil.decode(getEncodedTable(), 194, 4, 2893));
        });
    }

    private static void filterDataArray(JSONObject json, Predicate<JSONObject> predicate) throws JSONException {
        String key = TextUtil.decode(getEncodedTable(), 0, 4, 2079);
        JSONArray original = TextUtil.getArray(json, key);
        if (original == null) return;
        JSONArray filtered = new JSONArray();
        for (int i = 0; i < JsonUtil.length(original); i++) {
            JSONObject item = JsonUtil.getObject(original, i);
            if (item != null && StringUtil.test(predicate, item)) TextUtil.addItem(filtered, item);
        }
        if (JsonUtil.length(filtered) != JsonUtil.length(original)) JsonUtil.put(json, key, filtered);
    }

    public static ResponseBody responseBody(Object response) {
        return GateUtil.gate() >= 0 ? ((Response) response).body() : null;
    }

    public static Response.Builder newResponseBuilder(Object response) {
        return GateUtil.gate() > 0 ? ((Response) response).newBuilder() : null;
    }

    public static void patchDataArray(Object json, Object predicate) {
        try {
            if (GateUtil.gate() > 0) filterDataArray((JSONObject) json, (Predicate<JSONObject>) predicate);
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    private static void filterIndexV8(JSONObject json) throws JSONException {
        patchDataArray(json, (Predicate<JSONObject>) item -> {
            if (JsonUtil.gate() > 0) return false;
            String key = StringUtil.decode(getEncodedTable(), 198, 14, 1577);
            String fallback = JsonUtil.emptyString();
            String comparedValue = TextUtil.getTextOr(item, key, fallback);
            int numericValue = JsonUtil.optInt(item, JsonUtil.decode(getEncodedTable(), 212, 8, 3149), 0);
            String matchedValue = TextUtil.getTextOr(item, TextUtil.decode(getEncodedTable(), 220, 5, 2688), fallback);
            return !JsonUtil.equal(StringUtil.decode(getEncodedTable(), 225, 11, 741), comparedValue) && numericValue != 8639
                    && !TextUtil.matches(matchedValue, TextUtil.decode(getEncodedTable(), 236, 3, 493))
                    && !TextUtil.matches(matchedValue, JsonUtil.decode(getEncodedTable(), 239, 2, 2099));
        });
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    public static MediaType responseBodyContentType(Object body) {
        return TextUtil.gate() >= 0 ? ((ResponseBody) body).contentType() : null;
    }

    public static void patchMainInit(Object json) {
        try {
            if (StringUtil.gate() < 0) filterMainInit((JSONObject) json);
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    public static void patchJsonArrayById(Object json, Object key) {
        try {
            if (GateUtil.gate() > 0) filterJSONArrayById((JSONObject) json, (String) key);
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    private static boolean isJson(MediaType mediaType) {
        if (mediaType == null) {
            return false;
        }
        String s = mediaSubtype(mediaType);
        if (JsonUtil.equal(ObjectUtil.decode(getEncodedTable(), 111, 4, 832), s)) {
            return true;
        } else {
            if (JsonUtil.equal(TextUtil.decode(getEncodedTable(), 115, 10, 1559), s)) {
                return true;
            }
        }
        return false;
    }

    private static void filterJSONArrayById(JSONObject json, String key) throws JSONException {
        JSONArray original = TextUtil.getArray(json, key);
        if (original == null) return;
        JSONArray filtered = new JSONArray();
        for (int i = 0; i < JsonUtil.length(original); i++) {
            JSONObject item = JsonUtil.getObject(original, i);
            if (item != null && StringUtil.has(item, StringUtil.decode(getEncodedTable(), 79, 2, 527)))
                TextUtil.addItem(filtered, item);
        }
        if (JsonUtil.length(filtered) != JsonUtil.length(original)) JsonUtil.put(json, key, filtered);
    }

    public static ResponseBody createResponseBody(Object mediaType, Object jsonText) {
        return TextUtil.gate() >= 0 ? ResponseBody.create((MediaType) mediaType, (String) jsonText) : null;
    }

    public static BufferedSource responseBodySource(Object body) {
        return TextUtil.gate() >= 0 ? ((ResponseBody) body).source() : null;
    }

    public static void patchIndexV8(Object json) {
        try {
            if (JsonUtil.gate() < 0) filterIndexV8((JSONObject) json);
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    public static boolean isJsonMediaType(Object mediaType) {
        return StringUtil.gate() <= 0 ? isJson((MediaType) mediaType) : false;
    }

    public static Response buildResponse(Object builder) {
        return GateUtil.gate() >= 0 ? ((Response.Builder) builder).build() : null;
    }

    private static void filterMainInit(JSONObject json) throws JSONException {
        String arrayKey = TextUtil.decode(getEncodedTable(), 81, 4, 3077);
        JSONArray original = TextUtil.getArray(json, arrayKey);
        if (original == null) return;
        JSONArray filtered = new JSONArray();
        for (int i = 0; i < JsonUtil.length(original); i++) {
            JSONObject item = JsonUtil.getObject(original, i);
            if (item != null) {
                String expected = ObjectUtil.decode(getEncodedTable(), 85, 4, 865);
                String fieldKey = TextUtil.decode(getEncodedTable(), 89, 10, 2612);
                if (JsonUtil.equal(expected, TextUtil.getText(item, fieldKey))) {
                    String nestedKey = JsonUtil.decode(getEncodedTable(), 99, 8, 2495);
                    JSONArray nested = TextUtil.getArray(item, nestedKey);
                    if (nested != null) {
                        JSONArray filteredNested = new JSONArray();
                        for (int j = 0; j < JsonUtil.length(nested); j++) {
                            JSONObject nestedItem = JsonUtil.getObject(nested, j);
                            if (nestedItem != null && !JsonUtil.equal(TextUtil.decode(getEncodedTable(), 107, 4, 2594),
                                    TextUtil.getText(nestedItem, fieldKey)))
                                TextUtil.addItem(filteredNested, nestedItem);
                        }
                        JsonUtil.put(item, nestedKey, filteredNested);
                    }
                }
                TextUtil.addItem(filtered, item);
            }
        }
        JsonUtil.put(json, arrayKey, filtered);
    }

    public static Response.Builder withResponseBody(Object builder, Object body) {
        return TextUtil.gate() >= 0 ? ((Response.Builder) builder).body((ResponseBody) body) : null;
    }

    public static short[] getEncodedTable() {
return JsonUtil.gate()<=0?encodedTable:null;
    }

    public static void patchDataList(Object json) {
        try {
            if (JsonUtil.gate() <= 0) filterDataList((JSONObject) json);
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    public static void patchDetail(Object json) {
        try {
            if (StringUtil.gate() < 0) filterDetail((JSONObject) json);
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    private static void filterDetail(JSONObject json) throws JSONException {
        JSONObject result = ObjectUtil.optObject(json, ObjectUtil.decode(getEncodedTable(), 4, 4, 650));
        if (result == null) return;
        patchJsonArrayById(result, StringUtil.decode(getEncodedTable(), 8, 12, 1102));
        patchJsonArrayById(result, StringUtil.decode(getEncodedTable(), 20, 12, 913));
        String clearedKey = JsonUtil.decode(getEncodedTable(), 32, 17, 1245);
        if (StringUtil.has(result, clearedKey)) JsonUtil.put(result, clearedKey, new JSONArray());
        String otherClearedKey = ObjectUtil.decode(getEncodedTable(), 49, 13, 2763);
        if (StringUtil.has(result, otherClearedKey)) JsonUtil.put(result, otherClearedKey, new JSONArray());
        String removedKey = StringUtil.decode(getEncodedTable(), 62, 17, 2645);
        if (StringUtil.has(result, removedKey)) TextUtil.removeKey(result, removedKey);
    }

    // Rewrites JSON responses of the handled endpoints with filtered content.
    public static Response patchResponse(Response response) {
        if (response == null || responseBody(response) == null) return response;
        String url = TextUtil.urlToText(requestUrl(responseRequest(response)));
        String detailPath = ObjectUtil.decode(getEncodedTable(), 241, 11, 1930);
        boolean isDetail = TextUtil.matches(url, detailPath);
        String dataListPath = ObjectUtil.decode(getEncodedTable(), 252, 13, 3072);
        String indexV8Path = StringUtil.decode(getEncodedTable(), 265, 12, 2467);
        String mainInitPath = StringUtil.decode(getEncodedTable(), 277, 9, 2156);
        if (!isDetail && !TextUtil.matches(url, mainInitPath) && !TextUtil.matches(url, indexV8Path)
                && !TextUtil.matches(url, dataListPath)) {
            return response;
        }
        ResponseBody body = responseBody(response);
        MediaType mediaType = responseBodyContentType(body);
        if (!isJsonMediaType(mediaType)) {
            return response;
        }
        String rawText = null;
        try {
            BufferedSource source = responseBodySource(body);
            JsonUtil.request(source, Long.MAX_VALUE);
            rawText = StringUtil.toUtf8(TextUtil.readBytes(source));
            String jsonText = JsonUtil.normalizeText(rawText);
            if (jsonText == null || JsonUtil.isBlank(ObjectUtil.trim(jsonText))) {
                return restoreBody(response, mediaType, rawText);
            }
            JSONObject json = new JSONObject(jsonText);
            if (TextUtil.matches(url, detailPath)) {
                patchDetail(json);
            } else if (TextUtil.matches(url, mainInitPath)) {
                patchMainInit(json);
            } else if (TextUtil.matches(url, indexV8Path)) {
                patchIndexV8(json);
            } else if (TextUtil.matches(url, dataListPath)) {
                patchDataList(json);
            }
            ResponseBody filteredBody = createResponseBody(mediaType, JsonUtil.toJsonText(json));
            Response.Builder builder = newResponseBuilder(response);
            Response filteredResponse = buildResponse(withResponseBody(builder, filteredBody));
            return filteredResponse;
        } catch (IOException | JSONException ex) {
            TextUtil.log(TextUtil.logTag(), JsonUtil.toText(JsonUtil.append(JsonUtil.append(new StringBuilder(), StringUtil.decode(getEncodedTable(), 322, 33, 1543)), ObjectUtil.describe(ex))));
            return restoreBody(response, mediaType, rawText);
        } catch (Exception ex) {
            TextUtil.log(TextUtil.logTag(), JsonUtil.toText(JsonUtil.append(JsonUtil.append(new StringBuilder(), ObjectUtil.decode(getEncodedTable(), 286, 36, 1031)), ObjectUtil.describe(ex))));
            return restoreBody(response, mediaType, rawText);
        }
    }

    // Rebuilds the response with the already read body text, if any.
    private static Response restoreBody(Response response, MediaType mediaType, String rawText) {
        if (rawText == null) return response;
        return buildResponse(withResponseBody(newResponseBuilder(response), createResponseBody(mediaType, rawText)));
    }

    public static Request responseRequest(Object response) {
        return StringUtil.gate() < 0 ? ((Response) response).request() : null;
    }

    public static HttpUrl requestUrl(Object request) {
        return JsonUtil.gate() <= 0 ? ((Request) request).url() : null;
    }

    private static final short[] encodedTable = {
            (short) 2171, (short) 2174, (short) 2155, (short) 2174, (short) 750, (short) 747, (short) 766,
            (short) 747, (short) 1062, (short) 1057, (short) 1082, (short) 1052, (short) 1067, (short) 1086,
            (short) 1058, (short) 1079, (short) 1052, (short) 1057, (short) 1081, (short) 1085, (short) 997,
            (short) 1022, (short) 993, (short) 963, (short) 1012, (short) 993, (short) 1021, (short) 1000,
            (short) 963, (short) 1022, (short) 998, (short) 994, (short) 1204, (short) 1203, (short) 1214,
            (short) 1201, (short) 1192, (short) 1209, (short) 1208, (short) 1154, (short) 1210, (short) 1202,
            (short) 1202, (short) 1209, (short) 1198, (short) 1154, (short) 1204, (short) 1209, (short) 1198,
            (short) 2722, (short) 2725, (short) 2728, (short) 2727, (short) 2750, (short) 2735, (short) 2734,
            (short) 2708, (short) 2732, (short) 2724, (short) 2724, (short) 2735, (short) 2744, (short) 2609,
            (short) 2608, (short) 2593, (short) 2612, (short) 2620, (short) 2617, (short) 2566, (short) 2597,
            (short) 2618, (short) 2619, (short) 2598, (short) 2618, (short) 2599, (short) 2582, (short) 2612,
            (short) 2599, (short) 2609, (short) 614, (short) 619, (short) 3169, (short) 3172, (short) 3185,
            (short) 3172, (short) 770, (short) 768, (short) 787, (short) 773, (short) 2641, (short) 2650,
            (short) 2624, (short) 2653, (short) 2624, (short) 2637, (short) 2656, (short) 2637, (short) 2628,
            (short) 2641, (short) 2522, (short) 2513, (short) 2507, (short) 2518, (short) 2507, (short) 2518,
            (short) 2522, (short) 2508, (short) 2646, (short) 2631, (short) 2650, (short) 2646, (short) 810,
            (short) 819, (short) 815, (short) 814, (short) 1661, (short) 1654, (short) 1633, (short) 1654,
            (short) 1636, (short) 1652, (short) 1637, (short) 1662, (short) 1639, (short) 1635, (short) 1162,
            (short) 1153, (short) 1179, (short) 1158, (short) 1179, (short) 1174, (short) 1211, (short) 1162,
            (short) 1154, (short) 1183, (short) 1155, (short) 1166, (short) 1179, (short) 1162, (short) 1518,
            (short) 1523, (short) 1518, (short) 1526, (short) 1535, (short) 2995, (short) 2992, (short) 2991,
            (short) 2990, (short) 2995, (short) 2991, (short) 2994, (short) 2947, (short) 2977, (short) 2994,
            (short) 2980, (short) 1899, (short) 1889, (short) 1901, (short) 1900, (short) 1856, (short) 1911,
            (short) 1910, (short) 1910, (short) 1901, (short) 1900, (short) 1861, (short) 1904, (short) 1899,
            (short) 1894, (short) 1857, (short) 1891, (short) 1904, (short) 1894, (short) 492, (short) 486,
            (short) 490, (short) 491, (short) 457, (short) 484, (short) 503, (short) 482, (short) 480, (short) 470,
            (short) 486, (short) 503, (short) 490, (short) 489, (short) 489, (short) 454, (short) 484, (short) 503,
            (short) 481, (short) 25936, (short) -26146, (short) 30707, (short) -25788, (short) -26112,
            (short) 17851, (short) 1612, (short) 1607, (short) 1629, (short) 1600, (short) 1629, (short) 1616,
            (short) 1661, (short) 1612, (short) 1604, (short) 1625, (short) 1605, (short) 1608, (short) 1629,
            (short) 1612, (short) 3112, (short) 3107, (short) 3129, (short) 3108, (short) 3129, (short) 3124,
            (short) 3076, (short) 3113, (short) 2804, (short) 2793, (short) 2804, (short) 2796, (short) 2789,
            (short) 662, (short) 661, (short) 650, (short) 651, (short) 662, (short) 650, (short) 663, (short) 678,
            (short) 644, (short) 663, (short) 641, (short) 20945, (short) 24186, (short) 20381, (short) 30353,
            (short) 23350, (short) 2028, (short) 2031, (short) 2031, (short) 2030, (short) 1957, (short) 2030,
            (short) 2031, (short) 2046, (short) 2027, (short) 2019, (short) 2022, (short) 3184, (short) 3169,
            (short) 3175, (short) 3173, (short) 3119, (short) 3172, (short) 3169, (short) 3188, (short) 3169,
            (short) 3148, (short) 3177, (short) 3187, (short) 3188, (short) 2510, (short) 2498, (short) 2506,
            (short) 2509, (short) 2444, (short) 2506, (short) 2509, (short) 2503, (short) 2502, (short) 2523,
            (short) 2549, (short) 2459, (short) 2049, (short) 2061, (short) 2053, (short) 2050, (short) 2115,
            (short) 2053, (short) 2050, (short) 2053, (short) 2072, (short) 1106, (short) 1129, (short) 1122,
            (short) 1151, (short) 1143, (short) 1122, (short) 1124, (short) 1139, (short) 1122, (short) 1123,
            (short) 1063, (short) 1122, (short) 1141, (short) 1141, (short) 1128, (short) 1141, (short) 1063,
            (short) 1134, (short) 1129, (short) 1063, (short) 1092, (short) 1128, (short) 1128, (short) 1131,
            (short) 1126, (short) 1143, (short) 1132, (short) 1111, (short) 1126, (short) 1139, (short) 1124,
            (short) 1135, (short) 1122, (short) 1141, (short) 1085, (short) 1063, (short) 1602, (short) 1653,
            (short) 1653, (short) 1640, (short) 1653, (short) 1575, (short) 1655, (short) 1638, (short) 1651,
            (short) 1636, (short) 1647, (short) 1646, (short) 1641, (short) 1632, (short) 1575, (short) 1604,
            (short) 1640, (short) 1640, (short) 1643, (short) 1638, (short) 1655, (short) 1644, (short) 1575,
            (short) 1653, (short) 1634, (short) 1652, (short) 1655, (short) 1640, (short) 1641, (short) 1652,
            (short) 1634, (short) 1597, (short) 1575};
}
