/*
 * Sends one password reset request for an email, showing loading before it and dismissing it when
 * the server answers or the call fails, then passes the response or the error to the view.
 */
package com.valrevia.apps.presenter;

import android.os.Bundle;

import com.valrevia.apps.api.UserService;
import com.valrevia.apps.model.api.SimpleResponse;

import id.zelory.benih.presenter.BenihPresenter;
import id.zelory.benih.util.BenihScheduler;

/**
 * Asks the server to send a password reset to an email address; no sign-in needed.
 */
public class ResetPresenter extends BenihPresenter<ResetPresenter.View> {

    public interface View extends BenihPresenter.View {
        void onSuccess(SimpleResponse response);
    }

    public ResetPresenter(View view) {
        super(view);
    }

    public void resetPassword(String email) {
        // Unlike the other presenters, this one never reads LocalDataManager, so it works with no
        // saved token.
        view.showLoading();
        UserService.pluck()
                .getApi()
                .resetPassword(email)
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
     * No state is kept; a recreated screen starts with no request pending.
     */
    @Override
    public void loadState(Bundle savedState) {

    }

    @Override
    public void saveState(Bundle outState) {

    }
}
