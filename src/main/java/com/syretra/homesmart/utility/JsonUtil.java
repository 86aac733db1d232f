package com.syretra.homesmart.utility;

import com.google.gson.Gson;

/**
 * Gson conversion between packets and models.
 */
public class JsonUtil {

    private static final Gson GSON = new Gson();

    /**
     * The model parsed from json, or null when json is null, empty or does not parse into cls
     * (for example a packet whose "data" is text where cls expects a map).
     */
    public static <T> T toModel(String json, Class<T> cls) {
        try {
            return GSON.fromJson(json, cls);
        } catch (Exception e) {
            Logger.d("JsonUtil", "toModel " + e.toString());
            return null;
        }
    }

    public static String toJson(Object model) {
        return GSON.toJson(model);
    }
}
