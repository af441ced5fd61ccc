/*
 * Top-up screen for wallet credit. After the view is ready it asks the reload-amount presenter for
 * top-up plans. The reply builds one tappable row per plan and prefills the amount field with the
 * first plan in sorted order. Confirm checks the amount and the stored balance, then asks the user
 * presenter to top up for the stored customer's id. The shared `request` field records the current
 * operation so that showLoading can pick its progress label. Success and error callbacks reset it
 * to OTHER, and a successful top-up saves the returned customer and posts an UpdateBalanceEvent
 * with the new balance.
 */
package com.valrevia.apps.views.fragment;

import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.valrevia.apps.R;
import com.valrevia.apps.data.LocalDataManager;
import com.valrevia.apps.event.UpdateBalanceEvent;
import com.valrevia.apps.model.api.AdyenPaymentSessionResponse;
import com.valrevia.apps.model.api.CustomerModel;
import com.valrevia.apps.model.api.CustomerResponse;
import com.valrevia.apps.model.api.CustomerResponseTopup;
import com.valrevia.apps.model.api.SimpleResponse;
import com.valrevia.apps.model.api.StripeCardResponse;
import com.valrevia.apps.model.api.StripeClientSecretResponse;
import com.valrevia.apps.model.api.TopUpPlanModel;
import com.valrevia.apps.model.api.TopUpPlanResponse;
import com.valrevia.apps.presenter.ReloadAmountPresenter;
import com.valrevia.apps.presenter.StripePresenter;
import com.valrevia.apps.presenter.UserPresenter;
import com.valrevia.apps.util.GsonUtil;
import com.valrevia.apps.util.UIUtil;

import java.text.DecimalFormat;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import retrofit.RetrofitError;
import retrofit.mime.TypedByteArray;

public class Frag_Topup extends BaseFragment
        implements StripePresenter.View, UserPresenter.View, ReloadAmountPresenter.View {
    int MY_SCAN_REQUEST_CODE = 999;

    /**
     * showLoading maps each of these values to its own progress label. topUp sets TOPUP before
     * sending, and the completion callbacks set OTHER.
     */
    public enum TypeRequest {TOPUP, ADDCARD, DELETED, OTHER}

    @BindView(R.id.editTopup)
    EditText editTopup;

    @BindView(R.id.btnConfirm)
    Button btnConfirm;

    @BindView(R.id.topup_desc)
    TextView tvTopupDesc;

    @BindView(R.id.layoutAmountList)
    LinearLayout layoutAmountList;

    /**
     * All three presenters are created in onViewReady, so any use before the view is ready finds
     * them null.
     */
    private StripePresenter stripePresenter;
    private ReloadAmountPresenter reloadAmountPresenter;
    private UserPresenter userPresenter;
    /**
     * This is re-read from LocalDataManager on every topUp call, so it holds whatever customer was
     * stored at the last confirm.
     */
    private CustomerModel customer;
    private String idCard;

    /**
     * This stays null until the first top-up attempt, and while it is null showLoading shows no
     * progress dialog.
     */
    TypeRequest request;
    boolean scanCreditCard;
    String last4digit = null;
    /**
     * Holds a server message until onSuccessUpdateUser shows it once and clears it.
     */
    String lastMessage = null;

    public Frag_Topup() {
    }

    public static Frag_Topup newInstance() {
        Bundle args = new Bundle();
        Frag_Topup fragment = new Frag_Topup();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onViewReady(Bundle savedInstanceState) {
        stripePresenter = new StripePresenter(this);
        userPresenter = new UserPresenter(this);
        reloadAmountPresenter = new ReloadAmountPresenter(this);
        // The plans arrive later in onSuccess(TopUpPlanResponse), which fills layoutAmountList.
        reloadAmountPresenter.topUpConfig();

        // The 10 in this text matches the lower bound that topUp checks.
        String minDesc = "the minimum top-up amount: 10"+getResources().getString(R.string.currency_code);
        tvTopupDesc.setText(minDesc);
    }

    @Override
    protected int getResourceLayout() {
        return R.layout.frag_topup;
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    @OnClick({R.id.btnConfirm})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnConfirm:
                UIUtil.avoidMultipleClicks(btnConfirm);
                topUp();
                break;
        }
    }


    /**
     * Unparseable input becomes 0 and is then rejected by the range check. For example, "" shows
     * the minimum message, "150" shows the maximum message, and "25" with a stored balance of 40
     * calls userPresenter.topUp(25.0, id). A stored balance of 100 or more blocks any amount.
     */
    public void topUp() {

        String min_str, max_str;
        String currency_symbol = getResources().getString(R.string.currency_symbol);
        max_str = "Maximum top-up amount is " + currency_symbol + "100";
        min_str = "Minimum top-up amount is " + currency_symbol + "10";

        String topupStr;
        double topupAmount;

        // If the field has no text object at all, the minimum message is shown and nothing else
        // runs.
        if (editTopup.getText() != null) {
            topupStr = editTopup.getText().toString();
            try {
                topupAmount = Double.parseDouble(topupStr);
            } catch (NumberFormatException e) {
                // Empty or malformed input counts as zero
                topupAmount = 0;
            }
        } else {
            showSnackbar(btnConfirm, min_str);
            return;
        }

        customer = LocalDataManager.getCustomer();
        if (customer != null) {
            // The balance check runs before the amount range check, so a full wallet gets the
            // "sufficient balance" message even when the amount is out of range.
            if (customer.getCreditBalance() >= 100.0) {
                showSnackbar(btnConfirm,
                        "You have sufficient balance in your wallet");
                return;
            }
        }
        if (topupAmount > 100.0) {
            showSnackbar(btnConfirm, max_str);

        } else if (topupAmount < 10.0) {
            showSnackbar(btnConfirm,
                    min_str);
        } else {

            // This is set before the customer null check, so with no stored customer the state is
            // TOPUP but no request is sent and no message is shown.
            request = TypeRequest.TOPUP;

            if (customer != null) {
                // The numeric id is turned into a string by concatenating it with "".
                userPresenter.topUp(topupAmount, customer.getId() + "");
            }
        }

    }

    /**
     * For a RetrofitError, the response body bytes are parsed as a SimpleResponse and its message
     * is shown. Any exception along the way, such as no response, a body that is not a
     * TypedByteArray, or bad or empty JSON, falls back to the generic message. Every path resets
     * request to OTHER.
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
                showSnackbar(btnConfirm, errorResponse.getMessage());
            } catch (Exception e) {
                e.printStackTrace();
                showSnackbar(btnConfirm, "Something went wrong. Please try again later.");
            }
        } else {
            error.printStackTrace();
            showSnackbar(btnConfirm, "Something went wrong. Please try again later.");
        }
        request = TypeRequest.OTHER;
    }

    @Override
    public void showLoading() {
        if (request == TypeRequest.TOPUP) {
            showProgress("Top-Up");
        } else if (request == TypeRequest.ADDCARD) {
            showProgress("Registering Credit Card");
        } else if (request == TypeRequest.DELETED) {
            showProgress("Deleting Credit Card");
        } else if (request == TypeRequest.OTHER) {
            showProgress("Checking Credit Card Data");
        }
    }

    @Override
    public void dismissLoading() {
        dismissProgress();
    }

    @Override
    public void onSuccess(SimpleResponse response) {
        // When last4digit is set, this success chains a card-hash update without a loading dialog.
        // It stores the response message so that onSuccessUpdateUser can show it, and it clears
        // last4digit so the next success takes the else branch.
        if (last4digit != null) {
            stripePresenter.updateCreditCardHashNoloading(last4digit);
            lastMessage = response.getData().getMessage();
            last4digit = null;

        } else {
            dismissProgress();
            request = TypeRequest.OTHER;
        }
    }

    @Override
    public void onGetClientSecretSuccess(StripeClientSecretResponse response) {

    }

    @Override
    public void onSuccess(CustomerResponse response) {
        // This only refreshes the stored customer and does not touch the progress dialog or
        // request.
        CustomerModel customer = response.getData().getCustomer();
        LocalDataManager.saveCustomer(customer);

    }


    @Override
    public void onSuccessTopUp(CustomerResponseTopup response) {
        showSnackbar(btnConfirm, "Successfully Top-up.");
        // The local variable shadows the field, so the field keeps the customer read at confirm
        // time.
        CustomerModel customer = response.getData().getCustomer();
        LocalDataManager.saveCustomer(customer);
        customer = LocalDataManager.getCustomer();
        // The posted balance comes from the customer read back from LocalDataManager after saving.
        EventBus.getDefault().post(new UpdateBalanceEvent(customer.getCreditBalance()));

        request = TypeRequest.OTHER;
    }

    @Override
    public void onSuccessUpdateUser(CustomerResponse response) {
        dismissProgress();
        Log.d("UPDADE USER", "onSuccessUpdateUser");
        CustomerModel customer = response.getData().getCustomer();
        LocalDataManager.saveCustomer(customer);
        // DELETED is kept rather than reset to OTHER, so a showLoading triggered by the following
        // card fetch still shows the deleting label.
        if (request != TypeRequest.DELETED) {
            request = TypeRequest.OTHER;
        }

        if (lastMessage != null) {
            showSnackbar(btnConfirm, lastMessage);
            lastMessage = null;
        }

        // The credit card list is refetched only when a customer is stored.
        if (LocalDataManager.getCustomer() != null) {
            stripePresenter.getCreditCard();
        }

    }

    @Override
    public void onSuccessDelete(SimpleResponse response) {

    }

    @Override
    public void onSuccessGetProfile(CustomerResponse response) {

    }


    public CustomerModel getCustomer() {
        return customer;
    }

    public void setCustomer(CustomerModel customer) {
        this.customer = customer;
    }

    public TypeRequest getRequest() {
        return request;
    }

    public void setRequest(TypeRequest request) {
        this.request = request;
    }

    public boolean isScanCreditCard() {
        return scanCreditCard;
    }

    public void setScanCreditCard(boolean scanCreditCard) {
        this.scanCreditCard = scanCreditCard;
    }

    /**
     * Converts dp to pixels with the screen density and truncates. For example, 16dp at density
     * 2.0 gives 32px.
     */
    private int toPx(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    /**
     * A null data object leaves the list empty and the amount field untouched.
     */
    @Override
    public void onSuccess(TopUpPlanResponse response) {
        TopUpPlanResponse.Data data = response.getData();
        if (data != null) {
            List<TopUpPlanModel> topUpList = data.getTopupPlan();
            // Sort top-up amount option
            Collections.sort(topUpList);

            String currency_code = getResources().getString(R.string.currency_code);
            // One LayoutParams object is shared by every row, giving each row 16dp side margins,
            // an 8dp top margin and no bottom margin.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(toPx(16), toPx(8), toPx(16), 0);

            boolean firstItem = true;
            for (TopUpPlanModel topupPlan : topUpList) {
                // DecimalFormat with the default locale pattern drops a zero fraction. For
                // example, 20.0 formats as "20" and 12.5 as "12.5".
                DecimalFormat df = new DecimalFormat();
                df.setDecimalSeparatorAlwaysShown(false);
                String topupCreditFormatted = df.format(topupPlan.getTopupCredit());

                // Only the first plan after sorting prefills both the text and the hint.
                if (firstItem) {
                    editTopup.setText(topupCreditFormatted);
                    editTopup.setHint(topupCreditFormatted);
                    firstItem = false;
                }
                String topupCreditText = topupCreditFormatted + " " + currency_code;

                TextView tv = new TextView(getContext());
                tv.setText(topupCreditText);
                tv.setBackgroundResource(R.color.button_light_grey);
                tv.setGravity(Gravity.CENTER);
                tv.setPadding(toPx(8), toPx(8), toPx(8), toPx(8));
                tv.setLayoutParams(params);
                // Tapping a row copies its amount into the field but does not submit the top-up.
                tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        editTopup.setText(topupCreditFormatted);
                    }
                });

                // Rows are appended without clearing the container, so a second plan response adds
                // a second set of rows.
                layoutAmountList.addView(tv);
            }
        }
    }

    @Override
    public void onGetCard(StripeCardResponse response) {

    }

    @Override
    public void onVerifyAdyenPaymentResult(SimpleResponse response) {

    }

    @Override
    public void onGetPaymentSession(AdyenPaymentSessionResponse response) {

    }
}
