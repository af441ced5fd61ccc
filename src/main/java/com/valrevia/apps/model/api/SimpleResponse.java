package com.valrevia.apps.model.api;

import com.google.gson.annotations.SerializedName;

/**
 * A plain answer: data.message on success; message or errMsg in an error body.
 */
public class SimpleResponse {
    @SerializedName("message") private String message;
    @SerializedName("errMsg") private String errMsg;
    @SerializedName("data") private Data data;

    public String getMessage() {
        return message;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        @SerializedName("message") private String message;

        public String getMessage() {
            return message;
        }
    }
}
