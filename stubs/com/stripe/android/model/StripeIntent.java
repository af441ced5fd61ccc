// Stand-in for Stripe's Android SDK (billing, not rebuilt): only what this app calls.
package com.stripe.android.model;

public interface StripeIntent {
    enum Status {Succeeded, RequiresPaymentMethod}

    Status getStatus();
}
