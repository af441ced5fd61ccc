/*
 * Gson body of a shelf payment, written as an openProducts array of id/qty pairs plus a comment
 * string.
 */
package com.valrevia.apps.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Body of a shelf payment: the products taken and the buyer's comment.
 */
public class OpenProductsRequest {
    @SerializedName("openProducts") private ArrayList<OpenProduct> openProducts;
    @SerializedName("comment") private String comment;

    /**
     * The list is stored as given, not copied, so later changes by the caller are what gets
     * serialized.
     */
    public OpenProductsRequest(ArrayList<OpenProduct> openProducts, String comment) {
        this.openProducts = openProducts;
        this.comment = comment;
    }

    public ArrayList<OpenProduct> getOpenProducts() {
        return openProducts;
    }

    public String getComment() {
        return comment;
    }
}
