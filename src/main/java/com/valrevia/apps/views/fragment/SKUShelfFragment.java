/*
 * Lists one set of products from its arguments. Each plus or minus tap is posted as an
 * UpdateCartEvent, so the fragment keeps no cart state of its own.
 */
package com.valrevia.apps.views.fragment;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valrevia.apps.R;
import com.valrevia.apps.adapter.ShelfDetailAdapter;
import com.valrevia.apps.event.UpdateCartEvent;
import com.valrevia.apps.model.api.ProductModel;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

/**
 * One tab of a fridge: the products of one type. +/- posts UpdateCartEvent, which the shelf
 * screen applies to its cart.
 */
public class SKUShelfFragment extends BaseFragment {
    private static final String ARG_PRODUCTS = "products";

    public static SKUShelfFragment newInstance(ArrayList<ProductModel> products) {
        Bundle args = new Bundle();
        // The list travels in the arguments, so the fragment manager can rebuild the fragment with
        // it after a recreation.
        args.putParcelableArrayList(ARG_PRODUCTS, products);
        SKUShelfFragment fragment = new SKUShelfFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getResourceLayout() {
        return R.layout.frag_sku_shelf;
    }

    @Override
    protected void onViewReady(Bundle savedInstanceState) {
        // requireArguments throws if the fragment was built without newInstance.
        ArrayList<ProductModel> products = requireArguments().getParcelableArrayList(ARG_PRODUCTS);
        // The view exists here, since onViewReady is called from onViewCreated.
        RecyclerView productList = requireView().findViewById(R.id.productList);
        productList.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter callback passes the product and whether plus (true) or minus (false) was
        // tapped.
        productList.setAdapter(new ShelfDetailAdapter(getContext(), products,
                (productModel, isPlus) -> EventBus.getDefault().post(new UpdateCartEvent(productModel, isPlus))));
    }
}
