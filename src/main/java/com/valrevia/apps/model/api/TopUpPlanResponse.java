/*
 * Gson wrapper for the top-up plans under data.topupPlan, as returned by the top-up config call;
 * the list is null when the key is absent.
 */
package com.valrevia.apps.model.api;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TopUpPlanResponse {
    @SerializedName("data") private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        @SerializedName("topupPlan") private List<TopUpPlanModel> topupPlan;

        public List<TopUpPlanModel> getTopupPlan() {
            return topupPlan;
        }
    }
}
