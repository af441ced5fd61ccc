/*
 * Screen for sending wallet credit to a destination the user types. doTransfer requires an amount
 * of at least 1 with at most two decimal places and a non-empty destination, and only then hands
 * both raw strings to the user presenter. On success it clears the inputs, saves the returned
 * customer and posts an UpdateBalanceEvent with the new balance. On failure showError shows the
 * server's message or a generic one.
 */
package com.valrevia.apps.views.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import com.valrevia.apps.R;
import com.valrevia.apps.data.LocalDataManager;
import com.valrevia.apps.event.UpdateBalanceEvent;
import com.valrevia.apps.model.api.CustomerModel;
import com.valrevia.apps.model.api.CustomerResponse;
import com.valrevia.apps.model.api.CustomerResponseTopup;
import com.valrevia.apps.model.api.SimpleResponse;
import com.valrevia.apps.presenter.UserPresenter;
import com.valrevia.apps.util.GsonUtil;

import org.greenrobot.eventbus.EventBus;

import retrofit.RetrofitError;
import retrofit.mime.TypedByteArray;

public class Frag_Transfer extends BaseFragment implements UserPresenter.View {

    @BindView(R.id.editAmount)
    EditText editAmount;

    @BindView(R.id.editTo)
    EditText editTo;

    @BindView(R.id.btnTransfer)
    Button btnTransfer;


    private UserPresenter userPresenter;

    public Frag_Transfer() {

    }

    public static Frag_Transfer newInstance() {
        Bundle args = new Bundle();
        Frag_Transfer fragment = new Frag_Transfer();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void onViewReady(Bundle savedInstanceState) {
        userPresenter = new UserPresenter(this);

        String currency = getResources().getString(R.string.currency_code);
        // The hint shows the currency code from resources.
        editAmount.setHint("Transfer Amount (" + currency + ")");
    }

    @Override
    protected int getResourceLayout() {
        return R.layout.frag_transfer;
    }

    @OnClick({R.id.btnTransfer})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnTransfer:
                doTransfer();
                break;

        }
    }

    /**
     * Tracing a few inputs: "0.5" and "abc" both fall below 1, because a parse failure becomes 0.
     * For "5.255", the dot is at index 1 and the length is 5, giving 4, which is over 3 and so
     * invalid. "5.25" gives 3 and passes.
     */
    private void doTransfer() {
        String transferAmount = "";
        if (editAmount.getText() == null) {
            transferAmount = "";
        } else {
            transferAmount = editAmount.getText().toString();
        }
        double amount;
        try {
            amount = Double.parseDouble(transferAmount);
        } catch (NumberFormatException e) {
            // Empty or malformed input counts as zero
            amount = 0;
        }
        if (amount < 1.0) {
            String currency_symbol = getResources().getString(R.string.currency_symbol);
            String min_transfer = "Minimum transfer is " + currency_symbol + "1.00";
            showSnackbar(btnTransfer, min_transfer);
            return;
        } else if (transferAmount.indexOf(".") > -1) {
            // This counts the dot plus every character after it, so a value over 3 means more than
            // two decimal places.
            int transfer_amount_digits = transferAmount.length() - transferAmount.indexOf(".");
            if (transfer_amount_digits > 3) {
                showSnackbar(btnTransfer, "Invalid amount specified");
                return;
            }
        }

        // Any non-empty text is accepted as the destination, and it is passed on unchanged.
        String transfer_to = "";
        if (editTo.getText() != null) {
            transfer_to = editTo.getText().toString();
        }

        if (transfer_to.isEmpty()) {
            showSnackbar(btnTransfer, "Transfer destination is required");
            return;
        }

        // The amount is sent as the original string rather than the parsed double.
        userPresenter.transfer(transfer_to, transferAmount);
    }

    @Override
    public void onSuccessTopUp(CustomerResponseTopup response) {

    }

    @Override
    public void onSuccess(CustomerResponse response) {
        // The inputs are cleared before the customer is saved. The balance event carries the
        // balance of the customer returned by the server.
        dismissProgress();
        showSnackbar(btnTransfer, "Transfer complete");
        editAmount.setText("");
        editTo.setText("");
        CustomerModel customer = response.getData().getCustomer();
        LocalDataManager.saveCustomer(customer);

        EventBus.getDefault().post(new UpdateBalanceEvent(customer.getCreditBalance()));

    }

    @Override
    public void onSuccessDelete(SimpleResponse response) {

    }

    @Override
    public void onSuccessGetProfile(CustomerResponse response) {

    }

    /**
     * The parsing is the same as on the top-up screen: the server's JSON message when it can be
     * read, and the generic message otherwise.
     */
    @Override
    public void showError(Throwable error) {
        dismissProgress();

        if (error instanceof RetrofitError) {
            try {
                String json = new String(((TypedByteArray) ((RetrofitError) error)
                        .getResponse()
                        .getBody()).getBytes());
                SimpleResponse errorResponse = GsonUtil.getGson().fromJson(json, SimpleResponse.class);
                showSnackbar(btnTransfer, errorResponse.getMessage());
            } catch (Exception e) {
                e.printStackTrace();
                showSnackbar(btnTransfer, "Something went wrong. Please try again later.");
            }
        } else {
            error.printStackTrace();
            showSnackbar(btnTransfer, "Something went wrong. Please try again later.");
        }
    }

    @Override
    public void showLoading() {
        // One fixed label is used, since this screen tracks no request type.
        showProgress("Please wait...");
    }

    @Override
    public void dismissLoading() {
        dismissProgress();
    }
}
