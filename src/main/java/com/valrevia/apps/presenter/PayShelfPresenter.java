/*
 * Sends the three kinds of shelf payment request: pay at counter, pay shelf and custom order. Each
 * public method loads the token from LocalDataManager the first time it is needed and keeps it in
 * the field for later calls. It then shows loading, calls the PayShelfService API with the IO
 * scheduler applied, and dismisses loading before reporting back. Every success goes to
 * onPaySuccess. Each failure has its own view callback, and the shelf and custom-order callbacks
 * also receive the request object the caller passed in.
 */
package com.valrevia.apps.presenter;

import android.os.Bundle;

import com.valrevia.apps.api.PayShelfService;
import com.valrevia.apps.data.LocalDataManager;
import com.valrevia.apps.model.CustomOrderRequest;
import com.valrevia.apps.model.OpenProductsRequest;
import com.valrevia.apps.model.api.PayShelfResponse;
import com.valrevia.apps.model.api.TokenModel;

import id.zelory.benih.presenter.BenihPresenter;
import id.zelory.benih.util.BenihScheduler;

public class PayShelfPresenter extends BenihPresenter<PayShelfPresenter.View> {

    /**
     * Null until the first payment call. This class only fills it while it is null, so once loaded
     * the same token is reused for every later request from this presenter.
     */
    TokenModel tokenModel;

    public interface View extends BenihPresenter.View {
        void onPaySuccess(PayShelfResponse response);
        void onPayCustomOrderError(Throwable e, CustomOrderRequest customOrderRequest);
        void onPayShelfError(Throwable e, OpenProductsRequest openProductsRequest);
        void onPayCounterError(Throwable e);
    }

    public PayShelfPresenter(View view) {
        super(view);
    }

    /**
     * This is the only method that takes the fridge id as an int. Its error callback receives only
     * the throwable, not the request.
     */
    public void payShelfAtCounter(int fridgeId, OpenProductsRequest openProductsRequest) {
        if (tokenModel == null) {
            tokenModel = LocalDataManager.getToken();
        }
        // Loading is shown before the request, and both callbacks dismiss it first, so the
        // indicator closes whether the call succeeds or fails.
        view.showLoading();
        PayShelfService.pluck()
                .getApi()
                .payShelfAtCounter(fridgeId, tokenModel.getToken(), openProductsRequest)
                .compose(BenihScheduler.<PayShelfResponse>pluck().applySchedulers(BenihScheduler.Type.IO))
                .subscribe(response -> {
                    view.dismissLoading();
                    view.onPaySuccess(response);
                }, throwable -> {
                    view.dismissLoading();
                    view.onPayCounterError(throwable);
                });
    }

    /**
     * Uses payShelfWithPath with a String fridge id. On failure the view gets the same
     * openProductsRequest back through onPayShelfError.
     */
    public void payShelf(String fridgeId, OpenProductsRequest openProductsRequest) {
        if (tokenModel == null) {
            tokenModel = LocalDataManager.getToken();
        }
        view.showLoading();
        PayShelfService.pluck()
                .getApi()
                .payShelfWithPath(fridgeId, tokenModel.getToken(), openProductsRequest)
                .compose(BenihScheduler.<PayShelfResponse>pluck().applySchedulers(BenihScheduler.Type.IO))
                .subscribe(response -> {
                    view.dismissLoading();
                    view.onPaySuccess(response);
                }, throwable -> {
                    view.dismissLoading();
                    view.onPayShelfError(throwable, openProductsRequest);
                });
    }

    /**
     * Sends a CustomOrderRequest through customOrder. On failure it hands the request back through
     * onPayCustomOrderError.
     */
    public void payCustomOrder(String fridgeId, CustomOrderRequest customOrderRequest) {
        if (tokenModel == null) {
            tokenModel = LocalDataManager.getToken();
        }
        view.showLoading();
        PayShelfService.pluck()
                .getApi()
                .customOrder(fridgeId, tokenModel.getToken(), customOrderRequest)
                .compose(BenihScheduler.<PayShelfResponse>pluck().applySchedulers(BenihScheduler.Type.IO))
                .subscribe(response -> {
                    view.dismissLoading();
                    view.onPaySuccess(response);
                }, throwable -> {
                    view.dismissLoading();
                    view.onPayCustomOrderError(throwable, customOrderRequest);
                });
    }

    /**
     * Nothing is saved or restored. A recreated presenter starts with a null token and loads it
     * again on its next call.
     */
    @Override
    public void loadState(Bundle savedState) {

    }

    @Override
    public void saveState(Bundle outState) {

    }
}
