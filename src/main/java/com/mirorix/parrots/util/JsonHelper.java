/*
 * Gives the whole app one shared Gson through an eagerly built singleton, and toJson and fromJson
 * pass straight through to it.
 */
package com.mirorix.parrots.util;

import com.google.gson.Gson;

/**
 * One Gson for the whole app.
 */
public class JsonHelper {

    private static final JsonHelper INSTANCE = new JsonHelper();

    private final Gson gson = new Gson();

    public static JsonHelper getInstance() {
        return INSTANCE;
    }

    public String toJson(Object object) {
        return gson.toJson(object);
    }

    public <T> T fromJson(String json, Class<T> type) {
        return gson.fromJson(json, type);
    }
}
