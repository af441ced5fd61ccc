package com.valrevia.apps.util;

import com.google.gson.Gson;

/**
 * The one Gson instance shared by the API converter, local storage and error-body parsing.
 */
public class GsonUtil {
    private static final Gson GSON = new Gson();

    public static Gson getGson() {
        return GSON;
    }
}
