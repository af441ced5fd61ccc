/*
 * Puts the top-up and transfer fragments into their containers and shows the balance in the action
 * bar subtitle. The first value comes from the stored customer, and later values from
 * UpdateBalanceEvent on the default EventBus. The activity is registered from onCreate to
 * onDestroy.
 */
package com.valrevia.apps.views.activity;

import android.os.Bundle;

import com.valrevia.apps.R;
import com.valrevia.apps.data.LocalDataManager;
import com.valrevia.apps.event.UpdateBalanceEvent;
import com.valrevia.apps.model.api.CustomerModel;
import com.valrevia.apps.views.fragment.Frag_Topup;
import com.valrevia.apps.views.fragment.Frag_Transfer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The wallet: top-up above, transfer below. The subtitle shows the stored balance and follows the
 * UpdateBalanceEvent that both fragments post.
 */
public class Act_TopUp extends BaseActivity {

    @Override
    protected int getResourceLayout() {
        return R.layout.act_top_up;
    }

    @Override
    protected void onViewReady(Bundle savedInstanceState) {
        setTitle("Wallet");
        showHomeButton();
        CustomerModel customer = LocalDataManager.getCustomer();
        if (customer != null) {
            // With no stored customer the subtitle stays empty until the first event arrives.
            showBalance(customer.getCreditBalance());
        }
        // After a recreation the fragment manager restores both fragments, so adding them again
        // would duplicate them.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.topupContainer, Frag_Topup.newInstance())
                    .add(R.id.transferContainer, Frag_Transfer.newInstance())
                    .commit();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration follows super.onCreate, which has already run onViewReady; the unregister
        // in onDestroy pairs with it.
        EventBus.getDefault().register(this);
    }

    /**
     * Delivery on the main thread lets the subtitle be set whichever thread posted the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(UpdateBalanceEvent event) {
        showBalance(event.getBalance());
    }

    private void showBalance(double balance) {
        // Two decimals, so a balance of 12.5 shows as the currency symbol plus "12.50".
        setSubTitle("Balance: " + getString(R.string.currency_symbol) + String.format("%.2f", balance));
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
