/*
 * Gson wrapper for a payment answer under data: the transaction id as an int and the charged
 * amount as text, kept exactly as the server wrote it.
 */
package com.valrevia.apps.model.api;

import com.google.gson.annotations.SerializedName;

public class PayShelfResponse {
    @SerializedName("data") private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        @SerializedName("transactionId") private int transactionId;
        @SerializedName("amount") private String amount;

        public int getTransactionId() {
            return transactionId;
        }

        public String getAmount() {
            return amount;
        }
    }
}
