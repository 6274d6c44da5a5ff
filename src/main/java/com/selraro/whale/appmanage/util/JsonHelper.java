/*
 * Reads one gson element as an int or a string and turns a missing or JSON-null element into a
 * default (0 or "") instead of failing. This is how JsInterface.login gets optional fields.
 */
package com.selraro.whale.appmanage.util;

import com.google.gson.JsonElement;

/**
 * Reads single values out of gson trees.
 */
public class JsonHelper {

    /**
     * 读取整数: a missing or JSON-null element gives 0, any other its getAsInt() (a numeric
     * string is parsed; a value that is no number throws).
     */
    public static int getJsonInt(JsonElement element) {
        if (element == null || element.isJsonNull()) {
            return 0;
        }
        return element.getAsInt();
    }

    /**
     * 读取字符串: a missing or JSON-null element gives "", a primitive its value, an object or
     * array its JSON text.
     */
    public static String getJsonString(JsonElement element) {
        if (element == null || element.isJsonNull()) {
            return "";
        }
        // Primitives are tested first so a string comes back without its quotes: the JSON value
        // "abc" gives abc, where toString would give "abc" with the quotes.
        if (element.isJsonPrimitive()) {
            return element.getAsString();
        }
        return element.toString();
    }
}
