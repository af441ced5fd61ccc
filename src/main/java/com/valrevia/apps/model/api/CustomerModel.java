/*
 * Read-only Gson mapping of the customer object; fields are filled by reflection from the JSON
 * names, so a key missing from the response leaves 0, false or null.
 */
package com.valrevia.apps.model.api;

import com.google.gson.annotations.SerializedName;

/**
 * The signed-in customer as the server reports it: wallet balance and payment mode.
 */
public class CustomerModel {
    /**
     * No setters: a changed customer comes only from a new server response.
     */
    @SerializedName("id") private int id;
    @SerializedName("email") private String email;
    @SerializedName("name") private String name;
    @SerializedName("creditBalance") private double creditBalance;
    @SerializedName("autoReload") private boolean autoReload;
    @SerializedName("autoReloadAmount") private double autoReloadAmount;

    public int getId() {
        return id;
    }

    public String getEmail() {
        return email;
    }

    public String getName() {
        return name;
    }

    public double getCreditBalance() {
        return creditBalance;
    }

    public boolean isAutoReload() {
        return autoReload;
    }

    public double getAutoReloadAmount() {
        return autoReloadAmount;
    }
}
