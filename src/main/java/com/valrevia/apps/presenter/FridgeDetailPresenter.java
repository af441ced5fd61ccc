/*
 * Fetches one fridge's products filtered by a status string and reports the result to the view,
 * showing loading before the call and dismissing it on both success and error. The token is read
 * from LocalDataManager on first use and then cached in the presenter.
 */
package com.valrevia.apps.presenter;

import android.os.Bundle;

import com.valrevia.apps.api.PayShelfService;
import com.valrevia.apps.data.LocalDataManager;
import com.valrevia.apps.model.api.ProductResponse;
import com.valrevia.apps.model.api.TokenModel;

import id.zelory.benih.presenter.BenihPresenter;
import id.zelory.benih.util.BenihScheduler;

/**
 * Loads the products of one fridge.
 */
public class FridgeDetailPresenter extends BenihPresenter<FridgeDetailPresenter.View> {

    TokenModel tokenModel;

    public interface View extends BenihPresenter.View {
        void onSuccess(ProductResponse response);
    }

    public FridgeDetailPresenter(View view) {
        super(view);
    }

    public void product(int fridgeId, String status) {
        if (tokenModel == null) {
            // Cached for the presenter's life, so a token saved after this point is not picked up
            // here.
            tokenModel = LocalDataManager.getToken();
        }
        view.showLoading();
        PayShelfService.pluck()
                .getApi()
                .product(fridgeId, tokenModel.getToken(), status)
                .compose(BenihScheduler.<ProductResponse>pluck().applySchedulers(BenihScheduler.Type.IO))
                .subscribe(response -> {
                    view.dismissLoading();
                    view.onSuccess(response);
                }, throwable -> {
                    view.dismissLoading();
                    view.showError(throwable);
                });
    }

    /**
     * Nothing is saved or restored, so a recreated screen has to call product again.
     */
    @Override
    public void loadState(Bundle savedState) {

    }

    @Override
    public void saveState(Bundle outState) {

    }
}
