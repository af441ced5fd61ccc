/*
 * Gson mapping of one stored card, reached through three nested objects; getRecurringDetail or
 * getCard returns null when its level is missing, so reading the number needs a null check at each
 * step.
 */
package com.valrevia.apps.model.api;

import com.google.gson.annotations.SerializedName;

/**
 * A stored card; recurringDetail.card.number is its masked number, used as the card hash.
 */
public class StripeCardDataModel {
    @SerializedName("recurringDetail") private RecurringDetail recurringDetail;

    public RecurringDetail getRecurringDetail() {
        return recurringDetail;
    }

    public static class RecurringDetail {
        @SerializedName("card") private Card card;

        public Card getCard() {
            return card;
        }
    }

    public static class Card {
        @SerializedName("number") private String number;

        public String getNumber() {
            return number;
        }
    }
}
