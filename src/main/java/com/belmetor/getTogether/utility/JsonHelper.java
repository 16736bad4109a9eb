/*
 * One Gson instance, built once with a serializer and deserializer pair for java.util.Date, backs
 * both toJSON and fromJSON, so every object converted here uses the same date encoding.
 */
package com.belmetor.getTogether.utility;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.util.Date;

/**
 * JSON through Gson; dates travel as epoch milliseconds so that they come back exactly.
 */
public class JsonHelper {

    private static final Gson gson = new GsonBuilder()
            .registerTypeAdapter(Date.class, new JsonSerializer<Date>() {
                @Override
                public JsonElement serialize(Date date, Type type, JsonSerializationContext context) {
                    // A Date 1.5 seconds after the epoch is written as the number 1500, with no
                    // time zone or text format involved.
                    return new JsonPrimitive(date.getTime());
                }
            })
            .registerTypeAdapter(Date.class, new JsonDeserializer<Date>() {
                @Override
                public Date deserialize(JsonElement json, Type type, JsonDeserializationContext context) {
                    // getAsLong also accepts a JSON string of digits, such as "1500".
                    return new Date(json.getAsLong());
                }
            })
            .create();

    public static String toJSON(Object object) {
        return gson.toJson(object);
    }

    public static <T> T fromJSON(String json, Class<T> cls) {
        return gson.fromJson(json, cls);
    }
}
