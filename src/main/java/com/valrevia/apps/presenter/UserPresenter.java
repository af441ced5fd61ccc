/*
 * Runs the account operations for the signed-in customer: profile updates, deletion, auto-reload,
 * reload, top-up, credit transfer and profile fetch. Every method follows the same steps: load the
 * token from LocalDataManager if the field is null, show loading, call the UserService API with
 * the IO scheduler, then dismiss loading. The success callback depends on the operation. Updates,
 * auto-reload, reload and transfer go to onSuccess, deletion goes to onSuccessDelete, top-up goes
 * to onSuccessTopUp and the profile fetch goes to onSuccessGetProfile. Every failure goes to the
 * view's generic showError.
 */
package com.valrevia.apps.presenter;

import android.os.Bundle;

import com.valrevia.apps.api.UserService;
import com.valrevia.apps.data.LocalDataManager;
import com.valrevia.apps.model.api.CustomerResponse;
import com.valrevia.apps.model.api.CustomerResponseTopup;
import com.valrevia.apps.model.api.SimpleResponse;
import com.valrevia.apps.model.api.TokenModel;

import id.zelory.benih.presenter.BenihPresenter;
import id.zelory.benih.util.BenihScheduler;

public class UserPresenter extends BenihPresenter<UserPresenter.View> {

    /**
     * Token shared by every request in this presenter. It can be injected through setTokenModel,
     * and otherwise it is loaded lazily the first time any method runs.
     */
    TokenModel tokenModel;

    public TokenModel getTokenModel() {
        return tokenModel;
    }

    /**
     * A token set here is used as is, with no lazy load. Setting null makes the next call read it
     * again from LocalDataManager.
     */
    public void setTokenModel(TokenModel tokenModel) {
        this.tokenModel = tokenModel;
    }

    public interface View extends BenihPresenter.View {
        void onSuccess(CustomerResponse data);
        void onSuccessDelete(SimpleResponse data);
        void onSuccessTopUp(CustomerResponseTopup data);
        void onSuccessGetProfile(CustomerResponse data);
    }
    public UserPresenter(View view) {
        super(view);
    }

    /**
     * Sends the current password together with the new one. The caller passes both as plain
     * strings.
     */
    public void doUpdate(String name, String surname, String birthday, String cur_password, String password) {
        if (tokenModel == null) {
            tokenModel = LocalDataManager.getToken();
        }
        view.showLoading();
        UserService.pluck()
                .getApi()
                .doUpdate(tokenModel.getToken(), name, surname, birthday, cur_password, password)
                .compose(BenihScheduler.<CustomerResponse>pluck().applySchedulers(BenihScheduler.Type.IO))
                .subscribe(response -> {
                    view.dismissLoading();
                    view.onSuccess(response);
                }, throwable -> {
                    view.dismissLoading();
                    view.showError(throwable);
                });
    }

    /**
     * Updates the name, birthday and phone fields (country code, number and local code) without
     * any password.
     */
    public void doUpdateWithoutPass(String name, String surname, String birthday, String countryCode, String phone_no, String localCode) {
        if (tokenModel == null) {
            tokenModel = LocalDataManager.getToken();
        }
        view.showLoading();
        UserService.pluck()
                .getApi()
                .doUpdateWithoutPass(tokenModel.getToken(), name, surname, birthday, countryCode, phone_no, localCode)
                .compose(BenihScheduler.<CustomerResponse>pluck().applySchedulers(BenihScheduler.Type.IO))
                .subscribe(response -> {
                    view.dismissLoading();
                    view.onSuccess(response);
                }, throwable -> {
                    view.dismissLoading();
                    view.showError(throwable);
                });
    }

    /**
     * The argument order differs from this method's own parameters. two_fa is last here but is
     * passed to the API second, right after the token. Keep that mapping if either signature
     * changes.
     */
    public void doUpdateWith2FA(String name, String surname, String birthday, String current_password, String phone_no, String local_code, String two_fa) {
        if (tokenModel == null) {
            tokenModel = LocalDataManager.getToken();
        }
        view.showLoading();
        UserService.pluck()
                .getApi()
                .doUpdateWith2FA(tokenModel.getToken(), two_fa, name, surname, birthday, current_password, phone_no, local_code)
                .compose(BenihScheduler.<CustomerResponse>pluck().applySchedulers(BenihScheduler.Type.IO))
                .subscribe(response -> {
                    view.dismissLoading();
                    view.onSuccess(response);
                }, throwable -> {
                    view.dismissLoading();
                    view.showError(throwable);
                });
    }

    /**
     * Sends only the token. The result is a SimpleResponse, so it goes to onSuccessDelete rather
     * than onSuccess.
     */
    public void doDeleteWithoutPass() {
        if (tokenModel == null) {
            tokenModel = LocalDataManager.getToken();
        }
        view.showLoading();
        UserService.pluck()
                .getApi()
                .doDeleteWithoutPass(tokenModel.getToken())
                .compose(BenihScheduler.<SimpleResponse>pluck().applySchedulers(BenihScheduler.Type.IO))
                .subscribe(response -> {
                    view.dismissLoading();
                    view.onSuccessDelete(response);
                }, throwable -> {
                    view.dismissLoading();
                    view.showError(throwable);
                });
    }

    /**
     * Sends the boolean as given to switch auto-reload on or off. The updated customer comes back
     * through onSuccess.
     */
    public void enableAutoReloadAmount(boolean status) {
        if (tokenModel == null) {
            tokenModel = LocalDataManager.getToken();
        }
        view.showLoading();
        UserService.pluck()
                .getApi()
                .enableAutoReloadAmount(tokenModel.getToken(), status)
                .compose(BenihScheduler.<CustomerResponse>pluck().applySchedulers(BenihScheduler.Type.IO))
                .subscribe(response -> {
                    view.dismissLoading();
                    view.onSuccess(response);
                }, throwable -> {
                    view.dismissLoading();
                    view.showError(throwable);
                });
    }

    /**
     * This method does no check on amount, so 0 or a negative value is sent exactly as given.
     */
    public void reloadAmount(double amount) {
        if (tokenModel == null) {
            tokenModel = LocalDataManager.getToken();
        }
        view.showLoading();
        UserService.pluck()
                .getApi()
                .reloadAmount(tokenModel.getToken(), amount)
                .compose(BenihScheduler.<CustomerResponse>pluck().applySchedulers(BenihScheduler.Type.IO))
                .subscribe(response -> {
                    view.dismissLoading();
                    view.onSuccess(response);
                }, throwable -> {
                    view.dismissLoading();
                    view.showError(throwable);
                });
    }
    /**
     * Sends the amount along with the chosen plan's id. The response type is
     * CustomerResponseTopup, which is why it has its own onSuccessTopUp callback.
     */
    public void topUp(double amount, String topupPlanId) {
        if (tokenModel == null) {
            tokenModel = LocalDataManager.getToken();
        }
        view.showLoading();
        UserService.pluck()
                .getApi()
                .topUpWithId(tokenModel.getToken(), amount, topupPlanId)
                .compose(BenihScheduler.<CustomerResponseTopup>pluck().applySchedulers(BenihScheduler.Type.IO))
                .subscribe(response -> {
                    view.dismissLoading();
                    view.onSuccessTopUp(response);
                }, throwable -> {
                    view.dismissLoading();
                    view.showError(throwable);
                });
    }

    public void transfer(String destination, String password) {
        if (tokenModel == null) {
            tokenModel = LocalDataManager.getToken();
        }
        view.showLoading();
        // The transfer type is always the fixed value "customer". Only the destination and
        // password come from the caller.
        String type = "customer";
        UserService.pluck()
                .getApi()
                .transferCredits(tokenModel.getToken(), password, destination, type)
                .compose(BenihScheduler.<CustomerResponse>pluck().applySchedulers(BenihScheduler.Type.IO))
                .subscribe(response -> {
                    view.dismissLoading();
                    view.onSuccess(response);
                }, throwable -> {
                    view.dismissLoading();
                    view.showError(throwable);
                });
    }

    /**
     * The profile fetch reports through onSuccessGetProfile, separate from onSuccess, so the view
     * can tell a fetch apart from an update.
     */
    public void getProfile() {
        if (tokenModel == null) {
            tokenModel = LocalDataManager.getToken();
        }
        view.showLoading();
        UserService.pluck()
                .getApi()
                .getProfile(tokenModel.getToken())
                .compose(BenihScheduler.<CustomerResponse>pluck().applySchedulers(BenihScheduler.Type.IO))
                .subscribe(response -> {
                    view.dismissLoading();
                    view.onSuccessGetProfile(response);
                }, throwable -> {
                    view.dismissLoading();
                    view.showError(throwable);
                });
    }

    /**
     * No state survives recreation. The cached token is simply loaded again on the next call.
     */
    @Override
    public void loadState(Bundle savedState) {

    }

    @Override
    public void saveState(Bundle outState) {

    }
}
