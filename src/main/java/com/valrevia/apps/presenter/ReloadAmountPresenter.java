/*
 * Fetches the available top-up plans with the saved token and hands the response to the view, with
 * loading shown before the request and dismissed on both outcomes. The token is read from
 * LocalDataManager once, on the first request, and reused afterwards.
 */
package com.valrevia.apps.presenter;

import android.os.Bundle;

import com.valrevia.apps.api.UserService;
import com.valrevia.apps.data.LocalDataManager;
import com.valrevia.apps.model.api.TokenModel;
import com.valrevia.apps.model.api.TopUpPlanResponse;

import id.zelory.benih.presenter.BenihPresenter;
import id.zelory.benih.util.BenihScheduler;

/**
 * Loads the top-up plans offered for top-up and auto-reload.
 */
public class ReloadAmountPresenter extends BenihPresenter<ReloadAmountPresenter.View> {

    TokenModel tokenModel;

    public interface View extends BenihPresenter.View {
        void onSuccess(TopUpPlanResponse response);
    }

    public ReloadAmountPresenter(View view) {
        super(view);
    }

    public void topUpConfig() {
        if (tokenModel == null) {
            tokenModel = LocalDataManager.getToken();
        }
        view.showLoading();
        // Nothing runs until subscribe; each call to topUpConfig starts a new request, even while
        // an earlier one is still in flight.
        UserService.pluck()
                .getApi()
                .topUpConfig(tokenModel.getToken())
                .compose(BenihScheduler.<TopUpPlanResponse>pluck().applySchedulers(BenihScheduler.Type.IO))
                .subscribe(response -> {
                    view.dismissLoading();
                    view.onSuccess(response);
                }, throwable -> {
                    view.dismissLoading();
                    view.showError(throwable);
                });
    }

    @Override
    public void loadState(Bundle savedState) {

    }

    @Override
    public void saveState(Bundle outState) {

    }
}
