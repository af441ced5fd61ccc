/*
 * Gson wrapper for the JSON shape data.customer, unwrapped in two steps via getData then
 * getCustomer; either returns null when its key is absent.
 */
package com.valrevia.apps.model.api;

import com.google.gson.annotations.SerializedName;

public class CustomerResponse {
    @SerializedName("data") private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        @SerializedName("customer") private CustomerModel customer;

        public CustomerModel getCustomer() {
            return customer;
        }
    }
}
