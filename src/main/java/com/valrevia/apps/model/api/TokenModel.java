package com.valrevia.apps.model.api;

import com.google.gson.annotations.SerializedName;

/**
 * The signed-in customer's API token, sent in the Authorization header of every call.
 */
public class TokenModel {
    @SerializedName("token") private String token;

    public TokenModel(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
