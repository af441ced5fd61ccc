/*
 * Tests the pay-at-counter screen, started with a fridge id, a comment and open products (product
 * 13, quantity 2). Paying creates an unpaid transaction in StubBackend without touching the
 * wallet, and the close button then opens its detail. An unknown fridge leaves the pay button
 * usable, and close then only finishes the screen.
 */
package com.valrevia.apps.views.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.valrevia.apps.AppTest;
import com.valrevia.apps.model.OpenProduct;
import com.valrevia.backend.StubBackend;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class CounterPaymentTest extends AppTest {

    /**
     * Builds the Intent with the same extra keys that checkout uses when it falls back to this
     * screen.
     */
    private static ActivityController<Act_Counter_Payment> open(int fridgeId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Act_Counter_Payment.class)
                .putExtra("fridgeId", fridgeId)
                .putExtra("transactionComments", "no ice")
                .putParcelableArrayListExtra("openProducts", new ArrayList<>(Arrays.asList(new OpenProduct(13, 2))));
        return Robolectric.buildActivity(Act_Counter_Payment.class, intent).setup();
    }

    @Test
    public void payAtCounterShowsTheTransactionAndCloseOpensIt() {
        try (ActivityController<Act_Counter_Payment> controller = open(7)) {
            Act_Counter_Payment activity = controller.get();
            activity.btnPayAtCounter.performClick();
            // The pay button is hidden once the request is done. The title then holds the new
            // transaction id, at least 1000, and StubBackend records it as unpaid.
            waitFor(() -> activity.btnPayAtCounter.getVisibility() == View.GONE);
            String transactionId = activity.txtTitle.getText().toString();
            assertTrue(Integer.parseInt(transactionId) >= 1000);
            assertTrue(activity.txtDesc.getText().toString().startsWith("Amount = EUR 3.40,"));
            assertTrue(StubBackend.hasUnpaidTransaction(Integer.parseInt(transactionId)));
            assertEquals(50.0, StubBackend.balanceOf(ALICE), 0.001); // unpaid until the counter

            assertEquals("CLOSE", activity.btnCancel.getText().toString());
            // idle lets pending main-looper work finish before close is pressed.
            idle();
            activity.btnCancel.performClick();
            Intent detail = shadowOf(activity).getNextStartedActivity();
            assertEquals(Act_TransactionDetail.class.getName(), detail.getComponent().getClassName());
            // Here the id travels as a String extra, equal to the title text.
            assertEquals(transactionId, detail.getStringExtra("transactionid"));
            assertTrue(activity.isFinishing());
        }
    }

    @Test
    public void errorShowsTheMessageAndTheButtonWorksAgain() {
        try (ActivityController<Act_Counter_Payment> controller = open(99)) {
            Act_Counter_Payment activity = controller.get();
            activity.btnPayAtCounter.performClick();
            // Fridge 99 is unknown to StubBackend. Its message is shown, and the button is
            // clickable and visible again for a retry.
            assertEquals("Fridge not found", shown(activity));
            assertTrue(activity.btnPayAtCounter.isClickable());
            assertEquals(View.VISIBLE, activity.btnPayAtCounter.getVisibility());
            idle();
            activity.btnCancel.performClick();
            // With no transaction, close starts nothing and only finishes the screen.
            assertEquals(null, shadowOf(activity).getNextStartedActivity());
            assertTrue(activity.isFinishing());
        }
    }
}
