/*
 * Gson deserializer that fills the Response envelope. It copies code and an optional message, and
 * parses result into the Response's type argument only when code is 1. JSON that is not an object
 * yields null.
 */
package com.syvolin.snssdk.http;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public class ResponseDeserializer implements JsonDeserializer<Response> {

    @Override
    public Response deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {

        if (json.isJsonObject()) {
            JsonObject jsonObject = (JsonObject) json;

            // code is required; JSON without a code field throws here.
            String code = jsonObject.get("code").getAsString();
            String message = "";
            if (jsonObject.has("message")) {
                message = jsonObject.get("message").getAsString();
            }

            Response res = new Response();
            res.code = code;
            res.message = message;

            // typeOfT must be parameterized: Response<User> gives User, while a raw Response type
            // fails this cast.
            Type responseType = ((ParameterizedType) typeOfT).getActualTypeArguments()[0];

            if ("1".equals(code)) {
                res.result = context.deserialize(jsonObject.get("result"), responseType);
            }

            return res;
        }

        return null;
    }
}
