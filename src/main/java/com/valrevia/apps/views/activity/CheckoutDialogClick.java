/*
 * Handles the buttons of the checkout screen's no-stored-card prompt.
 */
package com.valrevia.apps.views.activity;

import android.content.Intent;

class CheckoutDialogClick implements BaseActivity.Onclick {
    final Act_ShelfCheckout activity;

    CheckoutDialogClick(Act_ShelfCheckout activity) {
        this.activity = activity;
    }

    @Override
    public void onOK() {
        activity.dismissDialog();
        activity.startActivity(new Intent(activity, Act_AddCard.class));
    }

    @Override
    public void onCANCEL() {
        // Cancel undoes the checkout tap: the button is re-enabled and the progress shown by
        // showLoading is hidden.
        activity.txtCheckout.setClickable(true);
        activity.dismissProgress();
    }
}
