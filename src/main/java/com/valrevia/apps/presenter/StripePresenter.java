/*
 * Runs the card-related backend calls with the signed-in token and reports each result to its own
 * view callback. Every public method loads the token from LocalDataManager if the presenter has
 * none yet and reuses it afterwards, and every call dismisses loading on both success and error.
 * No method depends on another having run first; the order of the card steps is left to the view.
 */
package com.valrevia.apps.presenter;

import android.os.Bundle;

import com.valrevia.apps.api.UserService;
import com.valrevia.apps.data.LocalDataManager;
import com.valrevia.apps.model.api.AdyenPaymentSessionResponse;
import com.valrevia.apps.model.api.CustomerResponse;
import com.valrevia.apps.model.api.SimpleResponse;
import com.valrevia.apps.model.api.StripeCardResponse;
import com.valrevia.apps.model.api.StripeClientSecretResponse;
import com.valrevia.apps.model.api.TokenModel;

import id.zelory.benih.presenter.BenihPresenter;
import id.zelory.benih.util.BenihScheduler;

/**
 * Card registration with the backend: the setup client secret, the card itself, the stored card
 * and the customer's card hash.
 */
public class StripePresenter extends BenihPresenter<StripePresenter.View> {

    /**
     * Shared by all the calls; whichever runs first loads it, so all of them send the same token
     * for the presenter's life.
     */
    TokenModel tokenModel;

    public interface View extends BenihPresenter.View {
        void onSuccess(SimpleResponse response);
        /**
         * Receives the response holding the setup secret; it is not kept here, so the view must
         * hold on to it for the next step.
         */
        void onGetClientSecretSuccess(StripeClientSecretResponse response);
        void onGetCard(StripeCardResponse response);
        void onSuccessUpdateUser(CustomerResponse response);
        void onGetPaymentSession(AdyenPaymentSessionResponse response);
        /**
         * Not called by any method of this presenter.
         */
        void onVerifyAdyenPaymentResult(SimpleResponse response);
    }

    public StripePresenter(View view) {
        super(view);
    }

    public void getClientSecret() {
        if (tokenModel == null) {
            tokenModel = LocalDataManager.getToken();
        }
        view.showLoading();
        UserService.pluck()
                .getApi()
                .getClientSecret(tokenModel.getToken())
                .compose(BenihScheduler.<StripeClientSecretResponse>pluck().applySchedulers(BenihScheduler.Type.IO))
                .subscribe(response -> {
                    view.dismissLoading();
                    view.onGetClientSecretSuccess(response);
                }, throwable -> {
                    view.dismissLoading();
                    view.showError(throwable);
                });
    }

    /**
     * paymentMethodId is passed through as given; on success the view gets the plain
     * SimpleResponse through onSuccess.
     */
    public void regCards(String paymentMethodId) {
        if (tokenModel == null) {
            tokenModel = LocalDataManager.getToken();
        }
        view.showLoading();
        UserService.pluck()
                .getApi()
                .regCards(tokenModel.getToken(), paymentMethodId)
                .compose(BenihScheduler.<SimpleResponse>pluck().applySchedulers(BenihScheduler.Type.IO))
                .subscribe(response -> {
                    view.dismissLoading();
                    view.onSuccess(response);
                }, throwable -> {
                    view.dismissLoading();
                    view.showError(throwable);
                });
    }

    /**
     * Shows loading and then delegates, so both entry points share the same request and the same
     * dismissal on success or error.
     */
    public void updateCreditCardHash(String hash) {
        view.showLoading();
        updateCreditCardHashNoloading(hash);
    }

    /**
     * The same call as updateCreditCardHash, for a caller whose progress is already showing.
     */
    public void updateCreditCardHashNoloading(String hash) {
        if (tokenModel == null) {
            tokenModel = LocalDataManager.getToken();
        }
        // Does not call showLoading, yet still dismisses loading on both outcomes, so it also
        // closes a progress indicator shown by an earlier step.
        UserService.pluck()
                .getApi()
                .updateCreditCardHash(tokenModel.getToken(), hash)
                .compose(BenihScheduler.<CustomerResponse>pluck().applySchedulers(BenihScheduler.Type.IO))
                .subscribe(response -> {
                    view.dismissLoading();
                    // This presenter does not save the returned customer; the view receives it as
                    // is.
                    view.onSuccessUpdateUser(response);
                }, throwable -> {
                    view.dismissLoading();
                    view.showError(throwable);
                });
    }

    /**
     * onGetCard receives the whole response, so choosing a card from the list is left to the view.
     */
    public void getCreditCard() {
        if (tokenModel == null) {
            tokenModel = LocalDataManager.getToken();
        }
        view.showLoading();
        UserService.pluck()
                .getApi()
                .getCreditCard(tokenModel.getToken())
                .compose(BenihScheduler.<StripeCardResponse>pluck().applySchedulers(BenihScheduler.Type.IO))
                .subscribe(response -> {
                    view.dismissLoading();
                    view.onGetCard(response);
                }, throwable -> {
                    view.dismissLoading();
                    view.showError(throwable);
                });
    }

    /**
     * Nothing is saved, so a recreated presenter loads the token from LocalDataManager again on
     * its first call.
     */
    @Override
    public void loadState(Bundle savedState) {

    }

    @Override
    public void saveState(Bundle outState) {

    }
}
