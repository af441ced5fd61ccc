/*
 * Checkout for items taken from a shelf. The caller passes a product list and a shelf id; the list
 * is shown with plus/minus controls that edit quantities in place and refresh the total. Tapping
 * checkout asks StripePresenter for stored cards. onGetCard then builds the pay path from the
 * shelf id, and postPayShelf sends each product's id and quantity with the comment through
 * PayShelfPresenter. onPaySuccess returns the transaction id to the caller and closes the screen,
 * while a pay error reporting a payment failure or no stored card hands the order to
 * Act_Counter_Payment. The checkout button stays disabled from the tap until an error, a success
 * or a cancelled dialog re-enables it.
 */
package com.valrevia.apps.views.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;

import com.valrevia.apps.R;
import com.valrevia.apps.adapter.ShelfCheckoutAdapter;
import com.valrevia.apps.data.LocalDataManager;
import com.valrevia.apps.model.CustomOrderRequest;
import com.valrevia.apps.model.OpenProduct;
import com.valrevia.apps.model.OpenProductsRequest;
import com.valrevia.apps.model.api.AdyenPaymentSessionResponse;
import com.valrevia.apps.model.api.CustomerResponse;
import com.valrevia.apps.model.api.PayShelfResponse;
import com.valrevia.apps.model.api.ProductModel;
import com.valrevia.apps.model.api.SimpleResponse;
import com.valrevia.apps.model.api.StripeCardDataModel;
import com.valrevia.apps.model.api.StripeCardResponse;
import com.valrevia.apps.model.api.StripeClientSecretResponse;
import com.valrevia.apps.presenter.PayShelfPresenter;
import com.valrevia.apps.presenter.StripePresenter;
import com.valrevia.apps.util.GsonUtil;
import com.valrevia.apps.views.fragment.Frag_Topup;
import com.google.android.material.snackbar.Snackbar;
import com.malinskiy.superrecyclerview.SuperRecyclerView;

import java.util.ArrayList;
import java.util.Iterator;

import retrofit.RetrofitError;
import retrofit.mime.TypedByteArray;

public class Act_ShelfCheckout extends BaseActivity implements StripePresenter.View,
        PayShelfPresenter.View {

    public static final int REQUEST_CODE_SCANNER = 100;
    public static final int REQUEST_CODE_ADD_ADYEN_CARD = 102;
    /**
     * Intent extra keys the caller fills: the shelf id as an int and the products as a parcelable
     * ArrayList of ProductModel.
     */
    public static final String EXTRA_CHECKOUT_SHELF_ID = "EXTRA_CHECKOUT_SHELF_ID";
    public static final String EXTRA_CHECKOUT_PRODUCT_LIST = "EXTRA_CHECKOUT_PRODUCT_LIST";
    /**
     * With CHECK_HAVE_CREDITCARD false, onGetCard goes straight to payment even when no card is
     * stored. With PAY_WITHOUT_SCAN true, a failed shelf payment is checked for the
     * counter-payment fallback.
     */
    public static final boolean CHECK_HAVE_CREDITCARD = false;
    public static final boolean PAY_WITHOUT_SCAN = true;

    @BindView(R.id.recyclerview)
    SuperRecyclerView recyclerview;
    /**
     * The cart itself: the adapter shows this same list and the quantity callback edits and
     * removes its entries in place, so postPayShelf sends whatever quantities are current.
     */
    private ArrayList<ProductModel> productModels;
    private ShelfCheckoutAdapter adapter;
    @BindView(R.id.txtTotal)
    TextView txtTotal;
    @BindView(R.id.txtCheckout)
    TextView txtCheckout;
    private StripePresenter stripePresenter;
    PayShelfPresenter payShelfPresenter;

    @BindView(R.id.comment_et)
    TextView comment_et;


    @Override
    protected int getResourceLayout() {
        return R.layout.activity_act_shelf_checkout;
    }

    /**
     * Shelf id read from the intent; it is 0 when the extra is absent, which gives the path
     * v1/fridge/0/pay.
     */
    private int fridgeId = 0;

    @Override
    protected void onViewReady(Bundle savedInstanceState) {

        stripePresenter = new StripePresenter(this);
        payShelfPresenter = new PayShelfPresenter(this);
        if (getIntent() != null) {
            productModels = getIntent().getParcelableArrayListExtra(EXTRA_CHECKOUT_PRODUCT_LIST);
            fridgeId = getIntent().getIntExtra(EXTRA_CHECKOUT_SHELF_ID, 0);
            // Adapter, total and list setup happen only for a non-empty list; with an empty list
            // no rows are set up and calculateTotalCost is not called here.
            if (productModels.size() > 0) {
                adapter = new ShelfCheckoutAdapter(this, productModels, (model, isPlus) -> {
                    if (productModels.size() > 0) {
                        boolean isItemExist = false;
                        // Finds the tapped product by id and moves its quantity by one. A product
                        // brought to 0 is removed through the iterator, which avoids a
                        // ConcurrentModificationException. For example, qty 2 goes to 1 on minus,
                        // then to 0 on a second minus, and the row disappears.
                        for (Iterator<ProductModel> iterator = productModels.iterator(); iterator.hasNext(); ) {
                            ProductModel cartModel = iterator.next();
                            if (cartModel.getId() == model.getId()) {
                                isItemExist = true;
                                if (isPlus) {
                                    cartModel.setQty(cartModel.getQty() + 1);
                                } else {
                                    cartModel.setQty(cartModel.getQty() - 1);
                                }
                                if (cartModel.getQty() == 0) {
                                    iterator.remove();
                                }
                            }
                        }
                        // A product not yet in the list is added with quantity 1, and only on
                        // plus; a minus for an unknown product changes nothing.
                        if (!isItemExist && isPlus) {
                            model.setQty(1);
                            productModels.add(model);
                        }
                    } else if (isPlus) {
                        model.setQty(1);
                        productModels.add(model);
                    }
                    // The total is recalculated and the whole adapter refreshed after every
                    // change, because a removal shifts positions.
                    calculateTotalCost(productModels);
                    adapter.notifyDataSetChanged();
                });
                calculateTotalCost(productModels);
                recyclerview.setLayoutManager(new LinearLayoutManager(recyclerview.getContext()));
                recyclerview.setAdapter(adapter);
                recyclerview.setRefreshingColorResources(R.color.colorAccent, R.color.colorAccent, R.color.colorAccent, R.color.colorAccent);
                // Pull to refresh loads nothing; it only stops the spinner after 3000 ms.
                recyclerview.setRefreshListener(() -> {
                    new Handler().postDelayed(() -> {
                        recyclerview.setRefreshing(false);
                    }, 3000);
                });
                adapter.setOnItemClickListener((view, position) -> {
                    Intent intent = new Intent(this, Act_DetailFood.class);
                    intent.putExtra("model", adapter.getData().get(position));
                    startActivity(intent);
                });
            }
        }

        txtCheckout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled so repeat taps cannot start a second payment; showError, onPaySuccess
                // and the dialog's cancel each re-enable it.
                txtCheckout.setClickable(false);
                showLoading();
                // Marks this card lookup as part of checkout, so onGetCard takes the payment
                // branch.
                request = Frag_Topup.TypeRequest.OTHER;
                stripePresenter.getCreditCard();
            }
        });
    }

    /**
     * Chooses what onGetCard does with the card list: ADDCARD updates the stored card hash, and
     * OTHER continues checkout.
     */
    private Frag_Topup.TypeRequest request;

    /**
     * Sums price times qty over the list. For example, 2.50 x 3 plus 1.00 x 1 gives 8.5, shown as
     * "Total: " plus the currency string plus "8.50". String.format rounds to two decimals using
     * the device's default locale.
     */
    private void calculateTotalCost(ArrayList<ProductModel> list) {
        double totalCost = 0f;
        if (list.size() > 0) {
            for (ProductModel productModel : list) {
                totalCost += productModel.getPrice() * productModel.getQty();
            }
        }

        String currency = getResources().getString(R.string.currency_symbol);
        txtTotal.setText("Total: " + currency + String.format("%.2f", totalCost) + "");

    }




    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Every RESULT_OK result is handled as a scanned code, whatever the requestCode was.
        if (resultCode == RESULT_OK) {
                String barcode = data.getStringExtra("result");
                // The scanned text is split at "api" and the part after the first occurrence is
                // kept, minus its first character. For text ending in /api/v1/fridge/12/pay, this
                // yields v1/fridge/12/pay.
                String path = barcode.split("api")[1];
                postPayShelf(path.substring(1));
        }
    }


    /**
     * path is relative to the API, e.g. "v1/fridge/12/pay". Each product is sent as an (id, qty)
     * pair, together with the comment text.
     */
    private void postPayShelf(String path) {
        // A null or empty cart still sends a request: an empty product list together with the
        // comment.
        ArrayList<OpenProduct> openProducts = new ArrayList<>();
        if (productModels != null && productModels.size() > 0)
            for (ProductModel p : productModels
            ) {
                openProducts.add(new OpenProduct(p.getId(), p.getQty()));
            }
        String comment = comment_et.getText().toString();
        payShelfPresenter.payShelf(path, new OpenProductsRequest(openProducts,comment));

    }

    @Override
    public void onSuccess(SimpleResponse response) {
        dismissLoading();
        Snackbar.make(txtCheckout, response.getData().getMessage(), Snackbar.LENGTH_SHORT).show();

    }

    @Override
    public void onGetClientSecretSuccess(StripeClientSecretResponse response) {
    }

    @Override
    public void onGetCard(StripeCardResponse response) {
        // The ADDCARD branch takes the first stored card's recurring detail and sends its card
        // number to updateCreditCardHash; nothing is sent when the list is empty or the detail is
        // null. Loading is dismissed here, but in the OTHER branch it stays up until the payment
        // call reports back.
        if (request == Frag_Topup.TypeRequest.ADDCARD) {
            dismissLoading();
            if (response.getData().getStripeCardData().size() > 0) {
                StripeCardDataModel cardData = response.getData().getStripeCardData().get(0);
                if (cardData.getRecurringDetail() != null) {
                    String hashCreditCard = cardData.getRecurringDetail().getCard().getNumber();
                    stripePresenter.updateCreditCardHash(hashCreditCard);
                }
            }

        } else if (request == Frag_Topup.TypeRequest.OTHER) {
            int sizeCard = response.getData().getStripeCardData().size();

            // Because CHECK_HAVE_CREDITCARD is false this condition never holds, so payment is
            // attempted even when sizeCard is 0.
            if (CHECK_HAVE_CREDITCARD && sizeCard == 0) {
                // OK goes to adding a card, CANCEL re-enables checkout.
                showOkCancelDialog("You don't have any credit card stored. Add one now?", new CheckoutDialogClick(this));
            } else {
                // With fridgeId 12 the path is v1/fridge/12/pay, the same form the scan path
                // produces.
                String payPath = "v1/fridge/" + fridgeId + "/pay";

                postPayShelf(payPath);
            }
        }
    }

    @Override
    public void onSuccessUpdateUser(CustomerResponse response) {
        LocalDataManager.saveCustomer(response.getData().getCustomer());

    }

    @Override
    public void showError(Throwable e) {
        // Every error ends loading and re-enables checkout before any message is shown.
        dismissLoading();
        txtCheckout.setClickable(true);
        if (e instanceof RetrofitError) {
            try {
                // Reads the JSON body of a RetrofitError into SimpleResponse and shows its
                // message. A missing response, a body of another type or bad JSON lands in the
                // catch, which shows the generic text.
                String responseBody = new String(((TypedByteArray) ((RetrofitError) e).getResponse().getBody()).getBytes());
                SimpleResponse response = GsonUtil.getGson().fromJson(responseBody, SimpleResponse.class);
                showSnackbar(recyclerview, response.getMessage());
            } catch (Exception ex) {
                showSnackbar(recyclerview, "Something went wrong. Please try again later.");
            }
        } else {
            showSnackbar(recyclerview, "Something went wrong. Please try again later.");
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

    private void handlePaymentError(Throwable e, OpenProductsRequest openProductsRequest) {
        if (e instanceof RetrofitError) {
            try {
                String responseBody = new String(((TypedByteArray) ((RetrofitError) e).getResponse().getBody()).getBytes());
                SimpleResponse response = GsonUtil.getGson().fromJson(responseBody, SimpleResponse.class);
                String errorMessage = response.getMessage();
                // Only a message equal to "Payment Error", or one containing the no-card text,
                // switches to counter payment, carrying the comment, the (id, qty) products and
                // fridgeId. This screen then finishes, so it is removed from the back stack. Any
                // other message leaves only showError's snackbar.
                if (errorMessage.equals("Payment Error") || errorMessage.contains("You don't have any credit card stored")) {
                    Intent intent = new Intent(this, Act_Counter_Payment.class);
                    intent.putExtra("transactionComments", openProductsRequest.getComment());
                    intent.putParcelableArrayListExtra("openProducts", openProductsRequest.getOpenProducts());
                    intent.putExtra("fridgeId", fridgeId);
                    startActivity(intent);
                    finish();
                }
            } catch (Exception ex) {
                // Parse failures are only logged; onPayShelfError has already shown a message
                // through showError.
                Log.e("handlePaymentError", ex.getMessage());
            }
        }
    }

    @Override
    public void onPaySuccess(PayShelfResponse response) {
        Intent data = new Intent();
        // The caller receives the transaction id under the extra "transactionid", together with
        // RESULT_OK.
        data.putExtra("transactionid", response.getData().getTransactionId());

        dismissLoading();
        txtCheckout.setClickable(true);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public void onPayShelfError(Throwable e, OpenProductsRequest openProductsRequest) {
        // showError runs first, so the snackbar appears and checkout is re-enabled even when the
        // fallback then leaves this screen.
        showError(e);
        if (PAY_WITHOUT_SCAN) {
            handlePaymentError(e, openProductsRequest);
        }
    }

    @Override
    public void onPayCounterError(Throwable e) {
        showError(e);
    }

    @Override
    public void onPayCustomOrderError(Throwable e, CustomOrderRequest customOrderRequest) {
        showError(e);
    }

    @Override
    public void onGetPaymentSession(AdyenPaymentSessionResponse response) {

    }

    @Override
    public void onVerifyAdyenPaymentResult(SimpleResponse response) {

    }
}
