// Stand-in for Stripe's Android SDK (billing, not rebuilt): only what this app calls.
package com.stripe.android.model;

public class PaymentMethodCreateParams {
    private final Card card;

    private PaymentMethodCreateParams(Card card) {
        this.card = card;
    }

    public static PaymentMethodCreateParams create(Card card, PaymentMethod.BillingDetails billingDetails) {
        // Drops billingDetails, which Stripe's own create keeps in the params it returns.
        return new PaymentMethodCreateParams(card);
    }

    public Card getCard() {
        return card;
    }

    public static class Card {
        private final String number;

        public Card(String number) {
            this.number = number;
        }

        public String getLast4() {
            return number.substring(number.length() - 4);
        }
    }
}
