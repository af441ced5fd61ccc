// Stand-in for Stripe's Android SDK (billing, not rebuilt): only what this app calls. It never charges
// or stores a card, and a setup answers RequiresPaymentMethod (unpaid) unless a test sets the outcome.
package com.stripe.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.stripe.android.model.ConfirmSetupIntentParams;
import com.stripe.android.model.SetupIntent;
import com.stripe.android.model.StripeIntent;

import java.lang.reflect.Method;

public class Stripe {
    private static final int SETUP_REQUEST_CODE = 50001;
    private static StripeIntent.Status setupOutcome = StripeIntent.Status.RequiresPaymentMethod;

    public Stripe(Context context, String publishableKey) {
    }

    /**
     * For tests only: the status that the next setup confirmations answer with.
     */
    public static void setSetupOutcome(StripeIntent.Status status) {
        setupOutcome = status;
    }

    /**
     * Stands in for Stripe's confirmation screen: its result comes back to the activity's
     * onActivityResult on the main thread, carrying the payment method made from the card.
     */
    public void confirmSetupIntent(Activity activity, ConfirmSetupIntentParams params) {
        Intent data = new Intent()
                .putExtra("client_secret", params.getClientSecret())
                .putExtra("payment_method_id", "pm_card_" + params.getPaymentMethodCreateParams().getCard().getLast4());
        new Handler(Looper.getMainLooper()).post(() -> {
            try {
                Method onActivityResult = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
                onActivityResult.setAccessible(true);
                onActivityResult.invoke(activity, SETUP_REQUEST_CODE, Activity.RESULT_OK, data);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        });
    }

    /**
     * Answers the result of confirmSetupIntent; false for any other request.
     */
    public boolean onSetupResult(int requestCode, Intent data, ApiResultCallback<SetupIntentResult> callback) {
        if (requestCode != SETUP_REQUEST_CODE || data == null) {
            return false;
        }
        callback.onSuccess(new SetupIntentResult(new SetupIntent(setupOutcome, data.getStringExtra("payment_method_id"))));
        return true;
    }
}
