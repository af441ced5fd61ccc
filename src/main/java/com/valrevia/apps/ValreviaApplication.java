/*
 * Keeps the running Application in a static field for code that has no Context, and builds one
 * Stripe client on first request from the publishable key resource.
 */
package com.valrevia.apps;

import android.app.Application;

import com.stripe.android.Stripe;

public class ValreviaApplication extends Application {
    private static ValreviaApplication instance;
    private Stripe stripe;

    public static ValreviaApplication pluck() {
        // Returns null until onCreate has run.
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public Stripe getStripeSDK() {
        if (stripe == null) {
            stripe = new Stripe(this, getString(R.string.stripe_publishable_key));
        }
        return stripe;
    }
}
