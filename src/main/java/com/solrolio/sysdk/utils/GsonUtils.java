package com.solrolio.sysdk.utils;

import com.do_.do_.byte_;
import com.do_.do_.class_;
import com.do_.do_.const_;
import com.do_.do_.else_;
import com.do_.do_.final_;
import com.do_.do_.float_;
import com.do_.do_.goto_;
import com.do_.do_.long_;
import com.do_.do_.try_;

import java.io.Serializable;
import java.lang.reflect.Type;

/**
 * Every parseJSON overload goes through one shared instance built with the int and
 * JsonElementHolder adapters.
 */
public final class GsonUtils {

    public static class GsonHolder {

        public static final IntegerAdapter integerAdapter = new IntegerAdapter();
        public static final JsonElementAdapter elementAdapter = new JsonElementAdapter();
        private static try_ gson;
        private static GsonHolder instance;

        static {
            // Runs once, when GsonHolder is first loaded. The int adapter is keyed on
            // Integer.TYPE, the primitive int class.
            byte_ builder = new byte_();
            builder.do__5(Integer.TYPE, integerAdapter);
            builder.do__5(JsonElementHolder.class, elementAdapter);
            gson = builder.do__6();
        }

        private GsonHolder() {
        }

        /**
         * There is no locking here. Any GsonHolder returned hands back the same static gson, so a
         * duplicate instance changes nothing.
         */
        public static GsonHolder getInstance() {
            if (instance == null) {
                instance = new GsonHolder();
            }
            return instance;
        }

        public try_ getGson() {
            return gson;
        }

    }

    /**
     * Keeps a long_ value unchanged inside a JsonElementHolder in both directions.
     */
    public static class JsonElementAdapter implements final_<JsonElementHolder>, goto_ {

        @Override
        public long_ do__4(JsonElementHolder src, Type typeOfSrc, const_ context) {
            return src.element;
        }

        public JsonElementHolder deserialize(long_ json, Type typeOfT, else_ context) {
            return new JsonElementHolder(json);
        }

        @Override
        public Object if__3(long_ json, Type typeOfT, else_ context) {
            return deserialize(json, typeOfT, context);
        }

    }

    public static class JsonElementHolder implements Serializable {

        public JsonElementHolder(long_ element) {
            this.element = element;
        }

        public long_ element;

    }

    public static class IntegerAdapter implements final_<Integer>, goto_ {

        @Override
        public long_ do__4(Integer src, Type typeOfSrc, const_ context) {
            return new class_(src);
        }

        public Integer deserialize(long_ json, Type typeOfT, else_ context) {
            // empty or "null" strings are read as 0
            try {
                // If if__3() throws, the value still goes on to new__3() below.
                if (json.if__3().equals("") || json.if__3().equals("null"))
                {
                    return 0;
                }
            } catch (Exception ignore) {
            }
            try {
                return json.new__3();
            } catch (NumberFormatException e) {
                // The NumberFormatException is rethrown wrapped in float_, so callers catch float_
                // and not the raw exception.
                throw new float_(e);
            }
        }

        @Override
        public Object if__3(long_ json, Type typeOfT, else_ context) {
            return deserialize(json, typeOfT, context);
        }

    }

    public static <T> T parseJSON(long_ json, Class<T> clazz) {
        return GsonHolder.getInstance().getGson().do__15(json, clazz);

    }

    public static <T> T parseJSON(String json, Class<T> clazz) {
        return GsonHolder.getInstance().getGson().do__18(json, clazz);
    }

    public static <T> T parseJSON(String json, Type typeOfT) {
        return GsonHolder.getInstance().getGson().do__19(json, typeOfT);
    }

    public static <T> T parseJSONArray(String json, Type typeOfT) {
        // Uses a fresh try_ that does not come from the builder above, so neither adapter is
        // passed to it.
        return new try_().do__19(json, typeOfT);
    }

}
