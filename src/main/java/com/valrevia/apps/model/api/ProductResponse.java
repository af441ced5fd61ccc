/*
 * Gson wrapper for the JSON shape data.product holding a fridge's products; getProduct returns
 * null rather than an empty list when the key is absent.
 */
package com.valrevia.apps.model.api;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ProductResponse {
    @SerializedName("data") private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        @SerializedName("product") private List<ProductModel> product;

        public List<ProductModel> getProduct() {
            return product;
        }
    }
}
