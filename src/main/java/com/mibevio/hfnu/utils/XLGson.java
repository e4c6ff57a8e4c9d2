/*
 * One shared Gson instance behind static helpers for reading and writing JSON.
 */
package com.mibevio.hfnu.utils;

import com.google.gson.Gson;

public class XLGson {
    /**
     * Gson is thread-safe, so one instance serves all callers.
     */
    private static final Gson gson = new Gson();

    public static <T> T fromJosn(String json, Class<T> cls) {
        return gson.fromJson(json, cls);
    }

    public static String toJson(Object object) {
        return gson.toJson(object);
    }
}
