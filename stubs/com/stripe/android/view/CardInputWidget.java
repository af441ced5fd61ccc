// Stand-in for Stripe's Android SDK (billing, not rebuilt): only what this app calls.
package com.stripe.android.view;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.EditText;

import com.stripe.android.model.PaymentMethodCreateParams;

/**
 * The field the card number is typed into.
 */
public class CardInputWidget extends EditText {
    public CardInputWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInputType(InputType.TYPE_CLASS_NUMBER);
    }

    public void setPostalCodeRequired(boolean required) {
    }

    public void setPostalCodeEnabled(boolean enabled) {
    }

    /**
     * The typed card, or null while the number is incomplete (13 to 19 digits make a number).
     */
    public PaymentMethodCreateParams.Card getPaymentMethodCard() {
        String number = getText().toString().replace(" ", "");
        return number.matches("\\d{13,19}") ? new PaymentMethodCreateParams.Card(number) : null;
    }
}
