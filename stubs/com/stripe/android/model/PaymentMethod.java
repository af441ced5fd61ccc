// Stand-in for Stripe's Android SDK (billing, not rebuilt): only what this app calls.
package com.stripe.android.model;

public class PaymentMethod {
    public static class BillingDetails {
        public static class Builder {
            public BillingDetails build() {
                return new BillingDetails();
            }
        }
    }
}
