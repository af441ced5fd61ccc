/*
 * Gson wrapper for the JSON shape data.clientSecretKey, the secret the backend returns for card
 * setup.
 */
package com.valrevia.apps.model.api;

import com.google.gson.annotations.SerializedName;

public class StripeClientSecretResponse {
    @SerializedName("data") private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        @SerializedName("clientSecretKey") private String clientSecretKey;

        public String getClientSecretKey() {
            return clientSecretKey;
        }
    }
}
