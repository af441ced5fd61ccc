/*
 * Screen where the customer adds a payment card through Stripe. Submit asks the presenter for a
 * client secret, and onGetClientSecretSuccess then confirms a SetupIntent with the card from the
 * widget. Stripe reports the result through onActivityResult, and a succeeded setup registers its
 * payment method id with regCards. onSuccess then keeps the returned message and sends the saved
 * last four digits to updateCreditCardHash. Finally onSuccessUpdateUser stores the customer and
 * closes the screen. last4digit and message carry state between these steps. Progress is driven by
 * showProgress and dismissProgress, not by the presenter's loading calls.
 */
package com.valrevia.apps.views.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;

import butterknife.BindView;
import butterknife.OnClick;

import com.valrevia.apps.ValreviaApplication;
import com.valrevia.apps.R;
import com.valrevia.apps.data.LocalDataManager;
import com.valrevia.apps.model.api.AdyenPaymentSessionResponse;
import com.valrevia.apps.model.api.CustomerResponse;
import com.valrevia.apps.model.api.SimpleResponse;
import com.valrevia.apps.model.api.StripeCardResponse;
import com.valrevia.apps.model.api.StripeClientSecretResponse;
import com.valrevia.apps.presenter.StripePresenter;
import com.valrevia.apps.util.GsonUtil;
import com.stripe.android.ApiResultCallback;
import com.stripe.android.SetupIntentResult;
import com.stripe.android.Stripe;
import com.stripe.android.model.ConfirmSetupIntentParams;
import com.stripe.android.model.PaymentMethod;
import com.stripe.android.model.PaymentMethodCreateParams;
import com.stripe.android.model.SetupIntent;
import com.stripe.android.model.StripeIntent;
import com.stripe.android.view.CardInputWidget;

import retrofit.RetrofitError;
import retrofit.mime.TypedByteArray;

public class Act_AddCard extends BaseActivity implements StripePresenter.View {

    @BindView(R.id.btnSubmit)
    Button btnSubmit;
    StripePresenter stripePresenter;

    @BindView(R.id.card_input_widget)
    CardInputWidget mCardInputWidget;
    Stripe mStripe;

    /**
     * Stored when the setup is confirmed, because the card object is not kept for the later
     * updateCreditCardHash step.
     */
    String last4digit;
    /**
     * Message from the card registration response, held until the final step so it can be shown
     * there.
     */
    String message;

    @Override
    protected void onViewReady(Bundle savedInstanceState) {
        setTitle("Add Card");
        showHomeButton();
        stripePresenter = new StripePresenter(this);
        mStripe = ValreviaApplication.pluck().getStripeSDK();
        // The widget neither asks for nor requires a postal code, so a card is accepted without
        // one.
        mCardInputWidget.setPostalCodeRequired(false);
        mCardInputWidget.setPostalCodeEnabled(false);
    }

    @Override
    protected int getResourceLayout() {
        return R.layout.act_add_card;
    }

    /**
     * Starts the chain. Progress stays visible until the chain fails or onSuccessUpdateUser
     * dismisses it.
     */
    @OnClick(R.id.btnSubmit)
    public void onClick() {
        stripePresenter.getClientSecret();
        showProgress("Registering Credit Card");
    }

    /**
     * Left empty so the presenter's loading calls do not interfere with the progress that onClick
     * opens and the chain's end closes.
     */
    @Override
    public void showLoading() {}

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After handling a required user action, handle the result.
        mStripe.onSetupResult(requestCode, data, new ApiResultCallback<SetupIntentResult>() {
            @Override
            public void onSuccess(SetupIntentResult result) {
                SetupIntent setupIntent = result.getIntent();
                // Only a Succeeded setup registers the payment method with the backend. Other
                // statuses and errors end the progress and tell the user.
                if (setupIntent.getStatus() == StripeIntent.Status.Succeeded) {
                    stripePresenter.regCards(setupIntent.getPaymentMethodId());
                } else {
                    // Setup did not succeed
                    dismissProgress();
                    if (setupIntent.getStatus() == StripeIntent.Status.RequiresPaymentMethod) {
                        showSnackbar(btnSubmit, "The card was declined. Please try another card.");
                    } else {
                        showSnackbar(btnSubmit, "Something went wrong. Please try again later.");
                    }
                }
            }

            @Override
            public void onError(Exception e) {
                // Stripe exceptions are not RetrofitError, so showError dismisses progress and
                // shows the generic message.
                showError(e);
            }
        });
    }

    @Override
    public void showError(Throwable e) {
        dismissProgress();
        // Retrofit failures carry a server body, which is read as SimpleResponse JSON so its
        // message can be shown. A missing response, a body that is not a TypedByteArray, or
        // unparsable JSON throws inside the try and falls back to the generic text.
        if(e instanceof RetrofitError) {
            try {
                String responseBody = new String(((TypedByteArray)((RetrofitError)e).getResponse().getBody()).getBytes());
                SimpleResponse simpleResponse = GsonUtil.getGson().fromJson(responseBody, SimpleResponse.class);
                showSnackbar(btnSubmit, simpleResponse.getMessage());
            }catch (Exception ex) {
                ex.printStackTrace();
                showSnackbar(btnSubmit, "Something went wrong. Please try again later.");
            }
        }else {
            e.printStackTrace();
            showSnackbar(btnSubmit, "Something went wrong. Please try again later.");
        }
    }

    @Override
    public void dismissLoading() {

    }

    @Override
    public void onSuccess(SimpleResponse data) {
        // Runs after regCards succeeds. It stores the message and then sends the last four digits
        // captured in onGetClientSecretSuccess.
        message = data.getData().getMessage();
        stripePresenter.updateCreditCardHash(last4digit);
    }

    @Override
    public void onGetClientSecretSuccess(StripeClientSecretResponse clientSecretResponse) {
        // The widget returns null when the entered card is incomplete or invalid, and then no
        // setup is confirmed and the user is asked for a valid card.
        PaymentMethodCreateParams.Card card = mCardInputWidget.getPaymentMethodCard();
        if (card != null) {
            last4digit = card.getLast4();
            ConfirmSetupIntentParams params = ConfirmSetupIntentParams.create(
                    PaymentMethodCreateParams.create(card, new PaymentMethod.BillingDetails.Builder().build()),
                    clientSecretResponse.getData().getClientSecretKey());
            // Stripe may open its own screen here so the customer can authenticate. The outcome
            // returns through onActivityResult.
            mStripe.confirmSetupIntent(Act_AddCard.this, params);
        } else {
            dismissProgress();
            showSnackbar(btnSubmit, "Please enter valid card details.");
        }
    }

    @Override
    public void onGetCard(StripeCardResponse stripeCardResponse) {

    }

    @Override
    public void onSuccessUpdateUser(CustomerResponse customerResponse) {
        // Saves the returned customer into LocalDataManager before the screen finishes, so the
        // stored customer reflects the newly added card.
        LocalDataManager.saveCustomer(customerResponse.getData().getCustomer());
        dismissProgress();
        showSnackbar(btnSubmit, message);
        finish();
    }

    @Override
    public void onGetPaymentSession(AdyenPaymentSessionResponse response) {

    }

    @Override
    public void onVerifyAdyenPaymentResult(SimpleResponse response) {

    }
}
