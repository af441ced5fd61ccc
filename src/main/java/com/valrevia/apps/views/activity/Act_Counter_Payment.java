/*
 * Screen that asks for a pay-at-counter order for a fridge's open products. It reads the fridge
 * id, comment and product list from the Intent and sends them through
 * PayShelfPresenter.payShelfAtCounter when Pay is tapped. On success it hides Pay, shows the
 * transaction id and amount with instructions, and turns Cancel into Close. Close then opens the
 * transaction detail before finishing. Errors re-enable Pay and show the server's message when the
 * body can be parsed.
 */
package com.valrevia.apps.views.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.valrevia.apps.R;
import com.valrevia.apps.model.CustomOrderRequest;
import com.valrevia.apps.model.OpenProduct;
import com.valrevia.apps.model.OpenProductsRequest;
import com.valrevia.apps.model.api.PayShelfResponse;
import com.valrevia.apps.model.api.SimpleResponse;
import com.valrevia.apps.model.api.TokenModel;
import com.valrevia.apps.presenter.PayShelfPresenter;
import com.valrevia.apps.util.GsonUtil;

import java.util.ArrayList;

import retrofit.RetrofitError;
import retrofit.mime.TypedByteArray;

public class Act_Counter_Payment extends BaseActivity implements PayShelfPresenter.View {
    @BindView(R.id.btnCancel)
    Button btnCancel;
    @BindView(R.id.btnPayAtCounter)
    Button btnPayAtCounter;
    @BindView(R.id.txtTitle)
    TextView txtTitle;
    @BindView(R.id.txtDesc)
    TextView txtDesc;
    PayShelfPresenter payShelfPresenter;

    private TokenModel tokenModel;
    private ArrayList<OpenProduct> openProducts = new ArrayList<>();
    private String transactionComment = "";
    /**
     * Stays 0 when the Intent carries no fridgeId extra, and 0 is then sent as the fridge id.
     */
    private int fridgeId = 0;
    /**
     * 0 means no counter transaction exists yet. Only onPaySuccess changes it.
     */
    private int transactionId = 0;

    @OnClick({R.id.btnCancel, R.id.btnPayAtCounter})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnPayAtCounter:
                payAtCounter();
                break;
            case R.id.btnCancel:
                // After a successful payment, for example transaction 57, the detail screen
                // receives the String "57" under "transactionid". The screen finishes either way.
                if(transactionId > 0) {
                    Intent i = new Intent(this, Act_TransactionDetail.class);
                    i.putExtra("transactionid", "" + transactionId);
                    startActivity(i);
                }
                finish();
                break;
        }
    }

    @Override
    protected int getResourceLayout() {
        return R.layout.act_counter_pay;
    }

    @Override
    protected void onViewReady(Bundle savedInstanceState) {
        setTitle("Payment Options");
        payShelfPresenter = new PayShelfPresenter(this);
        Intent intent = getIntent();
        if (intent != null) {
            fridgeId = intent.getIntExtra("fridgeId", 0);
            // When these extras are absent the getters return null, which replaces the initial
            // empty comment and empty list.
            transactionComment = intent.getStringExtra("transactionComments");
            openProducts = intent.getParcelableArrayListExtra("openProducts");
        }

        btnCancel.setText("CANCEL");

        showHomeButton();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void payAtCounter() {
        // Disabled while the request runs so repeat taps cannot send a second order. Every error
        // path makes it clickable again.
        btnPayAtCounter.setClickable(false);
        payShelfPresenter.payShelfAtCounter(fridgeId, new OpenProductsRequest(openProducts, transactionComment));
    }

    @Override
    public void showError(Throwable e) {
        dismissLoading();
        btnPayAtCounter.setClickable(true);
        if (e instanceof RetrofitError) {
            try {
                // Reads the error body as SimpleResponse JSON. Any failure there, including a
                // missing response, falls back to the generic message.
                String responseBody = new String(((TypedByteArray) ((RetrofitError) e).getResponse().getBody()).getBytes());
                SimpleResponse simpleResponse = GsonUtil.getGson().fromJson(responseBody, SimpleResponse.class);
                showSnackbar(btnCancel, simpleResponse.getMessage());
            } catch (Exception ex) {
                showSnackbar(btnCancel, "Something went wrong. Please try again later.");
            }
        } else {
            showSnackbar(btnCancel, "Something went wrong. Please try again later.");
        }
    }


    @Override
    public void showLoading() {
        showProgress("Loading...");
    }

    @Override
    public void dismissLoading() {
        dismissProgress();
    }

    @Override
    public void onPaySuccess(PayShelfResponse data) {
        // Storing the id here is what makes Close open the transaction detail.
        transactionId = data.getData().getTransactionId();
        String amount = data.getData().getAmount();
        btnPayAtCounter.setVisibility(View.GONE);
        btnCancel.setText("CLOSE");
        txtTitle.setText(""+transactionId);

        String currency = getResources().getString(R.string.currency_code);
        // The currency code comes from a string resource and is joined with the amount string
        // exactly as the server returned it.
        txtDesc.setText("Amount = " +currency+" "+amount +", Please show this to counter to finish your transaction, unpaid order will be automatically canceled after 10 minutes.");
    }

    @Override
    public void onPayCustomOrderError(Throwable e, CustomOrderRequest customOrderRequest) {
        showError(e);
    }

    @Override
    public void onPayShelfError(Throwable e, OpenProductsRequest openProductsRequest) {
        showError(e);
    }

    @Override
    public void onPayCounterError(Throwable e) {
        showError(e);
        btnPayAtCounter.setClickable(true);
    }
}
