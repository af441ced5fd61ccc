/*
 * Fills the detail screen from a parcelable product: its name goes to the title bar and txtName,
 * and its price, formatted to two decimals, follows the currency symbol in txtPrice.
 */
package com.valrevia.apps.views.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.valrevia.apps.R;
import com.valrevia.apps.model.api.ProductModel;

/**
 * Shows the product handed over in the "model" extra.
 */
public class Act_DetailFood extends BaseActivity {

    @Override
    protected int getResourceLayout() {
        return R.layout.act_detail_food;
    }

    @Override
    protected void onViewReady(Bundle savedInstanceState) {
        showHomeButton();
        ProductModel model = getIntent().getParcelableExtra("model");
        // Without the extra, nothing here sets the title or either text view.
        if (model != null) {
            setTitle(model.getName());
            ((TextView) findViewById(R.id.txtName)).setText(model.getName());
            ((TextView) findViewById(R.id.txtPrice)).setText(
                    getString(R.string.currency_symbol) + String.format("%.2f", model.getPrice()));
        }
    }
}
