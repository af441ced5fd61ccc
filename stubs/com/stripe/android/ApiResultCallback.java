// Stand-in for Stripe's Android SDK (billing, not rebuilt): only what this app calls.
package com.stripe.android;

public interface ApiResultCallback<T> {
    void onSuccess(T result);

    void onError(Exception e);
}
