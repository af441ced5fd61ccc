/*
 * Tests the wallet screen, whose activity hosts Frag_Topup and Frag_Transfer in two containers.
 * open waits for the four plan amounts to appear. confirm and send fill a fragment's fields, press
 * its button through click and return the message shown. Each result is checked in StubBackend, in
 * the customer cached by LocalDataManager and in the action bar subtitle.
 */
package com.valrevia.apps.views.fragment;

import static org.junit.Assert.assertEquals;

import com.valrevia.apps.AppTest;
import com.valrevia.apps.R;
import com.valrevia.apps.data.LocalDataManager;
import com.valrevia.apps.views.activity.Act_TopUp;
import com.valrevia.backend.StubBackend;

import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class WalletTest extends AppTest {

    private ActivityController<Act_TopUp> open() {
        ActivityController<Act_TopUp> controller = Robolectric.buildActivity(Act_TopUp.class).setup();
        Frag_Topup topup = topup(controller.get());
        // The plan amounts load asynchronously, so four children in the amount list means all are
        // shown.
        waitFor(() -> topup.layoutAmountList.getChildCount() == 4);
        return controller;
    }

    private static Frag_Topup topup(Act_TopUp activity) {
        return (Frag_Topup) activity.getSupportFragmentManager().findFragmentById(R.id.topupContainer);
    }

    private static Frag_Transfer transfer(Act_TopUp activity) {
        return (Frag_Transfer) activity.getSupportFragmentManager().findFragmentById(R.id.transferContainer);
    }

    private static String subtitle(Act_TopUp activity) {
        return activity.getSupportActionBar().getSubtitle().toString();
    }

    @Test
    public void topUpWithAPlanOption() {
        try (ActivityController<Act_TopUp> controller = open()) {
            Frag_Topup topup = topup(controller.get());
            // The field starts at 10, and tapping the third plan option puts 50 into it.
            assertEquals("10", topup.editTopup.getText().toString());
            assertEquals("10 EUR", ((TextView) topup.layoutAmountList.getChildAt(0)).getText().toString());
            topup.layoutAmountList.getChildAt(2).performClick();
            assertEquals("50", topup.editTopup.getText().toString());

            // Confirming 50 on ALICE's 50.00 gives 100.00 in the backend, in the cached customer
            // and in the subtitle.
            click(controller.get(), topup.btnConfirm);
            assertEquals("Successfully Top-up.", shown(controller.get()));
            assertEquals(100.0, StubBackend.balanceOf(ALICE), 0.001);
            assertEquals(100.0, LocalDataManager.getCustomer().getCreditBalance(), 0.001);
            assertEquals("Balance: €100.00", subtitle(controller.get()));
        }
    }

    @Test
    public void transferMovesCredit() {
        try (ActivityController<Act_TopUp> controller = open()) {
            Frag_Transfer transfer = transfer(controller.get());
            // A successful transfer clears both fields. 20.50 moves from ALICE's 50.00 to BOB's
            // 150.00, giving 29.50 and 170.50.
            assertEquals("Transfer complete", send(controller, "20.50", "bob@example.com"));
            assertEquals("", transfer.editAmount.getText().toString());
            assertEquals("", transfer.editTo.getText().toString());
            assertEquals(29.5, StubBackend.balanceOf(ALICE), 0.001);
            assertEquals(170.5, StubBackend.balanceOf(BOB), 0.001);
            assertEquals(29.5, LocalDataManager.getCustomer().getCreditBalance(), 0.001);
            assertEquals("Balance: €29.50", subtitle(controller.get()));
        }
    }

    private static String confirm(ActivityController<Act_TopUp> controller, String amount) {
        Frag_Topup topup = topup(controller.get());
        // The same fragment is reused, so each call overwrites the previous amount.
        topup.editTopup.setText(amount);
        click(controller.get(), topup.btnConfirm);
        return shown(controller.get());
    }

    @Test
    public void topUpLimits() {
        try (ActivityController<Act_TopUp> controller = open()) {
            // Amounts must lie between 10 and 100, and an empty field counts as below the minimum.
            // 100 is accepted, taking the balance to 150.00.
            assertEquals("Minimum top-up amount is €10", confirm(controller, "9.99"));
            assertEquals("Maximum top-up amount is €100", confirm(controller, "100.01"));
            assertEquals("Minimum top-up amount is €10", confirm(controller, ""));
            assertEquals("Successfully Top-up.", confirm(controller, "100"));
            assertEquals(150.0, StubBackend.balanceOf(ALICE), 0.001);
            // The stored balance is now 150: no more top-up, whatever the amount.
            assertEquals("You have sufficient balance in your wallet", confirm(controller, "10"));
        }
    }

    private static String send(ActivityController<Act_TopUp> controller, String amount, String to) {
        Frag_Transfer transfer = transfer(controller.get());
        transfer.editAmount.setText(amount);
        transfer.editTo.setText(to);
        click(controller.get(), transfer.btnTransfer);
        return shown(controller.get());
    }

    @Test
    public void transferChecksAndServerErrors() {
        try (ActivityController<Act_TopUp> controller = open()) {
            // Below 1.00 or empty gives the minimum error, and more than two decimals is invalid.
            // An empty destination is required. An unknown address and 60 against 50.00 get the
            // server's messages, and no case moves money.
            assertEquals("Minimum transfer is €1.00", send(controller, "0.99", "bob@example.com"));
            assertEquals("Minimum transfer is €1.00", send(controller, "", "bob@example.com"));
            assertEquals("Invalid amount specified", send(controller, "5.255", "bob@example.com"));
            assertEquals("Transfer destination is required", send(controller, "5.25", ""));
            assertEquals("Destination not found", send(controller, "5", "nobody@example.com"));
            assertEquals("Insufficient balance", send(controller, "60", "bob@example.com"));
            assertEquals(50.0, StubBackend.balanceOf(ALICE), 0.001);
        }
    }
}
