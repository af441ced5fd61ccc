/*
 * Shows the products of one shelf and keeps a local cart of chosen products. initData asks
 * FridgeDetailPresenter for the shelf's "open" products, and setupAdapter lays them out as one
 * list or as one pager tab per product type. Quantity changes come from the list adapter's
 * callback or from UpdateCartEvent on the EventBus. Both paths edit productModels and switch the
 * menu between the cart and custom-order items. The cart item starts checkout, and a success there
 * opens the transaction detail. A CustomOrderEvent or a scanned code triggers a custom-order
 * payment through PayShelfPresenter, and both depend on shelfId, which initData sets.
 */
package com.valrevia.apps.views.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.valrevia.apps.R;
import com.valrevia.apps.adapter.ShelfDetailAdapter;
import com.valrevia.apps.data.LocalDataManager;
import com.valrevia.apps.event.CustomOrderEvent;
import com.valrevia.apps.event.UpdateCartEvent;
import com.valrevia.apps.model.CustomOrderRequest;
import com.valrevia.apps.model.OpenProduct;
import com.valrevia.apps.model.OpenProductsRequest;
import com.valrevia.apps.model.api.FridgeModel;
import com.valrevia.apps.model.api.PayShelfResponse;
import com.valrevia.apps.model.api.ProductModel;
import com.valrevia.apps.model.api.ProductResponse;
import com.valrevia.apps.model.api.TokenModel;
import com.valrevia.apps.presenter.FridgeDetailPresenter;
import com.valrevia.apps.presenter.PayShelfPresenter;
import com.valrevia.apps.util.UIUtil;
import com.valrevia.apps.views.fragment.CustomOrderDialogFragment;
import com.valrevia.apps.views.fragment.SKUShelfFragment;
import com.malinskiy.superrecyclerview.SuperRecyclerView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class Act_DetailShelf extends BaseActivity implements FridgeDetailPresenter.View, PayShelfPresenter.View {

    /**
     * EXTRA_SHELF_ID is read by initData only when EXTRA_LAUNCH_FROM_SCANNER is also present in
     * the launching intent.
     */
    public static final String EXTRA_SHELF_ID = "EXTRA_SHELF_ID";
    public static final String EXTRA_LAUNCH_FROM_SCANNER = "EXTRA_LAUNCH_FROM_SCANNER";
    public static final int REQUEST_CODE_CHECKOUT = 101;

    /**
     * Only one of recyclerview and viewPager is visible at a time; setupAdapter chooses which one
     * on every load.
     */
    @BindView(R.id.recyclerview)
    SuperRecyclerView recyclerview;

    @BindView(R.id.viewPager)
    ViewPager viewPager;

    /**
     * Comes from the "model" extra or from saved state; initData reads its id whenever the scanner
     * extras are absent, so it must be non-null in that case.
     */
    private FridgeModel modelFridge;
    /**
     * Set by initData and reused for the checkout extra and the custom-order pay path, so both
     * depend on initData having run.
     */
    private int shelfId;
    private ShelfDetailAdapter adapter;
    private FridgeDetailPresenter fridgeDetailPresenter;
    private PayShelfPresenter payShelfPresenter;
    /**
     * The cart: each entry carries its chosen qty, and an entry is removed once its qty reaches 0.
     * It is set at declaration and not reassigned in this class; setupAdapter's parameter of the
     * same name hides it.
     */
    private ArrayList<ProductModel> productModels = new ArrayList<>();
    private TokenModel tokenModel;

    /**
     * On RESULT_OK this reads the int "transactionid" from the returned data, opens the
     * transaction detail and closes this screen; other result codes leave the shelf screen open.
     */
    ActivityResultLauncher<Intent> checkoutResultLauncher= registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    if (result.getResultCode() == Activity.RESULT_OK)
                    {
                        // The id travels on as a String, so 57 becomes "57"; a missing extra
                        // becomes "0".
                        String tid = String.valueOf(result.getData().getIntExtra("transactionid",0));

                        Intent i = new Intent(Act_DetailShelf.this, Act_TransactionDetail.class);
                        i.putExtra("transactionid",tid);
                        startActivity(i);
                        Act_DetailShelf.this.finish();
                    }
                }
            });

    ActivityResultLauncher<Intent> scannerResultLauncher= registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    if (result.getResultCode() == Activity.RESULT_OK)
                    {
                        // keep the path after "api/" of the scanned url
                        String scanned = result.getData() != null ? result.getData().getStringExtra("result") : null;
                        // The path is paid with the current amount field, which stays 0 until a
                        // CustomOrderEvent has set it.
                        String path = scannedApiPath(scanned);
                        if (path == null) {
                            Toast.makeText(Act_DetailShelf.this, "Invalid QR code", Toast.LENGTH_LONG).show();
                            return;
                        }
                        postPayCustomOrder(path);
                    }
                }
            });

    private static String scannedApiPath(String scanned) {
        if (scanned == null) {
            return null;
        }
        String[] urlData = scanned.split("api");
        // A string with no "api", or one ending in "api" (split drops trailing empty pieces),
        // gives length 1. A piece of one character would leave an empty path after substring(1).
        if (urlData.length < 2 || urlData[1].length() < 2) {
            return null;
        }
        String path = urlData[1].substring(1);
        Uri uri = Uri.parse(path);
        // Only a relative path may reach payCustomOrder. A path with a scheme, an authority, or a
        // leading slash or backslash is rejected.
        if (uri.isAbsolute() || uri.getAuthority() != null || path.startsWith("/") || path.startsWith("\\")) {
            return null;
        }
        return path;
    }

    /**
     * The number of distinct product types found by the last setupAdapter run. SKUAdapter.getCount
     * returns it, so it must equal the grouped map's size.
     */
    private int count;

    private MenuItem cartItem;
    /**
     * Set from CustomOrderEvent and read by postPayCustomOrder on both the event path and the
     * scanner path.
     */
    private double amount;
    private MenuItem customOrder;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_cart, menu);
        cartItem = menu.findItem(R.id.action_cart);
        customOrder = menu.findItem(R.id.action_custom_order);
        if (productModels != null)
        {
            if (productModels.size() > 0)
            {
                customOrder.setVisible(false);
                cartItem.setVisible(true);
            } else {
                cartItem.setVisible(false);
                customOrder.setVisible(true);
            }
        }
        return true;
    }

    @Override
    protected int getResourceLayout() {
        return R.layout.activity_act_detail_shelf;
    }

    @Override
    protected void onViewReady(Bundle savedInstanceState) {
        // The "model" extra may be absent when the screen is opened from the scanner; initData
        // then takes the id from EXTRA_SHELF_ID instead.
        modelFridge = getIntent().getParcelableExtra("model");
        if (modelFridge != null) {
            setTitle(modelFridge.getLocality());
            if (modelFridge.getAddress() != null && !modelFridge.getAddress().trim().isEmpty()) {
                setSubTitle(modelFridge.getAddress());
            }
        }
        showHomeButton();
        // Both presenters must exist before initData, which calls fridgeDetailPresenter straight
        // away.
        fridgeDetailPresenter = new FridgeDetailPresenter(this);
        payShelfPresenter = new PayShelfPresenter(this);
        initData();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered from onCreate until onDestroy, so events posted while checkout is on top
        // still change this cart.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            try {
                modelFridge = savedInstanceState.getParcelable("fridgeModel");
            } catch (Exception e) {
                // A restore failure is only reported; modelFridge keeps whatever value it already
                // had.
                showSnackbar(findViewById(R.id.content), e.getMessage());
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("fridgeModel", modelFridge);
    }

    @Override
    public void onSuccess(ProductResponse response) {
        setupAdapter(response.getData().getProduct());
    }

    @Override
    public void showError(Throwable throwable) {
        // Stops the pull-to-refresh spinner that initData's request left running.
        recyclerview.setRefreshing(false);
        showSnackbar(recyclerview, "Something went wrong. Please try again later.");
    }

    /**
     * Groups products by getType in first-seen order, because LinkedHashMap keeps insertion order.
     * For example, types A, B, A give {A:[p1,p3], B:[p2]} and count 2.
     */
    private void setupAdapter(List<ProductModel> productModels) {
        count=0;
        LinkedHashMap<String, ArrayList<ProductModel>> collections = new LinkedHashMap<String, ArrayList<ProductModel>>();
        for (int i=0; i<productModels.size(); i++)
        {
            ProductModel model = productModels.get(i);
            if (!collections.containsKey(model.getType()))
            {
                ArrayList<ProductModel> temps = new ArrayList<ProductModel>();
                temps.add(model);
                collections.put(model.getType(), temps);
                count++;
            } else {

                ArrayList<ProductModel> temps = collections.get(model.getType());
                temps.add(model);
                collections.put(model.getType(), temps);
            }
        }

        // The pager is used only for two or more types and at least ten products. Two types with
        // nine products, or one type with fifty, stay in the single list.
        if (count >= 2 && productModels.size()>=10)
        {
            recyclerview.setVisibility(View.GONE);
            viewPager.setVisibility(View.VISIBLE);
            SKUAdapter adapter = new SKUAdapter(getSupportFragmentManager(),collections);
            viewPager.setAdapter(adapter);
        }
        else
        {
            recyclerview.setVisibility(View.VISIBLE);
            viewPager.setVisibility(View.GONE);
            // The same cart rules as the UpdateCartEvent handler, so a rule change must be made in
            // both. Matching is by id, and a product not yet in the cart is added with qty 1 only
            // on plus. A minus on a product that isn't in the cart changes nothing.
            adapter = new ShelfDetailAdapter(Act_DetailShelf.this, productModels, (productModel,isPlus) ->
            {
                if (this.productModels.size() > 0) {
                    boolean isSame = false;
                    Iterator<ProductModel> it = this.productModels.iterator();
                    while(it.hasNext()) {
                        ProductModel model = it.next();
                        if (model.getId() == productModel.getId()) {
                            int qtyTmp = 0;
                            if (isPlus) {
                                qtyTmp = model.getQty() + 1;

                            } else {
                                qtyTmp = model.getQty() - 1;
                            }
                            model.setQty(qtyTmp);
                            // A qty of 1 minus one gives 0 and removes the entry. Removing through
                            // the iterator avoids a ConcurrentModificationException during the
                            // loop.
                            if (model.getQty() == 0)
                            {
                                it.remove();
                            }
                            isSame = true;
                        }
                    }
                    if (!isSame) {
                        if (isPlus) { //only opening the cart when plus, not minus
                            productModel.setQty(1);
                            this.productModels.add(productModel);
                        }
                    }
                } else {
                    if (isPlus) { //only opening the cart when plus, not minus
                        productModel.setQty(1);
                        this.productModels.add(productModel);
                    }
                }
                if (this.productModels.size() > 0)
                {
                    // cartItem is null until the options menu has been created. customOrder is
                    // assumed to be set whenever cartItem is.
                    if (cartItem != null)
                    {
                        customOrder.setVisible(false);
                        cartItem.setVisible(true);
                    }
                }
                else
                {
                    if (cartItem != null)
                    {
                        cartItem.setVisible(false);
                        customOrder.setVisible(true);
                    }
                }
            });
            recyclerview.setLayoutManager(new LinearLayoutManager(recyclerview.getContext()));
            recyclerview.setAdapter(adapter);
            recyclerview.setRefreshingColorResources(R.color.colorAccent, R.color.colorAccent, R.color.colorAccent, R.color.colorAccent);
            // A pull-to-refresh reruns initData, whose response comes back through onSuccess into
            // setupAdapter again.
            recyclerview.setRefreshListener(() -> initData());
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_cart) {
            Intent intent = new Intent(this, Act_ShelfCheckout.class);
            // The live cart list and the shelf id that initData loaded go to checkout.
            intent.putParcelableArrayListExtra(Act_ShelfCheckout.EXTRA_CHECKOUT_PRODUCT_LIST, productModels);
            intent.putExtra(Act_ShelfCheckout.EXTRA_CHECKOUT_SHELF_ID, shelfId);
            checkoutResultLauncher.launch(intent);
            return true;
        } else if (id == R.id.action_custom_order) {
            // The payment amount is not taken here; it arrives later in CustomOrderEvent, handled
            // below.
            CustomOrderDialogFragment fragment = CustomOrderDialogFragment.newInstance();
            fragment.show(getSupportFragmentManager(), "CustomOrder");
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void dismissLoading() {

    }

    /**
     * Builds one SKUShelfFragment page per product type. Titles and lists are copied from the map
     * keys in insertion order, so tab i matches type i.
     */
    public class SKUAdapter extends FragmentStatePagerAdapter {

        LinkedHashMap<String,ArrayList<ProductModel>> map;
        ArrayList<ArrayList<ProductModel>> lists = new ArrayList<>();
        ArrayList<String> titles = new ArrayList<>();

        public SKUAdapter(FragmentManager fm, LinkedHashMap<String,ArrayList<ProductModel>> map) {
            super(fm);
            this.map = map;
            ArrayList<String> keys = new ArrayList<>(map.keySet());

            for (int i=0; i<keys.size();i++)
            {
                titles.add(keys.get(i));
                lists.add(map.get(keys.get(i)));
            }
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return UIUtil.capitalizeFirstLetter(titles.get(position));
        }

        @Override
        public Fragment getItem(int position) {
            return SKUShelfFragment.newInstance(lists.get(position));
        }

        @Override
        public int getCount() {
            // Returns the activity's count, not lists.size(). setupAdapter finishes counting just
            // before it builds this adapter, so the two agree.
            return count;
        }
    }

    private void initData() {
        int key;
        // Scanner launches must carry both extras. A scanner launch without EXTRA_SHELF_ID falls
        // back to modelFridge, which would then need to be set.
        if (getIntent() != null
                && getIntent().hasExtra(EXTRA_LAUNCH_FROM_SCANNER) && getIntent().hasExtra(EXTRA_SHELF_ID)) {
            key = getIntent().getIntExtra(EXTRA_SHELF_ID, -1);
        } else {
            key = modelFridge.getId();
        }
        shelfId = key;
        // Requests the shelf's products with status "open"; the result comes back through
        // onSuccess or showError.
        fridgeDetailPresenter.product(key, "open");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(UpdateCartEvent event) {
        ProductModel productModel = event.getProductModel();
        boolean isPlus = event.isPlus();

        if (productModels.size() > 0) {
            boolean isSame = false;
            Iterator<ProductModel> it = productModels.iterator();
            while(it.hasNext()) {
                ProductModel model = it.next();
                if (model.getId() == productModel.getId()) {
                    int qtyTmp = 0;
                    if (isPlus) {
                        qtyTmp = model.getQty() + 1;

                    } else {
                        qtyTmp = model.getQty() - 1;
                    }
                    model.setQty(qtyTmp);
                    if (model.getQty() == 0)
                    {
                        it.remove();
                    }
                    isSame = true;
                }
            }
            if (!isSame) {
                if (isPlus) { //only opening the cart when plus, not minus
                    productModel.setQty(1);
                    productModels.add(productModel);
                }
            }
        } else {
            if (isPlus) { //only opening the cart when plus, not minus
                productModel.setQty(1);
                productModels.add(productModel);
            }
        }
        if (productModels.size() > 0)
        {
            if (cartItem != null)
            {
                customOrder.setVisible(false);
                cartItem.setVisible(true);
            }
        }
        else
        {
            if (cartItem != null)
            {
                cartItem.setVisible(false);
                customOrder.setVisible(true);
            }
        }
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void onPayShelfError(Throwable throwable, OpenProductsRequest request) {

    }

    @Override
    public void onPaySuccess(PayShelfResponse response) {
        Intent intent = new Intent();
        intent.putExtra("transactionid", response.getData().getTransactionId());
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    public void onPayCounterError(Throwable throwable) {

    }

    @Override
    public void onPayCustomOrderError(Throwable throwable, CustomOrderRequest request) {
        // Shows the payment error's message; the request is not retried.
        Toast.makeText(this, throwable.getLocalizedMessage(), Toast.LENGTH_LONG).show();
    }

    private void postPayCustomOrder(String url) {
        Toast.makeText(Act_DetailShelf.this, "Processing..", Toast.LENGTH_LONG).show();
        if (tokenModel == null)
            tokenModel= LocalDataManager.getToken();
        // The request sends one placeholder OpenProduct(0,0) with the stored amount, so the
        // payment is driven by the amount alone.
        OpenProduct model = new OpenProduct(0,0);
        ArrayList<OpenProduct> openProductList = new ArrayList<OpenProduct>();
        openProductList.add(model);
        CustomOrderRequest request = new CustomOrderRequest(amount, openProductList);

        payShelfPresenter.payCustomOrder(url, request);
    }

    @Subscribe
    public void onMessageEvent(CustomOrderEvent event) {
        amount = event.getAmount();
        String url = "v1/fridge/" + shelfId + "/pay";
        postPayCustomOrder(url);
    }

    @Override
    protected void onDestroy() {
        // Unregisters before super.onDestroy so no event reaches a destroyed activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }


}
