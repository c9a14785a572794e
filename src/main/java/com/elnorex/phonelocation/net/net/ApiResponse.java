/*
 * Gson fills the fields from the reply JSON. Data stays raw until a caller turns it into the type
 * it expects with getData. HttpUtils compares the code with TOKEN_INVALID after every post.
 */
package com.elnorex.phonelocation.net.net;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.lang.reflect.Type;

/**
 * The server's reply: code 0 is success, any other code comes with a message.
 */
public class ApiResponse {

    public static final int TOKEN_INVALID = 401;

    private int code;
    private String message;
    private JsonElement data;

    public ApiResponse(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public boolean success() {
        return code == 0;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Parses data afresh on each call, so each call gives a new object; a reply without data gives
     * null.
     */
    public <T> T getData(Type type) {
        return new Gson().fromJson(data, type);
    }
}
