/*
 * Lets the customer switch between pay-as-you-go and auto-reload and pick the reload amount,
 * through two presenters that call back into this activity. Mode clicks go to UserPresenter, and
 * the plan row asks ReloadAmountPresenter for the plans. Picking a plan in the chooser goes back
 * to UserPresenter.reloadAmount. Each CustomerResponse is stored in LocalDataManager and redrawn,
 * and errors become a snackbar.
 */
package com.valrevia.apps.views.activity;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.valrevia.apps.R;
import com.valrevia.apps.data.LocalDataManager;
import com.valrevia.apps.model.api.CustomerModel;
import com.valrevia.apps.model.api.CustomerResponse;
import com.valrevia.apps.model.api.CustomerResponseTopup;
import com.valrevia.apps.model.api.SimpleResponse;
import com.valrevia.apps.model.api.TopUpPlanModel;
import com.valrevia.apps.model.api.TopUpPlanResponse;
import com.valrevia.apps.presenter.ReloadAmountPresenter;
import com.valrevia.apps.presenter.UserPresenter;
import com.valrevia.apps.util.GsonUtil;

import java.text.DecimalFormat;
import java.util.Collections;
import java.util.List;

import retrofit.RetrofitError;
import retrofit.mime.TypedByteArray;

/**
 * Pay as you go, or auto-reload with a chosen top-up plan's credit. The check image marks the
 * stored customer's current mode.
 */
public class Act_PaymentMode extends BaseActivity implements UserPresenter.View, ReloadAmountPresenter.View {

    @BindView(R.id.checkPayAsYouGo)
    ImageView checkPayAsYouGo;
    @BindView(R.id.lytPayAsYouGo)
    LinearLayout lytPayAsYouGo;
    @BindView(R.id.checkAutoReload)
    ImageView checkAutoReload;
    @BindView(R.id.lytAutoReload)
    LinearLayout lytAutoReload;
    @BindView(R.id.chooseTopUpPlanTv)
    TextView chooseTopUpPlanTv;

    private UserPresenter userPresenter;
    private ReloadAmountPresenter reloadAmountPresenter;

    @Override
    protected int getResourceLayout() {
        return R.layout.act_payment_mode;
    }

    @Override
    protected void onViewReady(Bundle savedInstanceState) {
        setTitle("Payment Mode");
        showHomeButton();
        userPresenter = new UserPresenter(this);
        reloadAmountPresenter = new ReloadAmountPresenter(this);
        // The screen starts from the stored customer; no request is sent until the user clicks.
        showCustomer(LocalDataManager.getCustomer());
    }

    @OnClick({R.id.lytPayAsYouGo, R.id.lytAutoReload, R.id.chooseTopUpPlanTv})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lytPayAsYouGo:
                userPresenter.enableAutoReloadAmount(false);
                break;
            case R.id.lytAutoReload:
                userPresenter.enableAutoReloadAmount(true);
                break;
            case R.id.chooseTopUpPlanTv:
                reloadAmountPresenter.topUpConfig();
                break;
        }
    }

    private void showCustomer(CustomerModel customer) {
        // With nothing stored, the checks and label keep their layout defaults.
        if (customer == null) {
            return;
        }
        // The two checks are always opposite; INVISIBLE keeps their space, so the rows do not
        // shift.
        checkAutoReload.setVisibility(customer.isAutoReload() ? View.VISIBLE : View.INVISIBLE);
        checkPayAsYouGo.setVisibility(customer.isAutoReload() ? View.INVISIBLE : View.VISIBLE);
        // The default DecimalFormat groups thousands and drops trailing zeros, so 1500.0 shows as
        // "1,500" in an English locale.
        chooseTopUpPlanTv.setText("Reload amount: " + new DecimalFormat().format(customer.getAutoReloadAmount())
                + " " + getString(R.string.currency_code) + " (choose top-up plan)");
    }

    @Override
    public void onSuccess(TopUpPlanResponse response) {
        List<TopUpPlanModel> plans = response.getData().getTopupPlan();
        // Sorts the response's own list in place; the model test shows the order is by top-up
        // credit, smallest first.
        Collections.sort(plans);
        String[] items = new String[plans.size()];
        for (int i = 0; i < items.length; i++) {
            items[i] = new DecimalFormat().format(plans.get(i).getTopupCredit()) + " " + getString(R.string.currency_code);
        }
        // Items were built from the sorted list in the same order, so the tapped index "which"
        // picks the matching plan.
        new AlertDialog.Builder(this)
                .setTitle("Choose top-up plan")
                .setItems(items, (dialog, which) -> userPresenter.reloadAmount(plans.get(which).getTopupCredit()))
                .show();
    }

    @Override
    public void onSuccess(CustomerResponse data) {
        // Saving first means screens that read LocalDataManager later see the new mode and amount.
        LocalDataManager.saveCustomer(data.getData().getCustomer());
        showCustomer(data.getData().getCustomer());
    }

    @Override
    public void onSuccessDelete(SimpleResponse data) {

    }

    @Override
    public void onSuccessTopUp(CustomerResponseTopup data) {

    }

    @Override
    public void onSuccessGetProfile(CustomerResponse data) {

    }

    @Override
    public void showError(Throwable e) {
        String message = "Something went wrong. Please try again later.";
        // Only a RetrofitError can carry a server body; any other error keeps the fallback text.
        if (e instanceof RetrofitError) {
            try {
                String responseBody = new String(((TypedByteArray) ((RetrofitError) e).getResponse().getBody()).getBytes());
                message = GsonUtil.getGson().fromJson(responseBody, SimpleResponse.class).getMessage();
            } catch (Exception ex) {
                // no body, or one that is not a SimpleResponse: the fallback message stays
            }
        }
        // The label serves only as the anchor from which the snackbar finds its parent.
        showSnackbar(chooseTopUpPlanTv, message);
    }

    @Override
    public void showLoading() {
        showProgress("Loading...");
    }

    @Override
    public void dismissLoading() {
        dismissProgress();
    }
}
