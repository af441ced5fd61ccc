/*
 * Shows the transaction id passed in the intent, with a title and an Up button.
 */
package com.valrevia.apps.views.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.valrevia.apps.R;

/**
 * Shows the transaction id handed over in the "transactionid" String extra.
 */
public class Act_TransactionDetail extends BaseActivity {

    @Override
    protected int getResourceLayout() {
        return R.layout.act_transaction_detail;
    }

    @Override
    protected void onViewReady(Bundle savedInstanceState) {
        setTitle("Transaction");
        showHomeButton();
        TextView txtTransactionId = findViewById(R.id.txtTransactionId);
        // Without the extra, getStringExtra returns null and the text reads "Transaction ID:
        // null".
        txtTransactionId.setText("Transaction ID: " + getIntent().getStringExtra("transactionid"));
    }
}
