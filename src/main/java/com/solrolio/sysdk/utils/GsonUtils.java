/*
 * Shares one Gson that carries two custom adapters, and offers parse helpers built on it. A static
 * block in GsonHolder builds that Gson once. IntegerAdapter is registered for primitive int
 * fields, and JsonElementAdapter for JsonElementHolder, so raw JSON subtrees pass through parsing
 * unchanged. The parseJSON overloads use the shared instance, while parseJSONArray uses a plain
 * Gson.
 */
package com.solrolio.sysdk.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.JsonSyntaxException;

import java.io.Serializable;
import java.lang.reflect.Type;

public final class GsonUtils {

    public static class GsonHolder {

        public static final IntegerAdapter integerAdapter = new IntegerAdapter();
        public static final JsonElementAdapter elementAdapter = new JsonElementAdapter();
        private static Gson gson;
        private static GsonHolder instance;

        static {
            GsonBuilder builder = new GsonBuilder();
            // Registered for the primitive int type only, so boxed Integer fields keep Gson's
            // default handling.
            builder.registerTypeAdapter(Integer.TYPE, integerAdapter);
            builder.registerTypeAdapter(JsonElementHolder.class, elementAdapter);
            gson = builder.create();
        }

        private GsonHolder() {
        }

        public static GsonHolder getInstance() {
            // Creates the holder lazily; the Gson already exists from the static block, so getGson
            // returns the same object through any holder.
            if (instance == null) {
                instance = new GsonHolder();
            }
            return instance;
        }

        public Gson getGson() {
            return gson;
        }

    }

    /**
     * Keeps a JsonElement value unchanged inside a JsonElementHolder in both directions.
     */
    public static class JsonElementAdapter implements JsonSerializer<JsonElementHolder>, JsonDeserializer<JsonElementHolder> {

        @Override
        public JsonElement serialize(JsonElementHolder src, Type typeOfSrc, JsonSerializationContext context) {
            return src.element;
        }

        public JsonElementHolder deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
            return new JsonElementHolder(json);
        }

    }

    public static class JsonElementHolder implements Serializable {

        public JsonElementHolder(JsonElement element) {
            this.element = element;
        }

        public JsonElement element;

    }

    public static class IntegerAdapter implements JsonSerializer<Integer>, JsonDeserializer<Integer> {

        @Override
        public JsonElement serialize(Integer src, Type typeOfSrc, JsonSerializationContext context) {
            return new JsonPrimitive(src);
        }

        public Integer deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
            // empty or "null" strings are read as 0
            try {
                // If getAsString() throws, the value still goes on to getAsInt() below.
                if (json.getAsString().equals("") || json.getAsString().equals("null"))
                {
                    return 0;
                }
            } catch (Exception ignore) {
            }
            // Example: "42" or 42 gives 42, and "abc" turns NumberFormatException into
            // JsonSyntaxException. Only NumberFormatException is wrapped; any other exception from
            // getAsInt propagates as it is.
            try {
                return json.getAsInt();
            } catch (NumberFormatException e) {
                // The NumberFormatException is rethrown wrapped in JsonSyntaxException, so callers catch it
                // and not the raw exception.
                throw new JsonSyntaxException(e);
            }
        }

    }

    public static <T> T parseJSON(JsonElement json, Class<T> clazz) {
        return GsonHolder.getInstance().getGson().fromJson(json, clazz);

    }

    /**
     * Through the shared Gson, {"count":""} parsed into a class with an int count sets count to 0.
     */
    public static <T> T parseJSON(String json, Class<T> clazz) {
        return GsonHolder.getInstance().getGson().fromJson(json, clazz);
    }

    /**
     * Takes a Type instead of a Class so generic targets such as parameterized lists can be
     * described.
     */
    public static <T> T parseJSON(String json, Type typeOfT) {
        return GsonHolder.getInstance().getGson().fromJson(json, typeOfT);
    }

    /**
     * Because the custom int rules are absent here, an empty string in an int field raises
     * JsonSyntaxException instead of becoming 0.
     */
    public static <T> T parseJSONArray(String json, Type typeOfT) {
        // Uses a fresh Gson that does not come from the builder above, so neither adapter is
        // passed to it.
        return new Gson().fromJson(json, typeOfT);
    }

}
