/*
 * Builds Gson instances that all share one Date deserializer and write null fields. Parsing is
 * wrapped so that a failure is logged and returns null instead of throwing. GSON and GSON_PRETTY
 * differ only in pretty printing.
 */
package com.soldeza.ag.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;

import java.lang.reflect.Type;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import unnamed.LogUtils;

public final class GsonUtils {
    public static final String TAG = "a";
    private static final Gson GSON_MAIN = createGsonBuilder(true).create();
    public static final Gson GSON = createGsonBuilder(true).create();
    public static final Gson GSON_PRETTY = createGsonBuilder(true).setPrettyPrinting().create();

    /**
     * Shared by every Gson built here, so changing the pattern changes how every Date field
     * parses.
     */
    public static DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * The flag adds serializeNulls, which writes null fields as JSON null instead of omitting
     * them. All three instances in this class pass true.
     */
    public static GsonBuilder createGsonBuilder(boolean serializeNulls) {
        GsonBuilder builder = new GsonBuilder()
                .registerTypeAdapter(Date.class, (JsonDeserializer<Date>) (json, typeOfT, context) -> deserializeDate(json, typeOfT, context));

        if (serializeNulls) {
            builder.serializeNulls();
        }
        return builder;
    }

    public static <T> T fromJson(String json, Type type) {
        return fromJsonWithGson(json, type, GSON);
    }

    public static <T> T fromJsonWithGson(String json, Type type, Gson gson) {
        // A null Gson returns null without parsing. Any parsing exception, such as malformed JSON,
        // is logged under TAG and also yields null, so callers cannot tell bad input from a JSON
        // null.
        if (gson == null) return null;
        try {
            return gson.fromJson(json, type);
        } catch (Exception e) {
            unnamed.TaggedLogger.logErrorTagged(TAG, "fromJson: " + e);
        }
        return null;
    }


    /**
     * A string that does not match dateFormat yields the current time instead of an error. A JSON
     * number goes through getAsString and fails the parse the same way, while a non-primitive
     * element makes getAsJsonPrimitive throw.
     */
    public static Date deserializeDate(JsonElement json, Type type, JsonDeserializationContext context)
            throws JsonParseException {
        JsonPrimitive jsonPrimitive = json.getAsJsonPrimitive();
        try {
            return dateFormat.parse(jsonPrimitive.getAsString());
        } catch (ParseException e) {
            // ignore;
        }
        return new Date();
    }
}
