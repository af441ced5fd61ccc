package com.valrevia.apps.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Body of a custom order payment: a free amount instead of priced products.
 */
public class CustomOrderRequest {
    @SerializedName("amount") private double amount;
    @SerializedName("openProducts") private ArrayList<OpenProduct> openProducts;

    public CustomOrderRequest(double amount, ArrayList<OpenProduct> openProducts) {
        this.amount = amount;
        this.openProducts = openProducts;
    }
}
