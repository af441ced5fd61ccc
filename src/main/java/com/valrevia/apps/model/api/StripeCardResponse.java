/*
 * Gson wrapper for the stored-card list under data.stripeCardData; getStripeCardData returns null
 * when the key is absent, otherwise the list in server order.
 */
package com.valrevia.apps.model.api;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class StripeCardResponse {
    @SerializedName("data") private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        @SerializedName("stripeCardData") private List<StripeCardDataModel> stripeCardData;

        public List<StripeCardDataModel> getStripeCardData() {
            return stripeCardData;
        }
    }
}
