package com.jtv.android.util;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

/** A status answer of the API, {"status": n}; an unreadable answer has status -1. */
public class StatusResponse {
    private int status = -1;

    public static StatusResponse parse(String body) {
        try {
            StatusResponse response = new Gson().fromJson(body, StatusResponse.class);
            return response != null ? response : new StatusResponse();
        } catch (JsonParseException e) {
            return new StatusResponse();
        }
    }

    public int getStatus() {
        return status;
    }
}
