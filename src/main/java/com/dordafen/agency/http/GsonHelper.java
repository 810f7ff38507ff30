/*
 * Wraps one shared Gson instance. TypeToken keeps full generic types such as List<Foo> when
 * parsing.
 */
package com.dordafen.agency.http;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

public class GsonHelper {
    private static final Gson GSON = new Gson();

    public static String objectXHToJson(Object object) {
        return GSON.toJson(object);
    }

    public static <T> T jsonToObject(String json, TypeToken<T> typeToken) {
        return GSON.fromJson(json, typeToken.getType());
    }
}
